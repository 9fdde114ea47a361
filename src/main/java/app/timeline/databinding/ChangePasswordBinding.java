/*
 * Binds the change password screen. inflate builds the change_password layout and passes its root
 * to bind. bind looks up each view by id through required and hands them to the private
 * constructor, which only stores them. errorsView is the binding of an included layout, made by
 * ErrorsBinding.bind from that include's root.
 */
package app.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;
import com.britezo.pregnancy.R;

import databinding.ErrorsBinding;

/**
 * View binding for the change password layout. Every view is required, and bind throws if any is
 * missing.
 */
public final class ChangePasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A binding for the included errors layout rather than a view; its own views are reached through
   * it.
   */
  @NonNull
  public final ErrorsBinding errorsView;

  @NonNull
  public final ValidatedTextInputLayout currentPasswordLayout;

  @NonNull
  public final TextInputEditText currentPassword;

  @NonNull
  public final ValidatedTextInputLayout newPasswordLayout;

  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final ValidatedTextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ScrollView scrollView;

  private ChangePasswordBinding(@NonNull FrameLayout rootView, @NonNull ErrorsBinding errorsView,
      @NonNull ValidatedTextInputLayout currentPasswordLayout,
      @NonNull TextInputEditText currentPassword,
      @NonNull ValidatedTextInputLayout newPasswordLayout, @NonNull TextInputEditText newPassword,
      @NonNull ValidatedTextInputLayout confirmPasswordLayout,
      @NonNull TextInputEditText confirmPassword, @NonNull Button forgotPasswordButton,
      @NonNull Button submitButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.errorsView = errorsView;
    this.currentPasswordLayout = currentPasswordLayout;
    this.currentPassword = currentPassword;
    this.newPasswordLayout = newPasswordLayout;
    this.newPassword = newPassword;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.confirmPassword = confirmPassword;
    this.forgotPasswordButton = forgotPasswordButton;
    this.submitButton = submitButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.change_password, parent, false);
    // A caller passing true must also pass a parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePasswordBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout. Arguments are evaluated left to right, so if several ids are
    // missing, the exception names the first in this list.
    return new ChangePasswordBinding((FrameLayout) rootView,
        ErrorsBinding.bind(required(rootView, R.id.errorsView)),
        required(rootView, R.id.currentPasswordLayout),
        required(rootView, R.id.currentPassword),
        required(rootView, R.id.newPasswordLayout),
        required(rootView, R.id.newPassword),
        required(rootView, R.id.confirmPasswordLayout),
        required(rootView, R.id.confirmPassword),
        required(rootView, R.id.forgotPasswordButton),
        required(rootView, R.id.submitButton),
        required(rootView, R.id.scrollView));
  }

  /**
   * The cast to T is erased here; if a view has a different class than the constructor parameter
   * expects, the ClassCastException is thrown in bind, not here.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T required(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      // getResourceName gives the full id name, such as package:id/submitButton, so the message
      // shows which view is missing.
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
