/*
 * Lets the user pick a health-plan state, insurer and employer, optionally fill in an eligibility
 * form, and save any changes to the server. A fresh screen loads in a chain of callbacks: the
 * state map fills the state spinner, then missing saved values (or a server-calculated state) pick
 * the state, then that state's insurer list loads, then the employer values, then the insurer
 * forms, and finally updateFormViews shows the content and attaches the listeners. The Done action
 * validates the input and sends only the fields that differ from the stored insurance state or the
 * configuration. On success it stores the new choice locally and then either asks the server about
 * eligibility or finishes with RESULT_OK. The instance is retained, and onPause copies the UI
 * state into a field bundle that restoreState uses to rebuild the new view without going back to
 * the network.
 */
package com.britezo.ovia.ui.fragment.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.britezo.ovia.R;
import com.britezo.ovia.application.OviaConfiguration;
import com.dordevan.healthplan.data.model.Insurance;
import com.britezo.ovia.model.InsuranceState;
import com.britezo.ovia.model.PartnerVerifiedEligible;
import com.britezo.ovia.model.PartnerVerifiedEligibleResponse;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.domain.model.UpdateStatus;
import com.britezo.ovia.model.ResponseData;
import com.britezo.ovia.model.ResponseInsurance;
import com.britezo.ovia.model.ResponseInsurersForms;
import com.britezo.ovia.model.enums.InsurerForm;
import com.britezo.ovia.model.enums.StateMapResponse;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.InsuranceUpdate;
import com.britezo.ovia.ui.activity.BaseWebViewActivity;
import com.britezo.ovia.ui.dialogs.DialogCallbacks;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.ui.dialogs.SimpleLayoutDialog;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.fragment.DatePickerCalendarFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.CheckBox;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.utils.IntentLinkSpannableStringBuilder;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the employer field and the member-id help views, and as the
 * item-selected listener for both spinners. The spinner listeners are attached only at the end of
 * updateFormViews, so selections made while loading do not trigger reloads.
 */
public abstract class BaseHealthPlanFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Keys into savedStateBundle, which is a field of this retained instance and not the
     * framework's saved-state bundle. onPause writes these keys and restoreState reads them back.
     */
    private static final String SAVED_STATE_COLLECTION_EMPLOYER_ID = "stateEmployerId";
    private static final String SAVED_EMPLOYER_NAME = "stateEmployer";
    private static final String SAVED_STATE_COLLECTION_STATE = "statePosition";
    private static final String SAVED_STATE_COLLECTION_INSURANCE = "insurancePosition";
    private static final String SAVED_STATE_COLLECTION_INSURANCE_OTHER = "customInsurance";
    private static final String SAVED_STATE_COLLECTION_INSURANCE_SWITCH = "stateSwitch";

    /**
     * Scroll keys are written only when the view has been scrolled down. When a key was never
     * written, reading it returns 0.
     */
    private static final String SAVED_STATE_COLLECTION_INSURANCE_SCROLL_X = "scrollX";
    private static final String SAVED_STATE_COLLECTION_INSURANCE_SCROLL_Y = "scrollY";

    private static final String DIALOG_FRAGMENT_TAG = "HealthPlanFragment";
    /**
     * Extras that the employer search result Intent must carry; onActivityResult reads them for
     * request code 4.
     */
    protected static final String KEY_EMPLOYER_NAME = "keyEmployerName";
    protected static final String KEY_EMPLOYER_ID = "keyEmployerId";

    private Spinner stateSpinner;
    private TextView insurerText;
    private Spinner insurerSpinner;

    private EditText otherInsurerEdit;
    private TextView employerText;
    private View formContainer;

    private TextView formTitle;

    private TextView introText;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private TextView dateOfBirthText;
    private EditText zipCodeEdit;
    private EditText memberIdEdit;
    private FullStateToggle contentToggle;
    private TextView termsText;

    private TextView switchLabel;

    private CheckBox switchBox;
    /**
     * Survives recreation only because setRetainInstance(true) keeps this object alive; it is
     * filled in onPause and consumed in restoreState.
     */
    private Bundle savedStateBundle = new Bundle();
    /**
     * Parallel arrays: stateValues[i] is the code sent to the server and stateLabels[i] is its
     * display text. When they are built from the state map, labels has one extra trailing "select"
     * hint that HintAdapter hides.
     */
    private String[] stateValues;
    private String[] stateLabels;
    private OviaConfiguration configuration;
    /**
     * The last stored insurance choice. Save compares against it so that only changed fields are
     * sent; when it is null, every field present is sent.
     */
    private InsuranceState savedInsurance;
    private String originalMemberId;
    /**
     * Held across view recreation so that restoreState can reattach the insurer list without
     * fetching it again.
     */
    private SpinnerAdapter insurerAdapter;
    /**
     * Eligibility forms keyed by insurer id and by employer id. updateEligibilityForm prefers an
     * employer form over an insurer form.
     */
    private SparseArray<InsurerForm> insurerFormsById;
    private SparseArray<InsurerForm> employerFormsById;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu supplies the Done action. Retaining the instance keeps the arrays,
        // adapters and bundle alive for restoreState.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        configuration = getActivityDelegate().getConfiguration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.health_plan_fragment, container, false);

        stateSpinner = (Spinner) root.findViewById(R.id.health_plan_state);
        insurerText = (TextView) root.findViewById(R.id.health_plan_insurer_text);
        insurerSpinner = (Spinner) root.findViewById(R.id.health_plan_insurer);
        otherInsurerEdit = (EditText) root.findViewById(R.id.health_plan_other_insurer);

        employerText = (TextView) root.findViewById(R.id.health_plan_employer);
        formContainer = root.findViewById(R.id.health_plan_form_container);
        formTitle = (TextView) root.findViewById(R.id.health_plan_form_title);
        introText = (TextView) root.findViewById(R.id.health_plan_intro_text);
        firstNameEdit = (EditText) root.findViewById(R.id.health_plan_first_name);
        lastNameEdit = (EditText) root.findViewById(R.id.health_plan_last_name);
        dateOfBirthText = (TextView) root.findViewById(R.id.health_plan_date_of_birth);
        // Opens a date picker that starts at the date currently shown. "MMMM dd, yyyy" is the
        // single display format, and save compares the text in that same format.
        dateOfBirthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar calendar = DateUtils.parseCalendar(((TextView) v).getText().toString(),
                        "MMMM dd, yyyy");
                DatePickerCalendarFragment fragment = DatePickerCalendarFragment.newInstance(
                        getString(R.string.date_of_birth), calendar, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar vCal = Calendar.getInstance();
                                // DatePicker supplies a zero-based month, which matches what
                                // Calendar.set expects.
                                vCal.set(year, monthOfYear, dayOfMonth);
                                // An invalid year leaves the shown date unchanged. With current
                                // year Y, the toast is formatted with Y-60 as the earliest year
                                // and Y-12 as the latest.
                                if (DateUtils.isValidBirthYear(year)) {
                                    ((TextView) v).setText(DateUtils.formatCalendar(vCal, "MMMM dd, yyyy"));
                                } else {
                                    // allowed ages are 12 to 60 years
                                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                                    Toast.makeText(getActivity(), String.format(
                                            getString(R.string.error_birthday_message), currentYear - 60,
                                            currentYear - 12), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // Shown through the activity's platform fragment manager under
                // DIALOG_FRAGMENT_TAG.
                fragment.show(getActivity().getFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        });

        zipCodeEdit = (EditText) root.findViewById(R.id.health_plan_zip_code);
        // Zip code is checked when the keyboard's Done or Next action fires, not on every
        // keystroke.
        zipCodeEdit.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                boolean consume = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    String zipcode = v.getText().toString();
                    // A non-empty value must be exactly five characters; empty is accepted. For
                    // example "1234" gets the error, and the action is consumed so focus stays on
                    // the field.
                    if (!TextUtils.isEmpty(zipcode) && zipcode.length() != 5) {
                        v.setError(getString(R.string.zip_code_error_message));
                        consume = true;
                    } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                        consume = true;
                    }
                } else {
                    // Any other editor action clears a previously shown zip error.
                    v.setError(null);
                }
                return consume;
            }
        });
        // Both help views route to onClick, which opens the sample card dialog.
        root.findViewById(R.id.health_plan_member_id_q).setOnClickListener(this);
        root.findViewById(R.id.health_plan_member_id_what_this).setOnClickListener(this);
        memberIdEdit = (EditText) root.findViewById(R.id.health_plan_member_id);

        switchBox = (CheckBox) root.findViewById(R.id.health_plan_switch);
        // Starts checked and hidden; updateFormViews later decides its visibility and checked
        // state.
        switchBox.setChecked(true);
        switchBox.setVisibility(View.GONE);
        switchLabel = (TextView) root.findViewById(R.id.health_plan_switch_label);
        termsText = (TextView) root.findViewById(R.id.health_plan_terms_and_conditions);

        // Starts in the progress state. It switches to content at the end of updateFormViews or
        // after a save response.
        contentToggle = new FullStateToggle(getActivity(), root, R.id.health_plan_content, ProgressShowToggle.State.PROGRESS);
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.health_plan);

        // A null bundle means a fresh screen, so the load chain starts with the state map.
        // Otherwise the retained fields are reused and no request is made.
        if (savedInstanceState == null) {
            OviaCall<StateMapResponse> call = getActivityDelegate().getRestService().getInsurersStateMap(stateMapCallback);
            addPendingCall(call);
            contentToggle.setState(ProgressShowToggle.State.PROGRESS);
        } else {
            restoreState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the selections now because the views will be recreated, while this retained
        // instance and its bundle survive.
        savedStateBundle.putInt(SAVED_STATE_COLLECTION_STATE, stateSpinner.getSelectedItemPosition());
        savedStateBundle.putInt(SAVED_STATE_COLLECTION_INSURANCE, insurerSpinner.getSelectedItemPosition());
        savedStateBundle.putString(SAVED_STATE_COLLECTION_INSURANCE_OTHER, otherInsurerEdit.getText().toString());
        // -1 stands for "no employer" when the tag was never set.
        Number employerId = employerText.getTag() != null ? (Integer) employerText.getTag() : -1;
        savedStateBundle.putInt(SAVED_STATE_COLLECTION_EMPLOYER_ID, employerId.intValue());
        savedStateBundle.putString(SAVED_EMPLOYER_NAME, employerText.getText().toString());
        savedStateBundle.putBoolean(SAVED_STATE_COLLECTION_INSURANCE_SWITCH, switchBox.isChecked());

        if (getView() instanceof ScrollView) {
            ScrollView rootView = (ScrollView) getView();
            int x = rootView.getScrollX();
            int y = rootView.getScrollY();
            // At the top of the scroll nothing is written, so any earlier stored offset stays in
            // the bundle.
            if (y > 0) {
                savedStateBundle.putInt(SAVED_STATE_COLLECTION_INSURANCE_SCROLL_X, x);
                savedStateBundle.putInt(SAVED_STATE_COLLECTION_INSURANCE_SCROLL_Y, y);
            }
        }

        // Keeps the live adapter so restoreState can reattach the same insurer list.
        insurerAdapter = insurerSpinner.getAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the result of the employer search opened by openEmployerPicker.
        switch (requestCode) {
            // employer search
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    employerText.setText(data.getStringExtra(KEY_EMPLOYER_NAME));
                    // A missing id extra defaults to 1, which save treats as the non-listed
                    // employer.
                    int employerId = data.getIntExtra(KEY_EMPLOYER_ID, 1);
                    employerText.setTag(employerId);
                    // A new employer can change which eligibility form applies, so the form is
                    // refreshed with the switch unchecked.
                    updateFormViews(false, true);
                }
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the done menu, whatever other fragments or the activity
        // added.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
            handled = true;
        } else if (itemId == R.id.action_done) {
            // Invalid input is still reported as handled; validateInput has already shown the
            // error.
            if (!validateInput()) {
                handled = true;
            } else {
                // Collects only changed fields. Each field is compared either with savedInsurance
                // or with the configuration.
                InsuranceUpdate updateInfo = new InsuranceUpdate();
                // The hidden hint sits at index stateValues.length. With 50 states, position 50
                // fails isIndexValid, so no state is sent.
                if (isIndexValid(getStateValues(), stateSpinner.getSelectedItemPosition())) {
                    if (savedInsurance == null ||
                            !TextUtils.equals(savedInsurance.insuranceState, getStateValues()[stateSpinner.getSelectedItemPosition()])) {
                        updateInfo.setState(getStateValues()[stateSpinner.getSelectedItemPosition()]);
                    }
                }
                // The "select" placeholder has id -1, so choosing it sends -1 whenever that
                // differs from the saved id.
                if (insurerSpinner.getSelectedItem()!= null) {
                    if (savedInsurance == null ||
                            savedInsurance.insuranceId != ((Insurance) insurerSpinner.getSelectedItem()).getId()) {
                        updateInfo.setInsuranceId(((Insurance) insurerSpinner.getSelectedItem()).getId());
                    }
                }

                // When the free-text insurer field is hidden, an empty string is compared and
                // sent, which overwrites a previously saved custom name.
                String insuranceText = "";
                if (otherInsurerEdit.getVisibility() == View.VISIBLE) {
                    insuranceText = otherInsurerEdit.getText().toString();
                }
                if (savedInsurance == null || !insuranceText.equals(savedInsurance.insuranceOther)) {
                    updateInfo.setCustomInsurance(insuranceText);
                }

                // Employer data is sent only when the tag holds an Integer, meaning an employer
                // was loaded, picked or restored.
                if (employerText.getTag() instanceof Integer) {
                    if (savedInsurance == null ||
                            (Integer) employerText.getTag() != savedInsurance.employerId) {
                        updateInfo.setEmployerId((Integer) employerText.getTag());
                    }
                    // employer id 1 is the non-listed employer entered as text
                    if (savedInsurance == null ||
                            ((Integer) employerText.getTag() == 1 &&
                                    !TextUtils.equals(savedInsurance.employerOther, employerText.getText().toString()))) {
                        // The name is sent when nothing is saved, or for the non-listed employer
                        // when its text changed. Listed employers send only their id once
                        // something is saved.
                        updateInfo.setCustomEmployer(employerText.getText().toString());
                    }
                }
                // Personal fields count only while the eligibility form is visible. Each one is
                // compared with the value the configuration currently holds.
                if (formContainer.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.equals(firstNameEdit.getText().toString(), configuration.getUserFirstName())) {
                        updateInfo.setFirstName(firstNameEdit.getText().toString());
                    }
                    if (!TextUtils.equals(lastNameEdit.getText().toString(), configuration.getUserLastName())) {
                        updateInfo.setLastName(lastNameEdit.getText().toString());
                    }
                    // Compared in the display format, then converted to "yyyy-MM-dd HH:mm:ss" for
                    // the request.
                    if (!TextUtils.equals(dateOfBirthText.getText().toString(),
                            configuration.getFormattedUserBirthDate("MMMM dd, yyyy"))) {
                        updateInfo.setDateOfBirth(DateUtils
                                .convertDateString(dateOfBirthText.getText().toString(), "MMMM dd, yyyy",
                                        "yyyy-MM-dd HH:mm:ss"));
                    }
                    if (!TextUtils.equals(zipCodeEdit.getText().toString(), configuration.getZipCode())) {
                        updateInfo.setZipCode(zipCodeEdit.getText().toString());
                    }
                    if (!TextUtils.equals(originalMemberId, memberIdEdit.getText().toString())) {
                        updateInfo.setMemberId(memberIdEdit.getText().toString());
                    }
                }
                // The outcome arrives in propertiesCallback; progress shows until then.
                OviaCall<PropertiesStatus> call = getActivityDelegate().getRestService().updateInsurance(updateInfo, propertiesCallback);
                addPendingCall(call);
                contentToggle.setState(ProgressShowToggle.State.PROGRESS);
                handled = true;
            }
        }

        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * Sets RESULT_OK before navigating back so the calling activity sees the save.
     */
    protected void finishWithResult() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().onBackPressed();
    }

    private void loadStateSpinner() {
        // HintAdapter hides the last label, and setSelection(getCount()) selects that hidden
        // index. For example 51 labels give a count of 50, so selection 50 shows the "select"
        // hint.
        ArrayAdapter<CharSequence> adapter =
                HintAdapter.create(getActivity(), getStateLabels(), R.layout.simple_spinner_dropdown_item_setting);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);
        stateSpinner.setSelection(adapter.getCount());
        // Read from the configuration on every load, replacing any earlier value.
        savedInsurance = getActivityDelegate().getConfiguration().getInsuranceState();
        // property ids: 527 insurance state, 513 insurer, 187 other insurer
        StringBuilder proporties = new StringBuilder();
        // Builds a comma-separated list of only the properties missing locally. For example an
        // empty state and insurer id 0 with other text present yields "527,513".
        if (TextUtils.isEmpty(savedInsurance.insuranceState)) {
            proporties.append(527);
        }
        if (savedInsurance.insuranceId == 0) {
            if (proporties.length() > 0) {
                proporties.append(',');
            }
            proporties.append(513);
        }
        if (savedInsurance.insuranceOther == null) {
            if (proporties.length() > 0) {
                proporties.append(',');
            }
            proporties.append(187);
        }
        // Anything missing is fetched from the server first. Otherwise the saved state is applied
        // directly.
        if (proporties.length() > 0) {
            OviaCall<List<ResponseData>> call = getActivityDelegate().getRestService().getLatestValue(
                    proporties.toString(), insuranceStateCallback);
            addPendingCall(call);
        } else {
            // With everything known locally, no request is made before selecting the state.
            selectState(savedInsurance.insuranceState);
        }
    }

    /**
     * The insurer views stay hidden unless the state matches a known value.
     */
    private void selectState(String state) {
        insurerText.setVisibility(View.GONE);
        insurerSpinner.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(state)) {
            for (int i = 0; i < stateSpinner.getCount() || i < getStateValues().length; i++) {
                // On a match, the insurer list for that state is requested. The spinner stays
                // disabled until insurerListCallback fills it, and that callback then continues
                // the chain.
                if (getStateValues()[i].equals(state)) {
                    insurerText.setVisibility(View.VISIBLE);
                    insurerSpinner.setVisibility(View.VISIBLE);
                    stateSpinner.setSelection(i);

                    String location = getStateValues()[i];
                    insurerText.setVisibility(View.VISIBLE);
                    insurerSpinner.setVisibility(View.VISIBLE);

                    OviaCall<List<ResponseInsurance>> call = getActivityDelegate().getRestService().getInsuranceList(location, insurerListCallback);
                    addPendingCall(call);
                    insurerSpinner.setEnabled(false);

                    // Returning here keeps loadEmployerState from running twice; the insurer
                    // callback calls it.
                    return;
                }
            }
            // An unknown or empty state skips the insurer list and goes on to the employer.
            loadEmployerState();
        } else {
            loadEmployerState();
        }
    }

    /**
     * Applies the saved insurer to the spinner. A saved custom name takes priority over a saved
     * insurer id.
     */
    private void loadEmployerState() {
        if (savedInsurance != null) {
            if (!TextUtils.isEmpty(savedInsurance.insuranceOther)) {
                otherInsurerEdit.setText(savedInsurance.insuranceOther);
                otherInsurerEdit.setVisibility(View.VISIBLE);
                insurerSpinner.setTag(savedInsurance.insuranceId);
                if (insurerSpinner.getAdapter() != null) {
                    // The custom entry is taken to be the last item in the adapter.
                    int custonEntryPosition = insurerSpinner.getAdapter().getCount() - 1;
                    insurerSpinner.setSelection(custonEntryPosition);
                }
            } else if (savedInsurance.insuranceId > 0) {
                // Linear search by id. The first matching position wins, and no match leaves the
                // selection unchanged.
                for (int i = 0; i < insurerSpinner.getCount(); i++) {
                    if (((Insurance) insurerSpinner.getItemAtPosition(i)).getId() == savedInsurance.insuranceId) {
                        insurerSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }

        // property ids: 227 employer, 228 other employer
        OviaCall<List<ResponseData>> call = getActivityDelegate().getRestService().getLatestValue(
                "227,228", employerCallback);
        // The employer values are always fetched, whether or not a saved insurance exists.
        addPendingCall(call);
    }

    /**
     * Fresh arrays on each load, so forms from an earlier load do not linger.
     */
    private void loadInsurersForms() {
        insurerFormsById = new SparseArray<>();
        employerFormsById = new SparseArray<>();
        OviaCall<ResponseInsurersForms> call = getActivityDelegate().getRestService().getInsurersForms(insurerFormsCallback);
        addPendingCall(call);
    }

    /**
     * Subclasses open the employer search. It must report back through onActivityResult with
     * request code 4 and the KEY_EMPLOYER_* extras.
     */
    protected abstract void openEmployerPicker();

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, so the spinner's view id decides which branch runs.
        int parentId = parent.getId();
        if (parentId == R.id.health_plan_insurer) {
            Insurance insurance = (Insurance) parent.getItemAtPosition(position);
            if (insurance != null) {
                // The tag mirrors the selected insurer id for code that reads it later.
                insurerSpinner.setTag(insurance.getId());
                // insurer id 1 is the non-listed insurer entered as text
                if (insurance.getId() == 1) {
                    otherInsurerEdit.setVisibility(View.VISIBLE);
                } else {
                    otherInsurerEdit.setText(null);
                    otherInsurerEdit.setVisibility(View.GONE);
                }
                // A new insurer can change the eligibility form, so the form is refreshed with the
                // switch unchecked.
                updateFormViews(false, true);
            }
        } else if (parentId == R.id.health_plan_state) {
            // Choosing the hidden hint position (equal to stateValues.length) does nothing.
            if (position < getStateValues().length) {
                String state = getStateValues()[position];

                // The refresh variant only refills the spinner and updates the form; it does not
                // reload the employer, unlike the initial chain.
                OviaCall<List<ResponseInsurance>> call = getActivityDelegate().getRestService().getInsuranceList(state, insurerListRefreshCallback);
                addPendingCall(call);
                contentToggle.setState(ProgressShowToggle.State.PROGRESS);

                insurerSpinner.setEnabled(false);
                insurerText.setVisibility(View.VISIBLE);
                insurerSpinner.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The employer field acts as a button once updateFormViews attaches this listener.
        if (v.getId() == R.id.health_plan_employer) {
            openEmployerPicker();
        } else if (v.getId() == R.id.health_plan_member_id_q
                || v.getId() == R.id.health_plan_member_id_what_this) {
            SimpleLayoutDialog
                    .newInstance(R.layout.dialog_sample_card)
                    .show(getActivity().getFragmentManager(), "SAMPLE_CARD_DIALOG");
        }
    }

    /**
     * Handles the save response. Local state is updated only after the server reports success.
     */
    private OviaCallback<PropertiesStatus> propertiesCallback
            = new CallbackAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus result) {
            applyPropertiesStatus(result);
        }

        private void applyPropertiesStatus(PropertiesStatus status) {
            // The saved choice is rebuilt from the current UI and stored, so the next comparison
            // on save uses these values.
            if (status.isSuccess()) {
                trackFormSaved();
                InsuranceState insuranceState = new InsuranceState();
                OviaConfiguration config = getActivityDelegate().getConfiguration();

                if (isIndexValid(getStateValues(), stateSpinner.getSelectedItemPosition())) {
                    insuranceState.insuranceState = getStateValues()[stateSpinner.getSelectedItemPosition()];
                }
                if (insurerSpinner.getSelectedItem()!= null) {
                    insuranceState.insuranceId = ((Insurance) insurerSpinner.getSelectedItem()).getId();
                }
                insuranceState.insuranceOther = otherInsurerEdit.getText().toString();
                // -1 is stored when no employer tag is present.
                insuranceState.employerId = employerText.getTag() instanceof Integer ? (Integer) employerText.getTag() : -1;
                insuranceState.employerOther = employerText.getText().toString();
                config.saveInsuranceState(insuranceState);

                // Only the properties the server lists are mirrored into the configuration. Each
                // property is parsed as an integer, so a non-numeric value makes Integer.parseInt
                // throw.
                List<UpdateStatus> sList = status.getPropertiesStatus();
                for (UpdateStatus status1 : sList) {
                    switch (Integer.parseInt(status1.getProperty())) {
                        // first name
                        case 69:
                            String firstName = firstNameEdit.getText().toString();
                            config.setUserFirstName(firstName);
                            break;
                        // last name
                        case 70:
                            String lastName = lastNameEdit.getText().toString();
                            config.setUserLastName(lastName);
                            break;
                        // date of birth
                        case 38:
                            String dob = dateOfBirthText.getText().toString();
                            // Stored without a time part, unlike the request format.
                            dob = DateUtils.convertDateString(dob, "MMMM dd, yyyy", "yyyy-MM-dd");
                            config.setUserBirthDate(dob);
                            break;
                        // zip code
                        case 50:
                            String zipCode = zipCodeEdit.getText().toString();
                            config.setZipCode(zipCode);
                            break;
                    }
                }

                // A visible eligibility form triggers an eligibility check whose dialog decides
                // how to leave the screen; otherwise the screen finishes at once.
                if (formContainer.getVisibility() == View.VISIBLE) {
                    OviaCall<PartnerVerifiedEligibleResponse> call = getActivityDelegate().getRestService().getPartnerVerifiedEligible(eligibilityCallback);
                    addPendingCall(call);
                } else {
                    finishWithResult();
                }
            } else {
                // The message passed is non-empty, so finishIfEmpty leaves the user on the screen
                // to retry.
                OviaSnackbar.makeSnackbar(getView(), R.string.property_updating_failed, Snackbar.LENGTH_SHORT).show();
                finishIfEmpty(getString(R.string.property_updating_failed));
            }
            // Runs on both branches, so the content comes back even while finishing.
            contentToggle.setState(ProgressShowToggle.State.CONTENT);
        }

        @Override
        public void onResponseFailed(RestError error) {
            finishIfEmpty(getString(R.string.property_updating_failed));
            contentToggle.setState(ProgressShowToggle.State.CONTENT);
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
        }
    };

    /**
     * Shows the server's eligibility title and text in a dialog. Its negative button finishes with
     * RESULT_OK.
     */
    private OviaCallback<PartnerVerifiedEligibleResponse> eligibilityCallback
            = new CallbackAdapter<PartnerVerifiedEligibleResponse>() {
        @Override
        public void onResponseSucceeded(PartnerVerifiedEligibleResponse result) {
            applyEligibilityResponse(result);
        }

        private void applyEligibilityResponse(PartnerVerifiedEligibleResponse result) {
            PartnerVerifiedEligible pve = result.mPVE;

            OviaAlertDialog.Builder builder = new OviaAlertDialog
                    .Builder()
                    .setTitle(pve.mTitle)
                    .setMessage(pve.mText)
                    .setCallback(new DialogCallbacks() {
                        @Override
                        public void onNegative() {
                            finishWithResult();
                        }

                        @Override
                        public void onPositive() {
                            isRetainable();
                        }
                    })
                    .setPositiveLabel(getString(R.string.continue_ok));
            // A value of 1 gives a single-button alert. Any other value adds the "check info"
            // negative button.
            if (pve.mValue != 1) {
                builder.setNegativeLabel(getString(R.string.check_info));
            } else {
                builder.setAlertMode();
            }
            // showSafely is used because the response can arrive when showing a dialog through the
            // fragment manager might not be allowed.
            builder.build()
                    .showSafely(getFragmentManager());
        }

        @Override
        public void onResponseFailed(RestError error) {
            finishIfEmpty(getString(R.string.property_updating_failed));
            contentToggle.setState(ProgressShowToggle.State.CONTENT);
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
        }
    };

    /**
     * First step of the fresh-load chain. It replaces the resource state arrays with the server's
     * map.
     */
    private OviaCallback<StateMapResponse> stateMapCallback
            = new CallbackAdapter<StateMapResponse>() {
        @Override
        public void onResponseSucceeded(StateMapResponse result) {
            applyStateMap(result);
        }

        private void applyStateMap(StateMapResponse mapResponse) {
            // Copies keys and labels in the map's iteration order, then appends the "select" hint.
            // For example 3 entries give values of length 3 and labels of length 4, with index 3
            // holding the hint.
            Map<String, String> stateMap = mapResponse.getStateMap();
            // A null or empty map starts no further loading, so the progress state stays on
            // screen.
            if (stateMap != null && !stateMap.isEmpty()) {
                stateValues = new String[stateMap.size()];
                stateLabels = new String[stateMap.size() + 1];
                int i = 0;
                Iterator<String> iterator = stateMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    stateValues[i] = key;
                    stateLabels[i] = stateMap.get(key);
                    i++;
                }
                stateLabels[stateLabels.length - 1] = getString(R.string.select);
                loadStateSpinner();
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            // On failure, the getters fall back to the resource arrays, and the chain continues.
            loadStateSpinner();
        }
    };

    /**
     * Fills the properties that were missing locally, then picks the state or asks the server to
     * calculate one.
     */
    private OviaCallback<List<ResponseData>> insuranceStateCallback
            = new CallbackAdapter<List<ResponseData>>() {
        @Override
        public void onResponseSucceeded(List<ResponseData> result) {
            applyInsuranceState(result);
        }

        private void applyInsuranceState(List<ResponseData> result) {
            // Guards against a null saved state so the fields below can be written.
            if (savedInsurance == null) {
                savedInsurance = new InsuranceState();
            }
            for (ResponseData data : result) {
                switch (data.getProperty()) {
                    // insurer
                    case 513:
                        // An empty data list leaves the saved value unchanged.
                        if (data.getData().size() > 0) {
                            savedInsurance.insuranceId = data.getData().get(0).getIntValue();
                        }
                        break;
                    // insurance state
                    case 527:
                        if (data.getData().size() > 0) {
                            savedInsurance.insuranceState = data.getData().get(0).getStringValue();
                        }
                        break;
                    // other insurer
                    case 187:
                        if (data.getData().size() > 0) {
                            savedInsurance.insuranceOther = data.getData().get(0).getStringValue();
                        }
                        break;
                }
            }
            // A known state goes straight to selectState; otherwise the server's calculated state
            // is requested.
            if (!TextUtils.isEmpty(savedInsurance.insuranceState)) {
                selectState(savedInsurance.insuranceState);
            } else {
                OviaCall<List<ResponseData>> call = getActivityDelegate().getRestService().getCalculatedState(calculatedStateCallback);
                addPendingCall(call);
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            // Even when the fetch fails, the chain continues with the calculated state.
            OviaCall<List<ResponseData>> call = getActivityDelegate().getRestService().getCalculatedState(calculatedStateCallback);
            addPendingCall(call);
        }
    };

    private OviaCallback<String> calculatedStateCallback
            = new CallbackAdapter<String>() {
        @Override
        public void onResponseSucceeded(String result) {
            applyCalculatedState(result);
        }

        private void applyCalculatedState(String state) {
            selectState(state);
        }

        @Override
        public void onResponseFailed(RestError error) {
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            // An empty state skips the insurer list and continues with the employer.
            selectState("");
        }
    };

    /**
     * Fills the insurer spinner during the initial chain, then continues with the employer.
     */
    private OviaCallback<List<ResponseInsurance>> insurerListCallback
            = new CallbackAdapter<List<ResponseInsurance>>() {
        @Override
        public void onResponseSucceeded(List<ResponseInsurance> result) {
            applyInsurerList(result);
        }

        private void applyInsurerList(List<ResponseInsurance> result) {
            insurerSpinner.setEnabled(true);
            // Only the first response element's data is used.
            List<Insurance> data = result.get(0).getData();
            // Position 0 becomes a placeholder with id -1. Real insurers start at position 1,
            // which is why updateFormViews treats a position above 0 as a real choice.
            data.add(0, new Insurance(-1, getString(R.string.select)));
            final ArrayAdapter<Insurance> adapter =
                    new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item_setting, data);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            insurerSpinner.setAdapter(adapter);
            insurerSpinner.setEnabled(true);
            // Runs after the adapter is set, so loadEmployerState can select the saved insurer in
            // the new list.
            loadEmployerState();
        }

        @Override
        public void onResponseFailed(RestError error) {
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            // On failure, the employer still loads so the chain can reach updateFormViews.
            loadEmployerState();
        }
    };

    /**
     * Applies the saved employer to the field and the saved insurance, then loads the forms.
     */
    private OviaCallback<List<ResponseData>> employerCallback
            = new CallbackAdapter<List<ResponseData>>() {
        @Override
        public void onResponseSucceeded(List<ResponseData> result) {
            applyEmployerState(result);
        }

        private void applyEmployerState(List<ResponseData> result) {
            // These defaults stay when a property is absent. Id 0 then fails the "id >= 1" check
            // in validateInput.
            int employerId = 0;
            String name = "";
            String otherName = "";
            for (ResponseData data : result) {
                switch (data.getProperty()) {
                    // employer
                    case 227:
                        if (data.getData().size() > 0) {
                            employerId = data.getData().get(0).id;
                            name = data.getData().get(0).getName();
                        }
                        break;
                    // other employer
                    case 228:
                        if (data.getData().size() > 0) {
                            otherName = data.getData().get(0).getStringValue();
                        }
                        break;
                }
            }
            if (savedInsurance != null) {
                savedInsurance.employerId = employerId;
                savedInsurance.employerOther = otherName;
            }
            // The non-listed employer (id 1) shows its free text; every other id shows the listed
            // name.
            employerText.setText(employerId == 1 ? otherName : name);
            employerText.setTag(employerId);
            // Forms load after the employer is known, so updateFormViews can choose between
            // employer and insurer forms.
            loadInsurersForms();
        }

        @Override
        public void onResponseFailed(RestError error) {
            // On failure, the field is restored from the saved insurance, but only when custom
            // employer text exists.
            if (!TextUtils.isEmpty(savedInsurance.employerOther)) {
                employerText.setText(savedInsurance.employerOther);
                employerText.setTag(savedInsurance.employerId);
            }
            loadInsurersForms();
        }
    };

    /**
     * Final step of the loading chains. Every path ends in updateFormViews, which shows the
     * content.
     */
    private OviaCallback<ResponseInsurersForms> insurerFormsCallback
            = new CallbackAdapter<ResponseInsurersForms>() {
        @Override
        public void onResponseSucceeded(ResponseInsurersForms result) {
            storeInsurerForms(result);
        }

        private void storeInsurerForms(ResponseInsurersForms result) {
            // Forms with an employer id above 1 are keyed by employer; all others are keyed by
            // insurer. A later form with a duplicate key replaces the earlier one.
            if (!result.getForms().isEmpty()) {
                for (InsurerForm form : result.getForms()) {
                    if (form.getEmployerId() > 1) {
                        employerFormsById.append(form.getEmployerId(), form);
                    } else {
                        insurerFormsById.append(form.getInsurerId(), form);
                    }
                }
            }
            // Initial display: the switch is checked and the form may be prefilled from the
            // configuration.
            updateFormViews(true, true);
        }

        @Override
        public void onResponseFailed(RestError error) {
            updateFormViews(true, true);
        }
    };

    /**
     * Used when the user changes the state, as opposed to the initial chain.
     */
    private OviaCallback<List<ResponseInsurance>> insurerListRefreshCallback = new CallbackAdapter<List<ResponseInsurance>>() {
        @Override
        public void onResponseSucceeded(List<ResponseInsurance> result) {
            applyInsurerListRefresh(result);
        }

        private void applyInsurerListRefresh(List<ResponseInsurance> result) {
            insurerSpinner.setEnabled(true);
            List<Insurance> data = result.get(0).getData();
            data.add(0, new Insurance(-1, getString(R.string.select)));
            final ArrayAdapter<Insurance> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item_setting, data);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            insurerSpinner.setAdapter(adapter);
            insurerSpinner.setEnabled(true);
            // Refreshes the form with the switch unchecked, because a new insurer list resets the
            // selection to the placeholder.
            updateFormViews(false, true);
        }

        @Override
        public void onResponseFailed(RestError error) {
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            // On failure, the spinner stays disabled with its previous adapter.
            insurerSpinner.setEnabled(false);
            updateFormViews(false, true);
        }
    };

    /**
     * Protected so subclasses can log a different event.
     */
    protected void trackFormSaved() {
        getActivityDelegate().getAnalytics().logEvent("HealthPlanFormSaved");
    }

    /**
     * Protected so subclasses can change how the terms and privacy pages open.
     */
    protected Intent createWebIntent(String url, String title, boolean useApiHeaders) {
        return BaseWebViewActivity.createIntent(getActivity(), url, title, useApiHeaders);
    }

    /**
     * Navigates back only when the message is empty.
     */
    protected void finishIfEmpty(String error) {
        if (TextUtils.isEmpty(error)) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Rebuilds the terms links, switch visibility and eligibility form from the current
     * selections. The listeners are detached first and re-attached at the end, so this is also
     * where the spinners and employer field first become interactive.
     */
    private void updateFormViews(boolean checked, boolean runUpdateForm) {
        stateSpinner.setOnItemSelectedListener(null);
        insurerSpinner.setOnItemSelectedListener(null);
        employerText.setOnClickListener(null);

        // An empty string means no employer; that value goes into the links.
        String employerId = employerText.getTag() instanceof Integer
                ? String.valueOf(employerText.getTag())
                : "";
        // -1 when the spinner is hidden or nothing is selected. The placeholder also yields -1
        // through its id.
        int insuranceId = (insurerSpinner.getVisibility() == View.VISIBLE
                && insurerSpinner.getSelectedItem() != null)
                ? ((Insurance) insurerSpinner.getSelectedItem()).getId() : -1;

        IntentLinkSpannableStringBuilder linkSpannableStringBuilder
                = new IntentLinkSpannableStringBuilder(termsText, getString(R.string.terms_and_conditions_full));

        // With neither value known, the terms link is the parameterless privacy link. Otherwise
        // both values fill the template; for example no employer and insurer 5 give "" and 5.
        String termsUrl = TextUtils.isEmpty(employerId) && insuranceId == -1
                ? getString(R.string.dynamic_privacy_link_no_param)
                : getString(R.string.dynamic_terms_link, employerId, insuranceId);
        linkSpannableStringBuilder.addIntentLink(getString(R.string.terms_and_conditions),
                createWebIntent(termsUrl, getString(R.string.terms_and_conditions_title), false));
        // The privacy link is always formatted with both values, even when they are "" and -1.
        linkSpannableStringBuilder.addIntentLink(getString(R.string.terms_and_conditions_your_privacy),
                createWebIntent(
                        getString(R.string.dynamic_privacy_link, employerId, insuranceId),
                        getString(R.string.privacy_policy), false));
        linkSpannableStringBuilder.applyToTextView();

        // The consent switch shows once an employer name exists or a real insurer (position above
        // 0) is chosen. Its checked state comes from the caller.
        if (!TextUtils.isEmpty(employerText.getText()) || insurerSpinner.getSelectedItemPosition() > 0) {
            switchBox.setVisibility(View.VISIBLE);
            switchLabel.setVisibility(View.VISIBLE);
            switchBox.setChecked(checked);
        } else {
            switchBox.setVisibility(View.GONE);
            switchLabel.setVisibility(View.GONE);
        }

        updateEligibilityForm(runUpdateForm);

        // Re-attaching here and switching to content makes this the end point of every loading
        // path.
        stateSpinner.setOnItemSelectedListener(this);
        insurerSpinner.setOnItemSelectedListener(this);
        employerText.setOnClickListener(this);
        contentToggle.setState(ProgressShowToggle.State.CONTENT);
    }

    /**
     * Chooses one form: an employer-specific form when the employer id is above 1 and one exists,
     * otherwise the selected insurer's form. With no form, the title and intro are hidden and the
     * default switch label is used.
     */
    private void updateEligibilityForm(boolean prefillForm) {
        // -1 when the employer tag is absent, which skips the employer branch.
        int employerId = employerText.getTag() != null ? (Integer) employerText.getTag() : -1;
        InsurerForm form = null;
        if (employerId > 1 && employerFormsById.get(employerId) != null) {
            form = employerFormsById.get(employerId);
        } else if (insurerSpinner.getSelectedItem() != null) {
            form = insurerFormsById.get(((Insurance) insurerSpinner.getSelectedItem()).getId());
        }
        if (form != null && form.getShowEligibilityForm()) {
            // Prefills only when asked and only while the form is still hidden, so an already
            // visible form keeps the user's edits.
            if (prefillForm && formContainer.getVisibility() == View.GONE) {
                if (!TextUtils.isEmpty(configuration.getUserFirstName())) {
                    firstNameEdit.setText(configuration.getUserFirstName());
                }
                if (!TextUtils.isEmpty(configuration.getUserLastName())) {
                    lastNameEdit.setText(configuration.getUserLastName());
                }
                if (!TextUtils.isEmpty(configuration.getZipCode())) {
                    zipCodeEdit.setText(configuration.getZipCode());
                }
                if (!TextUtils.isEmpty(configuration.getUserBirthDate())) {
                    dateOfBirthText.setText(configuration.getFormattedUserBirthDate("MMMM dd, yyyy"));
                }
            }
            // Visibility here decides whether save includes the personal fields and whether it
            // runs the eligibility check.
            formContainer.setVisibility(View.VISIBLE);
        } else {
            formContainer.setVisibility(View.GONE);
        }
        if (form != null && !TextUtils.isEmpty(form.getTitle())) {
            formTitle.setVisibility(View.VISIBLE);
            formTitle.setText(form.getTitle());
        } else {
            formTitle.setVisibility(View.GONE);
        }
        if (form != null && !TextUtils.isEmpty(form.getIntroText())) {
            introText.setVisibility(View.VISIBLE);
            introText.setText(form.getIntroText());
        } else {
            introText.setVisibility(View.GONE);
        }
        // The switch label falls back to the generic terms text.
        if (form != null && !TextUtils.isEmpty(form.getSwitchText())) {
            switchLabel.setText(form.getSwitchText());
        } else {
            switchLabel.setText(R.string.default_terms_conditions);
        }
    }

    /**
     * Rebuilds the new view from the bundle and retained adapters without network calls. It runs
     * only when onActivityCreated receives a non-null bundle.
     */
    private void restoreState() {
        HintAdapter stateAdapter =
                HintAdapter.create(getActivity(), getStateLabels(),
                        R.layout.simple_spinner_dropdown_item_setting);

        stateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // -1 restores "no employer" when the id was never stored.
        employerText.setText(savedStateBundle.getString(SAVED_EMPLOYER_NAME));
        employerText.setTag(savedStateBundle.getInt(SAVED_STATE_COLLECTION_EMPLOYER_ID, -1));

        stateSpinner.setAdapter(stateAdapter);
        // Passing false to setSelection selects the restored positions without animating.
        stateSpinner.setSelection(savedStateBundle.getInt(SAVED_STATE_COLLECTION_STATE), false);
        // The adapter captured in onPause; a null one leaves the insurer spinner empty.
        insurerSpinner.setAdapter(insurerAdapter);
        insurerSpinner.setSelection(savedStateBundle.getInt(SAVED_STATE_COLLECTION_INSURANCE), false);

        otherInsurerEdit.setText(savedStateBundle.getString(SAVED_STATE_COLLECTION_INSURANCE_OTHER));
        // Passing false skips copying configuration values into the form fields.
        updateFormViews(savedStateBundle.getBoolean(SAVED_STATE_COLLECTION_INSURANCE_SWITCH), false);

        if (getView() instanceof ScrollView) {
            final ScrollView scrollView = (ScrollView) getView();
            // Posted so the scroll runs after layout, once the content height allows the offset.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(savedStateBundle.getInt(SAVED_STATE_COLLECTION_INSURANCE_SCROLL_X),
                            savedStateBundle.getInt(SAVED_STATE_COLLECTION_INSURANCE_SCROLL_Y));
                }
            });
        }
    }

    /**
     * Checks run in order and the first failure wins. An unchecked visible switch shows a dialog
     * instead of a snackbar.
     */
    private boolean validateInput() {
        int errorResult = 0;
        // With no insurer list and no employer, the user has not picked a state.
        if (insurerSpinner.getAdapter() == null && TextUtils.isEmpty(employerText.getText())) {
            errorResult = R.string.err_empty_state;
        } else if (otherInsurerEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(otherInsurerEdit.getText())) {
            errorResult = R.string.err_empty_insurer;
        } else if ((employerText.getTag() == null || (int) employerText.getTag() < 1)
                && insurerSpinner.getVisibility() == View.VISIBLE && ((Insurance) insurerSpinner.getSelectedItem()).getId() < 0) {
            // No employer (tag missing or below 1) while the visible insurer spinner is on an item
            // with a negative id, such as the placeholder. For example an employer tag of 0 with
            // "select" chosen gives this error.
            errorResult = R.string.err_employer;
        } else if (switchBox.getVisibility() == View.VISIBLE && !switchBox.isChecked()) {
            // The visible consent switch must be checked before saving.
            new OviaAlertDialog
                    .Builder()
                    .setTitle(getString(R.string.u_r_done))
                    .setMessage(getString(R.string.err_switch))
                    .setAlertMode()
                    .build()
                    .showSafely(getFragmentManager());
            return false;
        }
        // A snackbar shows the first error found, and save is blocked.
        if (errorResult != 0) {
            OviaSnackbar.makeSnackbar(getView(), errorResult, Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Falls back to the resource array only when the state map did not supply values.
     */
    private String[] getStateValues() {
        if (stateValues == null) {
            stateValues = getResources().getStringArray(R.array.state_values);
        }
        return stateValues;
    }

    /**
     * Resource fallback for the labels, read lazily like the values.
     */
    private String[] getStateLabels() {
        if (stateLabels == null) {
            stateLabels = getResources().getStringArray(R.array.state_labels);
        }
        return stateLabels;
    }

    /**
     * A null array or an out-of-range position such as the hidden hint index returns false.
     */
    private static <T> boolean isIndexValid(T[] data, int position) {
        return data != null && position >= 0 && position < data.length;
    }

    /**
     * Hides the last item, which holds the hint shown as the initial selection.
     */
    public static class HintAdapter extends ArrayAdapter<CharSequence> {

        /**
         * The String array is passed as CharSequence[] through array covariance. spinnerItem is
         * the layout for the closed spinner.
         */
        public static HintAdapter create(Context context, String[] data, int spinnerItem) {
            return new HintAdapter(context, spinnerItem, data);
        }

        public HintAdapter(Context context, int resource, CharSequence[] objects) {
            super(context, resource, objects);
        }

        /**
         * Reports one fewer item so the trailing hint never appears in the dropdown. The spinner
         * can still select that index because the underlying list keeps it; for example 4 labels
         * give a count of 3. An empty list stays at 0.
         */
        @Override
        public int getCount() {
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }
}
