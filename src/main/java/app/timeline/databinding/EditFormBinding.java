/*
 * Binds the log-in and sign-up form. bind calls the private constructor, which looks up every view
 * from the edit_form root through required. Included layouts are wrapped in nested bindings
 * (BannerItemBinding, EnterpriseToggleBinding, TermsBinding and three ConsentItemBindings), along
 * with ErrorsBinding. Each nested constructor takes its include's root and searches only inside
 * it, so the same child ids in several includes resolve to different views. Lookups run in field
 * order, and the first missing id throws.
 */
package app.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;
import com.britezo.pregnancy.R;

import databinding.ErrorsBinding;

/**
 * View binding for the log-in and sign-up form (layout edit_form), with the bindings of its
 * included parts. Every view is required, and bind throws if any is missing.
 */
public final class EditFormBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  /**
   * Holds the banner include's binding; its label and button are reached through it.
   */
  @NonNull public final BannerItemBinding itemBinding;
  @NonNull public final ErrorsBinding errorsView;
  @NonNull public final TextView banner;
  @NonNull public final TextView privacyReminderBanner;
  @NonNull public final ValidatedTextInputLayout emailWrapper;
  @NonNull public final ValidatedTextInputLayout passwordWrapper;
  @NonNull public final TextInputEditText password;
  @NonNull public final TextView subtitleText;
  @NonNull public final LinearLayout optionsGroup;
  @NonNull public final Button cancelButton;
  /**
   * Its root is the enterprise container itself.
   */
  @NonNull public final EnterpriseToggleBinding toggleBinding;
  @NonNull public final TextView termsAndConditions;
  @NonNull public final TermsBinding toolbarBinding;
  /**
   * The three sections share one layout and so the same child ids; binding each from its own root
   * keeps their check boxes and labels apart.
   */
  @NonNull public final ConsentItemBinding firstSection;
  @NonNull public final ConsentItemBinding secondSection;
  @NonNull public final ConsentItemBinding thirdSection;
  @NonNull public final Button emailBtn;
  @NonNull public final ScrollView scrollContainer;

  private EditFormBinding(@NonNull View root) {
    // The form root must be a FrameLayout, or this cast fails before any lookup.
    this.rootView = (FrameLayout) root;
    // Looking up an include's id on the outer root returns the include's root view, which the
    // nested binding then searches.
    this.itemBinding = new BannerItemBinding(required(root, R.id.itemBinding));
    this.errorsView = ErrorsBinding.bind(required(root, R.id.errorsView));
    this.banner = required(root, R.id.banner);
    this.privacyReminderBanner = required(root, R.id.privacyReminderBanner);
    this.emailWrapper = required(root, R.id.emailWrapper);
    this.passwordWrapper = required(root, R.id.passwordWrapper);
    this.password = required(root, R.id.password);
    this.subtitleText = required(root, R.id.subtitleText);
    this.optionsGroup = required(root, R.id.optionsGroup);
    this.cancelButton = required(root, R.id.cancelButton);
    this.toggleBinding = new EnterpriseToggleBinding(required(root, R.id.toggleBinding));
    this.termsAndConditions = required(root, R.id.termsAndConditions);
    // TermsBinding binds its own TermsToggleBinding, which also checks for terms_checkbox, so a
    // missing checkbox throws here too.
    this.toolbarBinding = new TermsBinding(required(root, R.id.toolbarBinding));
    this.firstSection = new ConsentItemBinding(required(root, R.id.firstSection));
    this.secondSection = new ConsentItemBinding(required(root, R.id.secondSection));
    this.thirdSection = new ConsentItemBinding(required(root, R.id.thirdSection));
    this.emailBtn = required(root, R.id.emailBtn);
    this.scrollContainer = required(root, R.id.scrollContainer);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so root is the form itself; passing true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.edit_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    return new EditFormBinding(rootView);
  }

  /** The highlighted banner over the sign-up form (layout auth_banner_item). */
  public static final class BannerItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView labelText;
    @NonNull public final Button actionButton;

    BannerItemBinding(@NonNull View root) {
      this.rootView = (LinearLayout) root;
      // Searched only inside the banner, so ids used elsewhere in the form do not collide.
      this.labelText = required(root, R.id.labelText);
      this.actionButton = required(root, R.id.actionButton);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }
  }

  /** The enterprise benefit switch (layout auth_enterprise_toggle); its root is the container. */
  public static final class EnterpriseToggleBinding implements ViewBinding {
    @NonNull public final LinearLayout enterpriseContainer;
    @NonNull public final SwitchCompat enterpriseSwitch;
    @NonNull public final ImageButton enterpriseInfo;

    EnterpriseToggleBinding(@NonNull View root) {
      // The include root is the container, so a missing container cannot happen once the include
      // id is found.
      this.enterpriseContainer = (LinearLayout) root;
      this.enterpriseSwitch = required(root, R.id.enterpriseSwitch);
      this.enterpriseInfo = required(root, R.id.enterpriseInfo);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return enterpriseContainer;
    }
  }

  /** The terms toggle and the privacy line (layout auth_terms). */
  public static final class TermsBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final TermsToggleBinding termsToggle;
    @NonNull public final TextView checkOutPrivacy;

    TermsBinding(@NonNull View root) {
      this.rootView = (ConstraintLayout) root;
      // The toggle is bound as its own ViewBinding, which checks its checkbox before the privacy
      // line is looked up.
      this.termsToggle = TermsToggleBinding.bind(required(root, R.id.termsToggle));
      this.checkOutPrivacy = required(root, R.id.checkOutPrivacy);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }
  }

  /** One advertising consent (layout auth_consent_item). */
  public static final class ConsentItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final CheckBox checkBox;
    @NonNull public final TextView label;

    ConsentItemBinding(@NonNull View root) {
      this.rootView = (LinearLayout) root;
      this.checkBox = required(root, R.id.checkBox);
      this.label = required(root, R.id.label);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }
  }

  /**
   * All the nested bindings share this static helper, so every missing view throws the same
   * NullPointerException naming its id.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T required(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
