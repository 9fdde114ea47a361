/*
 * Binds the privacy screen. inflate builds the your_privacy layout and passes its root to bind.
 * bind finds each view through required and stores it through the private constructor. Four
 * consent sections are included toggles, each wrapped by TermsToggleBinding.bind from its own
 * include root, and the errors area is wrapped by ErrorsBinding.bind. A missing view throws from
 * bind.
 */
package app.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.britezo.pregnancy.R;

import databinding.ErrorsBinding;

/**
 * View binding for the your privacy layout (YourPrivacyFragment). Every view is required, and bind
 * throws if any is missing.
 */
public final class YourPrivacyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ErrorsBinding errorsView;

  @NonNull
  public final TextView checkOutPrivacy;

  /**
   * The four sections share one layout; each binding wraps only its own include root, so the same
   * ids inside them refer to different views.
   */
  @NonNull
  public final TermsToggleBinding termsSection;

  @NonNull
  public final TermsToggleBinding dataCollectionSection;

  @NonNull
  public final TermsToggleBinding medGuidelinesSection;

  @NonNull
  public final TermsToggleBinding advertisingSection;

  @NonNull
  public final TextView cookieSettings;

  @NonNull
  public final TextView emailSettings;

  @NonNull
  public final TextView notificationSettings;

  @NonNull
  public final Button dataUse;

  @NonNull
  public final Button exportData;

  @NonNull
  public final Button deleteAccount;

  @NonNull
  public final TextView bottomPrivacyAndTerms;

  @NonNull
  public final Button save;

  @NonNull
  public final Button nextBtn;

  private YourPrivacyBinding(@NonNull ScrollView rootView,
      @NonNull ErrorsBinding errorsView,
      @NonNull TextView checkOutPrivacy,
      @NonNull TermsToggleBinding termsSection,
      @NonNull TermsToggleBinding dataCollectionSection,
      @NonNull TermsToggleBinding medGuidelinesSection,
      @NonNull TermsToggleBinding advertisingSection,
      @NonNull TextView cookieSettings,
      @NonNull TextView emailSettings,
      @NonNull TextView notificationSettings,
      @NonNull Button dataUse,
      @NonNull Button exportData,
      @NonNull Button deleteAccount,
      @NonNull TextView bottomPrivacyAndTerms,
      @NonNull Button save,
      @NonNull Button nextBtn) {
    this.rootView = rootView;
    this.errorsView = errorsView;
    this.checkOutPrivacy = checkOutPrivacy;
    this.termsSection = termsSection;
    this.dataCollectionSection = dataCollectionSection;
    this.medGuidelinesSection = medGuidelinesSection;
    this.advertisingSection = advertisingSection;
    this.cookieSettings = cookieSettings;
    this.emailSettings = emailSettings;
    this.notificationSettings = notificationSettings;
    this.dataUse = dataUse;
    this.exportData = exportData;
    this.deleteAccount = deleteAccount;
    this.bottomPrivacyAndTerms = bottomPrivacyAndTerms;
    this.save = save;
    this.nextBtn = nextBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static YourPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the ScrollView itself; passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.your_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YourPrivacyBinding bind(@NonNull View rootView) {
    // The root must be a ScrollView. Lookups run left to right, so the first missing id in this
    // order is the one reported; for a section, TermsToggleBinding.bind also throws when that
    // include has no terms_checkbox.
    return new YourPrivacyBinding((ScrollView) rootView,
        ErrorsBinding.bind(required(rootView, R.id.errorsView)),
        required(rootView, R.id.checkOutPrivacy),
        TermsToggleBinding.bind(required(rootView, R.id.termsSection)),
        TermsToggleBinding.bind(required(rootView, R.id.dataCollectionSection)),
        TermsToggleBinding.bind(required(rootView, R.id.medGuidelinesSection)),
        TermsToggleBinding.bind(required(rootView, R.id.advertisingSection)),
        required(rootView, R.id.cookieSettings),
        required(rootView, R.id.emailSettings),
        required(rootView, R.id.notificationSettings),
        required(rootView, R.id.dataUse),
        required(rootView, R.id.exportData),
        required(rootView, R.id.deleteAccount),
        required(rootView, R.id.bottomPrivacyAndTerms),
        required(rootView, R.id.save),
        required(rootView, R.id.nextBtn));
  }

  /**
   * The cast is erased; a view of the wrong class fails with ClassCastException in bind, where the
   * constructor's parameter type is checked.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T required(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      // The message carries the full resource name, so the missing view is identified by its id
      // name.
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
