/*
 * Gives the sign-up screen typed references to its form views. inflate inflates onboarding_form
 * detached, and the outer constructor finds the scroll view and the root of each of the two parts.
 * Each part's binding then finds its own views under that root. Every lookup goes through
 * required, whose exception message names the missing resource. The one ScrollView instance is
 * held both by the outer binding and by the your-details binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;
import com.britezo.pregnancy.R;

import databinding.ErrorsBinding;

/**
 * View binding for the sign-up form (layout onboarding_form): the your-details part (yourDetails)
 * and the baby-details part (babyDetails) inside one scroll view. Every view is required, and
 * bind throws if any is missing.
 */
public final class OnboardingFormBinding implements ViewBinding {
  @NonNull public final FrameLayout frameRoot;
  @NonNull public final ScrollView scrollView;
  @NonNull public final YourDetailsBinding yourDetails;
  @NonNull public final BabyDetailsBinding babyDetails;

  private OnboardingFormBinding(@NonNull View root) {
    // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
    this.frameRoot = (FrameLayout) root;
    // This is set before yourDetails is built, because that part receives this same ScrollView.
    this.scrollView = required(root, R.id.secondary_content);
    // Each part's lookups run under that part's root, so its ids must lie inside that part's view
    // and not elsewhere in the form.
    this.yourDetails = new YourDetailsBinding(required(root, R.id.onb_your_details), scrollView);
    this.babyDetails = new BabyDetailsBinding(required(root, R.id.onb_baby_details));
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return frameRoot;
  }

  @NonNull
  public static OnboardingFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root keeps no layout params from a container, so the
    // caller that adds it supplies them.
    return new OnboardingFormBinding(inflater.inflate(R.layout.onboarding_form, null, false));
  }

  /** Your details: name, birthday, height, weight, country and state. */
  public static final class YourDetailsBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    /**
     * This is the form-wide ScrollView passed in from the outer binding, not a view found under
     * this part's root.
     */
    @NonNull public final ScrollView scrollView;
    /**
     * The errors area is wrapped in its own ErrorsBinding, bound to the view found under this
     * part.
     */
    @NonNull public final ErrorsBinding errorsView;
    @NonNull public final ValidatedTextInputLayout firstNameLayout;
    @NonNull public final TextInputEditText firstNameInput;
    @NonNull public final TextInputEditText lastNameInput;
    @NonNull public final TextView titleText;
    @NonNull public final ValidatedTextInputLayout birthdayLayout;
    @NonNull public final TextInputEditText birthdayInput;
    @NonNull public final ValidatedTextInputLayout heightLayout;
    @NonNull public final TextInputEditText height;
    @NonNull public final ValidatedTextInputLayout weightLayout;
    @NonNull public final TextInputEditText weightInput;
    @NonNull public final ValidatedTextInputLayout countryDropdownLayout;
    @NonNull public final AutoCompleteTextView countryInput;
    @NonNull public final ImageButton countryInfoButton;
    @NonNull public final ValidatedTextInputLayout stateDropdownLayout;
    @NonNull public final AutoCompleteTextView stateInput;
    @NonNull public final ImageButton stateInfoButton;
    @NonNull public final Button nextButton;

    /**
     * Package-private, so only the outer binding builds the parts, after it has found their roots.
     */
    YourDetailsBinding(@NonNull View root, @NonNull ScrollView scrollView) {
      // This part's root must be a LinearLayout.
      this.rootView = (LinearLayout) root;
      this.scrollView = scrollView;
      this.errorsView = ErrorsBinding.bind(required(root, R.id.onb_your_details_errors));
      this.firstNameLayout = required(root, R.id.onb_first_name_layout);
      this.firstNameInput = required(root, R.id.onb_first_name);
      this.lastNameInput = required(root, R.id.onb_last_name);
      this.titleText = required(root, R.id.onb_birthday_title);
      this.birthdayLayout = required(root, R.id.onb_birthday_layout);
      this.birthdayInput = required(root, R.id.onb_birthday);
      this.heightLayout = required(root, R.id.onb_height_layout);
      this.height = required(root, R.id.onb_height);
      this.weightLayout = required(root, R.id.onb_weight_layout);
      this.weightInput = required(root, R.id.onb_weight);
      this.countryDropdownLayout = required(root, R.id.onb_country_layout);
      this.countryInput = required(root, R.id.onb_country);
      this.countryInfoButton = required(root, R.id.onb_country_info);
      this.stateDropdownLayout = required(root, R.id.onb_state_layout);
      this.stateInput = required(root, R.id.onb_state);
      this.stateInfoButton = required(root, R.id.onb_state_info);
      this.nextButton = required(root, R.id.onb_your_details_next);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }
  }

  /** Baby details: nickname, due date method and the date. */
  public static final class BabyDetailsBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final ErrorsBinding errorsView;
    @NonNull public final TextView heading;
    @NonNull public final ValidatedTextInputLayout nicknameLayout;
    @NonNull public final TextInputEditText nicknameInput;
    @NonNull public final ValidatedTextInputLayout methodDropdownLayout;
    @NonNull public final AutoCompleteTextView methodInput;
    @NonNull public final ValidatedTextInputLayout estimatedDueDateLayout;
    @NonNull public final TextInputEditText dueDateInput;
    @NonNull public final Button saveButton;

    /**
     * Unlike the your-details part, this one gets no scroll view.
     */
    BabyDetailsBinding(@NonNull View root) {
      this.rootView = (LinearLayout) root;
      this.errorsView = ErrorsBinding.bind(required(root, R.id.onb_baby_details_errors));
      this.heading = required(root, R.id.onb_baby_heading);
      this.nicknameLayout = required(root, R.id.onb_nickname_layout);
      this.nicknameInput = required(root, R.id.onb_nickname);
      this.methodDropdownLayout = required(root, R.id.onb_method_layout);
      this.methodInput = required(root, R.id.onb_method);
      this.estimatedDueDateLayout = required(root, R.id.onb_due_date_layout);
      this.dueDateInput = required(root, R.id.onb_due_date);
      this.saveButton = required(root, R.id.onb_baby_details_save);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T required(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      // getResourceName turns the id into its package:type/name form for the message, but an id
      // unknown to the resources makes it throw Resources.NotFoundException instead.
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
