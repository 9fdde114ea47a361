/*
 * Holds typed references to every view of a long form whose root is a ScrollView: text inputs
 * paired with validating layouts, drop-down fields, dividers, guidelines, texts and action
 * buttons. bind is the only entry point and expects a tree that is already inflated. It looks up
 * each child in a fixed order, wraps the included header in its own ErrorsView binding, and either
 * returns the holder or throws with the resource name of the first absent id. The root is exposed
 * twice, through getRoot and through the scrollView field, and both hold the same object.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import app.common.databinding.ErrorsView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;

public final class FormScreenBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View topDivider;

  /**
   * Each TextInputEditText here is paired with a ValidatedTextInputLayout field of the same stem;
   * bind looks up the two separately, and if either is missing bind aborts.
   */
  @NonNull
  public final TextInputEditText firstNameInput;

  @NonNull
  public final ValidatedTextInputLayout firstNameInputLayout;

  /**
   * Typed as AutoCompleteTextView, not a Spinner; it forms an input pair with typeSpinnerLayout in
   * the same way the text fields do.
   */
  @NonNull
  public final AutoCompleteTextView typeSpinner;

  @NonNull
  public final ValidatedTextInputLayout typeSpinnerLayout;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView descriptionText;

  /**
   * A nested binding rather than a view; during bind, ErrorsView.bind receives the included
   * header's root.
   */
  @NonNull
  public final ErrorsView headerBinding;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final TextInputEditText lastNameInput;

  @NonNull
  public final ValidatedTextInputLayout lastNameInputLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final ValidatedTextInputLayout phoneInputLayout;

  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final ValidatedTextInputLayout addressInputLayout;

  /**
   * The guidelines are looked up and exposed like any other child, so a layout without them makes
   * bind throw.
   */
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView messageText;

  /**
   * The same object as the root: it is not found by id but taken from the cast in bind, so it can
   * never be the missing view.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final AutoCompleteTextView stateSpinner;

  @NonNull
  public final ValidatedTextInputLayout stateSpinnerLayout;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextInputEditText zipInput;

  @NonNull
  public final ValidatedTextInputLayout zipInputLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Private; only bind calls it, after every child that needs a lookup has been found.
   */
  private FormScreenBinding(@NonNull ScrollView rootView, @NonNull View topDivider,
      @NonNull TextInputEditText firstNameInput,
      @NonNull ValidatedTextInputLayout firstNameInputLayout,
      @NonNull AutoCompleteTextView typeSpinner, @NonNull ValidatedTextInputLayout typeSpinnerLayout,
      @NonNull MaterialButton cancelButton, @NonNull TextView descriptionText,
      @NonNull ErrorsView headerBinding, @NonNull View middleDivider,
      @NonNull TextInputEditText lastNameInput,
      @NonNull ValidatedTextInputLayout lastNameInputLayout, @NonNull TextInputEditText phoneInput,
      @NonNull ValidatedTextInputLayout phoneInputLayout, @NonNull TextInputEditText addressInput,
      @NonNull ValidatedTextInputLayout addressInputLayout, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull TextView subtitleText,
      @NonNull TextView messageText, @NonNull ScrollView scrollView,
      @NonNull MaterialButton saveButton, @NonNull AutoCompleteTextView stateSpinner,
      @NonNull ValidatedTextInputLayout stateSpinnerLayout, @NonNull MaterialButton skipButton,
      @NonNull View bottomDivider, @NonNull TextInputEditText zipInput,
      @NonNull ValidatedTextInputLayout zipInputLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.firstNameInput = firstNameInput;
    this.firstNameInputLayout = firstNameInputLayout;
    this.typeSpinner = typeSpinner;
    this.typeSpinnerLayout = typeSpinnerLayout;
    this.cancelButton = cancelButton;
    this.descriptionText = descriptionText;
    this.headerBinding = headerBinding;
    this.middleDivider = middleDivider;
    this.lastNameInput = lastNameInput;
    this.lastNameInputLayout = lastNameInputLayout;
    this.phoneInput = phoneInput;
    this.phoneInputLayout = phoneInputLayout;
    this.addressInput = addressInput;
    this.addressInputLayout = addressInputLayout;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.subtitleText = subtitleText;
    this.messageText = messageText;
    this.scrollView = scrollView;
    this.saveButton = saveButton;
    this.stateSpinner = stateSpinner;
    this.stateSpinnerLayout = stateSpinnerLayout;
    this.skipButton = skipButton;
    this.bottomDivider = bottomDivider;
    this.zipInput = zipInput;
    this.zipInputLayout = zipInputLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ScrollView. The cast happens midway through the lookups rather than at the
   * end, so with a wrong root type, a missing view among the earlier lookups gives the
   * missing-view exception, while a missing view among the later ones is never reached because
   * ClassCastException comes first.
   */
  @NonNull
  public static FormScreenBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Falling out of this block is the only path to the throw; a complete set returns from inside
    // it.
    missingId: {
      // Lookups run in this order and stop at the first failure, so when several views are absent
      // the message names whichever comes first here, starting with top_divider.
      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.first_name_input;
      TextInputEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.first_name_input_layout;
      ValidatedTextInputLayout firstNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInputLayout == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      AutoCompleteTextView typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      id = R.id.type_spinner_layout;
      ValidatedTextInputLayout typeSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.header_binding;
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // The header is wrapped right after it is found; a later failure discards this nested
      // binding too.
      ErrorsView binding_headerBinding = ErrorsView.bind(headerBinding);

      id = R.id.middle_divider;
      View middleDivider = ViewBindings.findChildViewById(rootView, id);
      if (middleDivider == null) {
        break missingId;
      }

      id = R.id.last_name_input;
      TextInputEditText lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.last_name_input_layout;
      ValidatedTextInputLayout lastNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInputLayout == null) {
        break missingId;
      }

      id = R.id.phone_input;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phone_input_layout;
      ValidatedTextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.address_input;
      TextInputEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.address_input_layout;
      ValidatedTextInputLayout addressInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressInputLayout == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // message_text is the last lookup before the root cast below.
      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // No lookup is done here: the root doubles as the scrollView field. This cast fails with
      // ClassCastException, not the missing-view exception, when the root is some other type.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.state_spinner;
      AutoCompleteTextView stateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (stateSpinner == null) {
        break missingId;
      }

      id = R.id.state_spinner_layout;
      ValidatedTextInputLayout stateSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.skip_button;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.zip_input;
      TextInputEditText zipInput = ViewBindings.findChildViewById(rootView, id);
      if (zipInput == null) {
        break missingId;
      }

      id = R.id.zip_input_layout;
      ValidatedTextInputLayout zipInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (zipInputLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // scrollView is passed twice, as the root and as the field, so getRoot() and scrollView
      // always return the same object.
      return new FormScreenBinding(scrollView, topDivider, firstNameInput, firstNameInputLayout,
          typeSpinner, typeSpinnerLayout, cancelButton, descriptionText, binding_headerBinding,
          middleDivider, lastNameInput, lastNameInputLayout, phoneInput, phoneInputLayout,
          addressInput, addressInputLayout, startGuideline, endGuideline, subtitleText,
          messageText, scrollView, saveButton, stateSpinner, stateSpinnerLayout, skipButton,
          bottomDivider, zipInput, zipInputLayout, titleText);
    }
    // Turns the id of the failed lookup into a package:type/entry resource name, so the message
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a layout without a required view fails at bind time and
    // not later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
