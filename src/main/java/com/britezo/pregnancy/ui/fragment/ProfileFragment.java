/*
 * Shows the user's profile values and lets each one be edited or opened on another screen.
 * onCreate reads the Configuration, and onCreateView binds the views and fills them through
 * updateFieldValues. A tap on a field goes through fieldOnClick to showEditDialog, which builds a
 * text, date, spinner, weight or height dialog for that field number. Each dialog's listener
 * writes the new text into the tapped view and the new value into pendingChanges. The bottom
 * buttons and some fields open other screens; the miscarriage report first asks the server for two
 * stored values to choose which screen, and the menu offers a confirmed log-out.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.britezo.ovia.R;
import app.main.BaseApplication;
import com.britezo.ovia.domain.model.Data;
import com.britezo.ovia.model.ResponseData;
import com.britezo.ovia.model.enums.DialogType;
import com.britezo.ovia.model.enums.units.Units;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.activity.BaseWebViewActivity;
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListenerAdapter;
import com.britezo.ovia.ui.dialogs.OnTextSetListener;
import com.britezo.ovia.ui.dialogs.SpinnerInputDialogFragment;
import com.britezo.ovia.ui.dialogs.TextInputDialog;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.Button;
import com.britezo.ovia.ui.view.SettingsFieldView;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.utils.IntentLinkSpannableStringBuilder;
import com.britezo.ovia.utils.StringEmptyValidator;
import com.britezo.ovia.utils.UserEmailValidator;
import com.britezo.ovia.utils.UserPartnerEmailValidator;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Validator;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.ovia.domain.network.update.UpdatableBuilder;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile screen. Each field edit is shown at once but kept only in pendingChanges, and is sent
 * to the server as one update when the fragment stops.
 */
public class ProfileFragment extends BaseFragment {
    /**
     * Set by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset in onDestroyView;
     * any method that touches these fields must run between those two calls.
     */
    @InjectView(R.id.first_name)
    SettingsFieldView mFirstNameView;
    @InjectView(R.id.last_name)
    SettingsFieldView mLastNameView;
    @InjectView(R.id.email)
    SettingsFieldView mEmailView;
    @InjectView(R.id.change_password)
    SettingsFieldView mChangePassword;
    @InjectView(R.id.birthday)
    SettingsFieldView mBirthdateView;
    @InjectView(R.id.zip_code)
    SettingsFieldView mZipCodeView;
    @InjectView(R.id.due_date)
    SettingsFieldView mDueDateView;
    @InjectView(R.id.height)
    SettingsFieldView mHeightView;
    @InjectView(R.id.pre_pregnancy_weight)
    SettingsFieldView mPrePregnancyWeightView;
    @InjectView(R.id.healthcare_info)
    SettingsFieldView mHealthcareView;
    @InjectView(R.id.partner_name)
    SettingsFieldView mPartnerNameView;
    @InjectView(R.id.partner_email)
    SettingsFieldView mPartnerEmailView;
    @InjectView(R.id.how_many_babies)
    SettingsFieldView mHowManyBabiesView;
    @InjectView(R.id.baby_nickname)
    SettingsFieldView mBabyNicknameView;
    @InjectView(R.id.baby_sex)
    SettingsFieldView mBabySexView;
    @InjectView(R.id.report_birth)
    Button mCyvaLorButton;
    @InjectView(R.id.privacy)
    TextView mPrivacyView;

    /**
     * The key is the numeric field id as a string, such as "69", and the value is a String, Float
     * or Integer depending on the dialog. Entries are cleared once sent, so each stop sends only
     * the edits made since the last stop.
     */
    private HashMap<String, Object> pendingChanges = new HashMap<String, Object>();
    /**
     * Cast once in onCreate and then read by updateFieldValues and showEditDialog. Edits go only
     * to pendingChanges and are never written here, so a reopened dialog starts from this stored
     * value, not from a pending edit.
     */
    private Configuration configuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks below, and with them the log-out item, are
        // not invoked for this fragment.
        setHasOptionsMenu(true);

        String userName = getActivityDelegate().getConfiguration().getUserFirstName();
        // The title is built by string concatenation: a first name of Sam gives "Sam's " followed
        // by the profile string, and a null name shows as "null's ".
        getActivity().setTitle(userName + "'s " + getString(R.string.profile));

        // Assigned here because onCreateView, which runs after onCreate in the fragment lifecycle,
        // reads it through updateFieldValues.
        configuration = (Configuration) getActivityDelegate().getConfiguration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come before updateFieldValues and setupPrivacyText, because both
        // dereference the injected views.
        ButterKnife.inject(this, rootView);

        updateFieldValues();
        setupPrivacyText();

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each entry becomes one basic timestamp property under its string field key. The map
        // holds one value per key, so two edits of the same field before a stop send only the last
        // one. updateData gets no callback here, and the map is cleared right after the call
        // without waiting for any result.
        if (pendingChanges != null && !pendingChanges.isEmpty()) {
            UpdatableBuilder.Builder update = new UpdatableBuilder.Builder();
            for (Map.Entry<String, Object> change : pendingChanges.entrySet()) {
                update.addBasicTimestampProperty(change.getKey(), change.getValue(), true);
            }
            BaseApplication.getInstance().getRestService().updateData(update.build(true));
            pendingChanges.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the injected view fields so the fragment keeps no views after its view tree is
        // gone.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.settings_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // A custom action view replaces the item's default look. Clicks on an action view do not
        // reach onOptionsItemSelected, so both paths call logOut separately.
        MenuItem logoutItem = menu.findItem(R.id.log_out);
        if (logoutItem != null) {
            View logoutView = getActivity().getLayoutInflater().inflate(R.layout.log_out_menu_item, null);
            logoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logOut();
                }
            });
            logoutItem.setActionView(logoutView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.log_out) {
            handled = true;
            logOut();
        }
        // Only the log-out id is consumed here; any other item falls through to the superclass.
        return handled || super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.special_conditions, R.id.report_miscarriage, R.id.report_birth})
    public void onBottomButtonClicked(View view) {
        // Each case logs an analytics event before leaving the screen. report_miscarriage does not
        // navigate at once; it waits for a server reply in startMiscarriageReport.
        switch (view.getId()) {
            case R.id.special_conditions:
                getActivityDelegate().getAnalytics().logEvent("ProfileSpecialConditionsTapped");
                startActivity(FragmentHolderActivity.createIntent(getActivity(), "special_condition_fragment"));
                break;
            case R.id.report_miscarriage:
                getActivityDelegate().getAnalytics().logEvent("ProfileReportMiscarriageTapped");
                startMiscarriageReport();
                break;
            case R.id.report_birth:
                getActivityDelegate().getAnalytics().logEvent("ProfileCyvaLorTapped");
                startActivity(FragmentHolderActivity.createIntent(getActivity(), "report_birth"));
                break;
        }
    }

    private void updateFieldValues() {
        // The healthcare row's visibility follows isProviderInfoEligible, and the bottom button's
        // visibility follows isAtLeastWeek22.
        UiUtils.setVisibleOrGone(mHealthcareView, configuration.isProviderInfoEligible());
        UiUtils.setVisibleOrGone(mCyvaLorButton, configuration.isAtLeastWeek22());

        mFirstNameView.setValue(configuration.getUserFirstName());
        mLastNameView.setValue(configuration.getUserLastName());
        mEmailView.setValue(configuration.getUserEmail());

        // The pattern gives the full month name, a two-digit day and a four-digit year, the same
        // pattern the date dialog uses when it later updates this view.
        mBirthdateView.setValue(configuration.getFormattedUserBirthDate("MMMM dd, yyyy"));
        mDueDateView.setValue(configuration.getFormattedBabyDueDate("MMMM dd, yyyy"));
        mZipCodeView.setValue(configuration.getZipCode());
        // The weight is shown exactly as Float.toString gives it, so 60 becomes "60.0" with no
        // unit. After an edit, the weight picker replaces it with its own result text.
        mPrePregnancyWeightView.setValue(Float.toString(configuration.getPrePregnancyWeight()));
        mHeightView.setValue(AppUtils.formatHeight(mHeightView.getResources(), configuration.getUserHeight(), configuration.getHeightMeasureUnits()));
        mPartnerNameView.setValue(configuration.getPartnerName());
        mPartnerEmailView.setValue(configuration.getPartnerEmail());
        // Babies count and gender are enums whose string resources give the labels shown here; the
        // spinner dialogs later start from their getValue numbers instead.
        mHowManyBabiesView.setValue(getString(configuration.getBabiesCount().getStringResId()));
        mBabyNicknameView.setValue(configuration.getBabyNickname());
        mBabySexView.setValue(getString(configuration.getBabyGender().getStringResId()));
    }

    @OnClick({R.id.first_name, R.id.last_name, R.id.email, R.id.change_password, R.id.zip_code,
            R.id.birthday, R.id.how_many_babies, R.id.baby_sex, R.id.due_date, R.id.baby_nickname
            , R.id.partner_name, R.id.partner_email, R.id.healthcare_info, R.id.pre_pregnancy_weight,
            R.id.height})
    public void fieldOnClick(View v) {
        // Most ids map to a fixed field number for showEditDialog, and that number becomes the key
        // sent in the update. change_password, due_date and healthcare_info open other screens
        // instead, so they never add to pendingChanges.
        switch (v.getId()) {
            case R.id.first_name:
                showEditDialog(69, mFirstNameView);
                break;
            case R.id.last_name:
                showEditDialog(70, mLastNameView);
                break;
            case R.id.email:
                showEditDialog(47, mEmailView);
                break;
            case R.id.change_password:
                FragmentHolderActivity.start(getActivity(), "OviaChangePassword");
                break;
            case R.id.birthday:
                showEditDialog(38, mBirthdateView);
                break;
            case R.id.zip_code:
                showEditDialog(50, mZipCodeView);
                break;
            case R.id.due_date:
                getActivityDelegate().getAnalytics().logEvent("ProfileDueDateTapped");
                startActivity(FragmentHolderActivity.createIntent(getActivity(), "DueDateFragment"));
                break;
            case R.id.healthcare_info:
                getActivityDelegate().getAnalytics().logEvent("SettingsProviderInfoTapped");
                startActivity(FragmentHolderActivity.createIntent(getActivity(), "ProviderInfoFragment"));
                break;
            case R.id.pre_pregnancy_weight:
                showEditDialog(85, mPrePregnancyWeightView);
                break;
            case R.id.height:
                showEditDialog(86, mHeightView);
                break;
            case R.id.partner_name:
                showEditDialog(87, mPartnerNameView);
                break;
            case R.id.partner_email:
                showEditDialog(41, mPartnerEmailView);
                break;
            case R.id.how_many_babies:
                showEditDialog(90, mHowManyBabiesView);
                break;
            case R.id.baby_nickname:
                showEditDialog(88, mBabyNicknameView);
                break;
            case R.id.baby_sex:
                showEditDialog(89, mBabySexView);
                break;
        }
    }

    private void setupPrivacyText() {
        // The user code is substituted into both link format strings, so the privacy and terms
        // pages opened in the web view depend on it.
        String cc = getActivityDelegate().getConfiguration().getUserCode();
        IntentLinkSpannableStringBuilder builder = new IntentLinkSpannableStringBuilder(mPrivacyView, getString(R.string.settings_terms_and_privacy_full));
        builder.addIntentLink(getString(R.string.privacy),
                BaseWebViewActivity.createIntent(getActivity(), getString(R.string.privacy_link, cc), getString(R.string.privacy)));
        builder.addIntentLink(getString(R.string.terms_of_use),
                BaseWebViewActivity.createIntent(getActivity(), getString(R.string.terms_link, cc), getString(R.string.terms_of_use)));
        // Called last, so both links are in the builder before the text is applied to
        // mPrivacyView.
        builder.applyToTextView();
    }

    private void startMiscarriageReport() {
        // Requests the latest values of properties 1040 and 92 in one call, with the ids joined by
        // AppUtils.joinIntegers. The call is wrapped in addPendingCall, and the screen that opens
        // depends on the reply.
        addPendingCall(((PregnancyActivityDelegate) getActivityDelegate()).getRestService()
                .getLatestValue(AppUtils.joinIntegers(new int[]{1040, 92}), new CallbackProgressAdapter() {
                    @Override
                    public void onResponseSucceeded(Object response) {
                        handleResponses((List<ResponseData>) response);
                    }

                    public void handleResponses(List<ResponseData> response) {
                        // Passes the list to the adapter's own success handling before deciding
                        // which screen to open.
                        super.onResponseSucceeded(response);

                        Calendar todayDate = null;
                        Calendar malformationDate = null;
                        for (ResponseData data : response) {
                            List<Data> responseList = data.getData();

                            // A property with no stored data is skipped, which leaves its date
                            // null and leads to the report screen below.
                            if (responseList.isEmpty()) {
                                continue;
                            }

                            // Only the first data entry of each property is used: property 92
                            // fills malformationDate, 1040 fills todayDate, and any other property
                            // is ignored.
                            switch (data.getProperty()) {
                                case 92:
                                    malformationDate = DateUtils.parseCalendar(responseList.get(0).getStringValue());
                                    break;
                                case 1040:
                                    todayDate = DateUtils.parseCalendar(responseList.get(0).getStringValue());
                                    break;
                                default:
                                    break;
                            }
                        }

                        // The finish screen is chosen only when both dates parsed and
                        // malformationDate falls on or before todayDate's day. A malformationDate
                        // one day after todayDate, or either value missing, opens
                        // ReportMiscarriageFragment instead.
                        if (todayDate == null || malformationDate == null
                                || !DateUtils.isOnOrBeforeDay(malformationDate, todayDate)) {
                            startActivity(FragmentHolderActivity.createIntent(
                                    getActivity(), "ReportMiscarriageFragment"));
                            return;
                        }

                        Bundle args = new Bundle();
                        // The date goes to the next screen as formatted text under the key
                        // misscarriageDate, spelled exactly as here, and the receiving fragment
                        // has to read it by that same key.
                        args.putString("misscarriageDate", DateUtils.formatCalendar(malformationDate, "MMMM dd, yyyy"));
                        startActivity(FragmentHolderActivity.createIntentWithArguments(getActivity(), "FinishMiscarriageFragment", args));
                    }

                    @Override
                    public void onResponseFailed(RestError error) {
                        // A failed request takes the same path as missing data and opens the
                        // report screen.
                        super.onResponseFailed(error);
                        startActivity(FragmentHolderActivity.createIntent(
                                getActivity(), "ReportMiscarriageFragment"));
                    }
                }));
    }

    // fieldId is also the key under which the new value is saved on stop
    private void showEditDialog(final int fieldId, final SettingsFieldView fieldView) {
        // dialog stays null for any field number that is not in the switch, and then nothing is
        // shown.
        DialogFragment dialog = null;
        // Default for plain text fields; only email, partner email and zip code override it.
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        Object dialogContent = null;
        String dialogName = null;
        String dialogTitle = "";
        Validator<String> validator = null;
        int arrayResId = 0;
        DialogType dialogType = null;

        switch (fieldId) {
            case 69:
                // First name is read through the delegate's configuration rather than the cached
                // field, and it is checked by StringEmptyValidator. Last name, baby nickname and
                // partner name pass a null validator.
                String firstName = getActivityDelegate().getConfiguration().getUserFirstName();
                dialogContent = firstName;
                dialogTitle = getString(R.string.first_name);
                dialogType = DialogType.SIMPLE_TEXT;
                validator = new StringEmptyValidator(R.string.error_required_first_name);
                break;
            case 70:
                String lastName = configuration.getUserLastName();
                dialogContent = lastName;
                dialogTitle = getString(R.string.last_name);
                dialogType = DialogType.SIMPLE_TEXT;
                break;
            case 47:
                String email = configuration.getUserEmail();
                dialogContent = email;
                dialogTitle = getString(R.string.your_email);
                dialogType = DialogType.SIMPLE_TEXT;
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                validator = new UserEmailValidator(R.string.error_invalid_email);
                break;
            case 50:
                String zipCode = configuration.getZipCode();
                dialogContent = zipCode;
                dialogTitle = getString(R.string.zip_code);
                inputType = InputType.TYPE_CLASS_NUMBER;
                dialogType = DialogType.SIMPLE_TEXT;
                validator = new Validator<String>(R.string.error_invalid_zip) {
                    @Override
                    public boolean validate(String s) {
                        // Accepts an empty entry, stored as an empty string, or exactly five
                        // characters: "02134" passes and "0213" fails. The check counts
                        // characters, whatever the input type.
                        return TextUtils.isEmpty(s) || s.length() == 5;
                    }
                };
                break;
            case 38:
                // The stored birth date string is parsed to a Calendar that gives the date picker
                // its starting value.
                Calendar cal = DateUtils.parseCalendar(configuration.getUserBirthDate());
                dialogContent = cal;
                dialogTitle = getString(R.string.user_birth_date);
                dialogType = DialogType.DATE;
                break;
            case 90:
                // Spinner fields start from the enum's numeric value and store the chosen index,
                // not the label text.
                Integer count = configuration.getBabiesCount().getValue();
                dialogContent = count;
                dialogTitle = getString(R.string.how_many_babies);
                dialogType = DialogType.SPINNER;
                arrayResId = R.array.baby_count;
                break;
            case 88:
                String babyNickname = configuration.getBabyNickname();
                dialogContent = babyNickname;
                dialogTitle = getString(R.string.baby_nickname);
                dialogType = DialogType.SIMPLE_TEXT;
                break;
            case 89:
                Integer sex = configuration.getBabyGender().getValue();
                dialogContent = sex;
                dialogTitle = getString(R.string.baby_sex);
                dialogType = DialogType.SPINNER;
                arrayResId = R.array.baby_reveal_sex_options;
                break;
            case 87:
                String partnerName = configuration.getPartnerName();
                dialogContent = partnerName;
                dialogTitle = getString(R.string.partner_name);
                dialogType = DialogType.SIMPLE_TEXT;
                break;
            case 41:
                String partnerEmail = configuration.getPartnerEmail();
                dialogContent = partnerEmail;
                dialogTitle = getString(R.string.partner_email);
                dialogType = DialogType.SIMPLE_TEXT;
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                validator = new UserPartnerEmailValidator(R.string.error_invalid_email);
                break;
            case 85:
                // Weight and height build their own picker here and leave dialogType null, so the
                // switch below skips them. Their listeners store the float value and show the
                // picker's text.
                WeightPickerFragment weightPicker = WeightPickerFragment.newInstance(false);
                weightPicker.setWeightSetListener(new WeightPickerFragment.WeightSetListener() {
                    @Override
                    public void onWeightSet(float weight, String resultText) {
                        fieldView.setValue(resultText);
                        pendingChanges.put(Integer.toString(fieldId), weight);
                    }
                });
                dialog = weightPicker;
                dialogName = "weight_picker";
                break;
            case 86:
                HeightPickerFragment picker = HeightPickerFragment.newInstance(false);
                picker.setListener(new HeightPickerFragment.HeightSetListener() {
                    @Override
                    public void onHeightSet(float value, String text) {
                        // In metric units only heights from 121.0 to 272.0 inclusive are kept;
                        // 120.5 shows a toast and returns before the view or pendingChanges
                        // change. Other units are not range-checked here.
                        if (configuration.getHeightMeasureUnits() == Units.METRIC && (value < 121.0F
                                || value > 272.0F)) {
                            ((PregnancyActivityDelegate) getActivityDelegate()).showToast(R.string.error_required_first_name);
                            return;
                        }
                        fieldView.setValue(text);
                        pendingChanges.put(Integer.toString(fieldId), value);
                    }
                });
                dialog = picker;
                dialogName = "height_picker";
                break;
        }

        if (dialogType != null) {
            switch (dialogType) {
                case SIMPLE_TEXT:
                    // A null value starts the input box empty.
                    dialog = TextInputDialog.newInstance(dialogTitle, dialogContent == null ? "" : String.valueOf(dialogContent), inputType, validator, new OnTextSetListener() {
                        @Override
                        public void onTextSet(String value) {
                            fieldView.setValue(value);
                            pendingChanges.put(Integer.toString(fieldId), value);
                        }
                    },
                            false);
                    dialogName = "TextInputDialog";
                    break;
                case DATE:
                    dialog = com.britezo.ovia.ui.fragment.DatePickerFragment.newInstance(dialogTitle, (Calendar) dialogContent, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Calendar.set keeps the current time of day from getInstance and
                            // takes monthOfYear zero-based, as DatePickerDialog supplies it, so
                            // the month needs no adjustment.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, monthOfYear, dayOfMonth);
                            // A rejected year only shows a toast naming the allowed span, from the
                            // current year minus 60 to the current year minus 12; the view and
                            // pendingChanges stay unchanged.
                            if (!DateUtils.isValidBirthYear(year)) {
                                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                                ((PregnancyActivityDelegate) getActivityDelegate()).showToast(
                                        String.format(getString(R.string.invalid_birth_date),
                                                currentYear - 60, currentYear - 12));
                            } else {
                                // The pending value uses formatCalendar's default format while the
                                // view shows the long display pattern, so the two strings differ.
                                String birthDate = DateUtils.formatCalendar(calendar);
                                pendingChanges.put(Integer.toString(fieldId), birthDate);
                                fieldView.setValue(DateUtils.formatCalendar(calendar, "MMMM dd, yyyy"));
                            }
                        }
                    });
                    dialogName = "date_picker_fragment";
                    break;
                case SPINNER:
                    // The label array is loaded before the dialog is built, so the listener can
                    // turn the chosen index into text.
                    final String[] array = getResources().getStringArray(arrayResId);
                    dialog = SpinnerInputDialogFragment.newInstanceFromArrayResource(dialogTitle, Integer.valueOf(dialogContent.toString()),
                            getResources(), arrayResId, new SpinnerInputDialogFragment.OnSpinnerSetListener() {
                                @Override
                                public void onSpinnerSet(int index) {
                                    // The index is treated as one-based for labels: index 2 shows
                                    // array[1], while 2 itself is what goes into pendingChanges.
                                    fieldView.setValue(array[index - 1]);
                                    pendingChanges.put(Integer.toString(fieldId), index);
                                }
                            });
                    dialogName = "spinner_input_dialog_fragment";
                    break;
            }
        }

        if (dialog != null) {
            // The tag is the dialogName set by the chosen case, and the dialog is shown on the
            // activity's fragment manager.
            dialog.show(getActivity().getFragmentManager(), dialogName);
        }
    }

    /**
     * Asks the user to confirm logging out and logs out on confirmation
     */
    private void logOut() {
        // Logging out happens only on the dialog's positive button; any other choice leaves the
        // session as it is.
        UiUtils.showLogoutDialog(getFragmentManager(), new OnAlertDialogClickListenerAdapter() {
            @Override
            public void onPositiveClick() {
                // The string "manual" is passed to forceLogout as its argument.
                BaseApplication.getInstance().forceLogout("manual");
            }
        });
    }
}
