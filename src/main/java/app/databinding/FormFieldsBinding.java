/*
 * Holds typed references to the views of a form whose root is a LinearLayout, including a nested
 * ErrorsView binding for an included header. Only bind is offered, so the caller must supply a
 * tree that is already inflated. bind looks up each child in a fixed order and wraps the header
 * view in its own binding. It then either returns the holder or throws with the resource name of
 * the first absent id.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import app.common.databinding.ErrorsView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;

public final class FormFieldsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view; it is built from the included header's root view, and the
   * header's own views are reached through it.
   */
  @NonNull
  public final ErrorsView headerBinding;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final ValidatedTextInputLayout nameInputLayout;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final AutoCompleteTextView spinnerView;

  @NonNull
  public final ValidatedTextInputLayout spinnerLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final ValidatedTextInputLayout emailInputLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final MaterialButton okButton;

  /**
   * Private; only bind calls it, and only after every child reference has been found.
   */
  private FormFieldsBinding(@NonNull LinearLayout rootView, @NonNull ErrorsView headerBinding,
      @NonNull TextInputEditText nameInput, @NonNull ValidatedTextInputLayout nameInputLayout,
      @NonNull LinearLayout layout, @NonNull AutoCompleteTextView spinnerView,
      @NonNull ValidatedTextInputLayout spinnerLayout, @NonNull TextInputEditText emailInput,
      @NonNull ValidatedTextInputLayout emailInputLayout, @NonNull TextView messageText,
      @NonNull MaterialButton okButton) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.nameInput = nameInput;
    this.nameInputLayout = nameInputLayout;
    this.layout = layout;
    this.spinnerView = spinnerView;
    this.spinnerLayout = spinnerLayout;
    this.emailInput = emailInput;
    this.emailInputLayout = emailInputLayout;
    this.messageText = messageText;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormFieldsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Falling out of this block is the only way to reach the throw; a full set of views returns
    // from inside it.
    missingId: {
      id = R.id.header_binding;
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // The header view is wrapped as soon as it is found, before the remaining lookups; if a
      // later view is missing, this nested binding is dropped along with everything else.
      ErrorsView binding_headerBinding = ErrorsView.bind(headerBinding);

      id = R.id.name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.name_input_layout;
      ValidatedTextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.spinner_view;
      AutoCompleteTextView spinnerView = ViewBindings.findChildViewById(rootView, id);
      if (spinnerView == null) {
        break missingId;
      }

      id = R.id.spinner_layout;
      ValidatedTextInputLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      ValidatedTextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.ok_button;
      MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view exception.
      return new FormFieldsBinding((LinearLayout) rootView, binding_headerBinding, nameInput,
          nameInputLayout, layout, spinnerView, spinnerLayout, emailInput, emailInputLayout,
          messageText, okButton);
    }
    // The id left by the last lookup attempt is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
