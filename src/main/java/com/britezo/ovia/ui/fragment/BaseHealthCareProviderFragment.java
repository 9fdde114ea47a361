/*
 * Edits a doctor record made of name, state, email, phone and hospital, then sends it back through
 * the REST service. Loading runs as a chain. onViewCreated fetches the state map, then the latest
 * stored values. If none are stored, it fetches a calculated state, and finally it fetches the
 * hospital list for the state so it can show the hospital name. Form data lives in the views
 * themselves: stateView's tag holds the state code and hospitalView's tag holds the Integer
 * hospital id. The done menu item validates and saves, and a later settings broadcast closes the
 * screen. Subclasses supply what happens after a save and how hospitals are picked.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.Data;
import com.britezo.ovia.model.DoctorProviderHospitalUpdate;
import com.britezo.ovia.model.Hospital;
import com.britezo.ovia.model.HospitalSearchResponse;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.ResponseData;
import com.britezo.ovia.model.enums.DialogType;
import com.britezo.ovia.model.enums.StateMapResponse;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.dialogs.OnTextSetListener;
import com.britezo.ovia.ui.dialogs.SpinnerInputDialogFragment;
import com.britezo.ovia.ui.dialogs.TextInputDialog;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.PhoneNumberValidator;
import com.britezo.ovia.utils.StringEmptyValidator;
import com.britezo.ovia.utils.UserEmailValidator;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Validator;

import java.util.List;
import java.util.Map;

public abstract class BaseHealthCareProviderFragment extends BaseFragment
        implements View.OnClickListener {

    TextView nameView;
    TextView stateView;
    TextView emailView;
    TextView phoneView;
    TextView hospitalView;
    ProgressShowToggle progressToggle;

    /**
     * Parallel arrays: stateValues[i] is the code for stateLabels[i]. When built by setStateMap,
     * the labels array has one extra trailing entry. When still null, both are loaded lazily from
     * resources.
     */
    protected String[] stateValues;
    protected String[] stateLabels;

    /**
     * The row whose dialog was opened last; the text dialog's listener reads this field when the
     * text is set.
     */
    private TextView inputTarget;
    /**
     * Set only after a successful update, and consumed by the next onServiceStatusChanged.
     */
    private boolean dataSaved;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the done item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.doctor_health_care_provider);
        View contentView = inflater.inflate(R.layout.fragment_health_care_provider, container, false);
        nameView = (TextView) contentView.findViewById(R.id.name);
        stateView = (TextView) contentView.findViewById(R.id.state);
        emailView = (TextView) contentView.findViewById(R.id.email);
        phoneView = (TextView) contentView.findViewById(R.id.phone);
        hospitalView = (TextView) contentView.findViewById(R.id.hospital);

        contentView.findViewById(R.id.row_name).setOnClickListener(this);
        contentView.findViewById(R.id.row_state).setOnClickListener(this);
        contentView.findViewById(R.id.row_email).setOnClickListener(this);
        contentView.findViewById(R.id.row_phone_number).setOnClickListener(this);
        contentView.findViewById(R.id.row_hospital).setOnClickListener(this);

        // The screen starts in PROGRESS and only shows content when a callback in the load chain
        // switches the toggle.
        progressToggle = new ProgressShowToggle(getActivity(),
                contentView.findViewById(R.id.progress),
                contentView.findViewById(R.id.content),
                ProgressShowToggle.State.PROGRESS);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super so the settings receiver is registered before the load chain
        // starts.
        loadStateMap();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK. The hospital id falls back to 1 when the extra is
        // missing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The tag must stay an Integer, because saveProvider and the hospital callbacks cast
            // it back.
            hospitalView.setText(data.getStringExtra("keyHospitalName"));
            hospitalView.setTag(data.getIntExtra("keyHospitalId", 1));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the activity's items so only the done item is shown.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.done_menu_item) {
            saveProvider();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onServiceStatusChanged(int status, Intent intent) {
        // Any settings broadcast lands here, but only the first one after a successful save closes
        // the screen, because the flag is reset before going back.
        if (dataSaved) {
            dataSaved = false;
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        String fragmentTag = null;
        DialogType dialogType = null;
        DialogFragment target = null;
        Object initialValue = null;
        Validator<String> validator = null;
        String title = null;
        String[] items = null;
        // Name ORs in sentence capitalisation, while email and phone replace this type entirely.
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (v.getId() == R.id.row_name) {
            initialValue = nameView.getText();
            title = getString(R.string.name);
            dialogType = DialogType.SIMPLE_TEXT;
            inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            validator = new StringEmptyValidator(R.string.wrong_value);
            inputTarget = nameView;
        } else if (v.getId() == R.id.row_state) {
            // The tag holds a state code, and the spinner shows a hint at position 0, so a found
            // index is shifted by one. For example, a code at stateValues[2] opens the spinner at
            // 3, and an unknown or empty code gives -1.
            int state = indexOfState((String) stateView.getTag());
            if (state != -1) {
                state++; //offset for hint
            } else {
                state = -1;
            }
            initialValue = state;
            items = getStateLabels();
            title = getString(R.string.state);
            dialogType = DialogType.SPINNER;
            inputTarget = stateView;
        } else if (v.getId() == R.id.row_email) {
            initialValue = emailView.getText();
            title = getString(R.string.email);
            dialogType = DialogType.SIMPLE_TEXT;
            inputType = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            validator = new UserEmailValidator(R.string.error_incorrect_email);
            inputTarget = emailView;
        } else if (v.getId() == R.id.row_phone_number) {
            initialValue = phoneView.getText();
            title = getString(R.string.phone_number);
            dialogType = DialogType.SIMPLE_TEXT;
            inputType = InputType.TYPE_CLASS_PHONE;
            validator = new PhoneNumberValidator(R.string.error_incorrect_phone_number);
            inputTarget = phoneView;
        } else if (v.getId() == R.id.row_hospital) {
            // No dialog is built for this row: dialogType stays null, so target stays null and
            // nothing is shown below.
            String stateTag = (String) stateView.getTag();
            if (TextUtils.isEmpty(stateTag)) {
                OviaSnackbar.makeSnackbar(getView(), R.string.select_state, Snackbar.LENGTH_SHORT).show();
            } else {
                loadHospitalsForState(stateTag);
            }
        }

        if (dialogType == DialogType.SIMPLE_TEXT) {
            DialogFragment df = TextInputDialog.newInstance(
                    title,
                    String.valueOf(initialValue),
                    inputType,
                    validator,
                    new OnTextSetListener() {
                        @Override
                        public void onTextSet(String value) {
                            inputTarget.setText(value);
                        }
                    },
                    false);
            target = df;
            fragmentTag = "TextInputDialog";
        }
        if (dialogType == DialogType.SPINNER) {
            final DialogFragment f =
                    SpinnerInputDialogFragment.newHintInstance(
                            title,
                            Integer.valueOf(initialValue.toString()),
                            items,
                            new SpinnerInputDialogFragment.OnSpinnerSetListener() {
                                @Override
                                public void onSpinnerSet(int value) {
                                    // The selected position counts the hint, so 1 is subtracted.
                                    // For example, position 3 reads labels[2] and values[2].
                                    int valueExceptHint = value - 1;
                                    // Only a real change of state clears the hospital, so a
                                    // hospital from another state is not kept; picking the same
                                    // state again leaves everything as it was.
                                    if (!TextUtils.equals(stateView.getText(), getStateLabels()[valueExceptHint])) {
                                        hospitalView.setText(null);
                                        hospitalView.setTag(null);
                                        stateView.setTag(getStateValues()[valueExceptHint]);
                                        stateView.setText(getStateLabels()[valueExceptHint]);
                                    }
                                }
                            });
            target = f;
            fragmentTag = "spinner_input_dialog_fragment";
        }

        if (target != null) {
            // The dialogs are framework DialogFragments, so they go on the activity's framework
            // FragmentManager rather than the support one.
            target.show(getActivity().getFragmentManager(), fragmentTag);
        }
    }

    private void loadStateMap() {
        // First step of the load chain; the returned call is queued so onStop can cancel it.
        addPendingCall(getActivityDelegate().getRestService().getInsurersStateMap(stateMapCallback));
    }

    private void loadProviderData() {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        // Asks for the three property ids 217, 225 and 226 in one request; latestValueCallback
        // switches on the same three ids.
        OviaCall call = getActivityDelegate().getRestService().getLatestValue(
                AppUtils.joinIntegers(new int[]{217, 225, 226}),
                latestValueCallback);
        addPendingCall(call);
    }

    private void loadCalculatedState() {
        OviaCall call = getActivityDelegate().getRestService().getCalculatedState(calculatedStateCallback);
        addPendingCall(call);
    }

    private void loadHospitals() {
        String state = (String) stateView.getTag();
        // Without a state code there is nothing to look up, so the chain ends here and the content
        // is shown.
        if (TextUtils.isEmpty(state)) {
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
            return;
        }
        OviaCall call = getActivityDelegate().getRestService().getHospitalList(state, hospitalListCallback);
        addPendingCall(call);
    }

    private void saveProvider() {
        if (validateInput()) {
            // Strips every non-digit, so "(555) 010-1234" is sent as "5550101234".
            String plainPhone = phoneView.getText().toString().replaceAll("\\D", "");
            final DoctorProviderHospitalUpdate viewModel = new DoctorProviderHospitalUpdate(nameView.getText().toString(),
                    (String) stateView.getTag(),
                    emailView.getText().toString(),
                    plainPhone,
                    (Integer) hospitalView.getTag(),
                    hospitalView.getText().toString());
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            OviaCall call = getActivityDelegate().getRestService().updateData(viewModel, updateCallback);
            addPendingCall(call);
        }
    }

    /**
     * Only name and state are checked here, because email and phone are checked by their dialog
     * validators as they are entered.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameView.getText())) {
            OviaSnackbar.makeSnackbar(getView(), R.string.enter_name, Snackbar.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(stateView.getText())) {
            OviaSnackbar.makeSnackbar(getView(), R.string.select_state, Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Linear scan of the state codes; returns -1 for an empty code or one not in the list.
     */
    private int indexOfState(String state) {
        if (TextUtils.isEmpty(state)) {
            return -1;
        }
        for (int i = 0; i < getStateValues().length; i++) {
            if (getStateValues()[i].equals(state)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On failure the chain still continues with loadProviderData, and the state arrays then fall
     * back to resources.
     */
    private OviaCallback<StateMapResponse> stateMapCallback = new CallbackProgressAdapter() {

        @Override
        public void onResponseSucceeded(final Object result) {
            onStateMapReceived((StateMapResponse) result);
        }

        public void onStateMapReceived(final StateMapResponse response) {
            // super is called from this typed helper, so the adapter's own success handling still
            // runs after the cast.
            super.onResponseSucceeded(response);
            setStateMap(response.getStateMap());
            loadProviderData();
        }


        @Override
        public void onResponseFailed(RestError error) {
            super.onResponseFailed(error);
            loadProviderData();
        }
    };


    /**
     * Used when no stored doctor data exists, to fill the state from the server's calculation
     * before loading hospitals.
     */
    private OviaCallback<String> calculatedStateCallback = new CallbackProgressAdapter() {
        @Override
        public void onResponseSucceeded(final Object result) {
            onCalculatedStateReceived((String) result);
        }

        public void onCalculatedStateReceived(final String response) {
            super.onResponseSucceeded(response);
            stateView.setTag(response);
            int state = indexOfState(response);
            // An unknown code still sets the tag but leaves the label blank.
            stateView.setText(state != -1 ? getStateLabels()[state] : null);
            loadHospitals();
        }

        @Override
        public void onResponseFailed(RestError error) {
            super.onResponseFailed(error);
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
        }
    };


    private OviaCallback<List<ResponseData>> latestValueCallback = new CallbackAdapter() {

        @Override
        public void onResponseSucceeded(final Object result) {
            onLatestValuesReceived((List<ResponseData>) result);
        }

        public void onLatestValuesReceived(final List<ResponseData> response) {
            // With no stored values at all, the state comes from the calculated-state request
            // instead.
            if (response.isEmpty()) {
                loadCalculatedState();
            } else {
                for (ResponseData item : response) {
                    switch (item.getProperty()) {
                        case 217:
                            List<Data> doctorData = item.getData();
                            if (doctorData.isEmpty()) {
                                loadCalculatedState();
                                // This break only leaves the inner switch, so the remaining
                                // properties are still processed and loadHospitals still runs
                                // after the loop.
                                break;
                            }
                            for (Data data : doctorData) {
                                String value = data.getStringValue();
                                // Types 1 to 4 fill name, state code, email and phone; any other
                                // type is ignored.
                                switch (data.type) {
                                    case 1:
                                        nameView.setText(value);
                                        break;
                                    case 2:
                                        stateView.setTag(value);
                                        int state = indexOfState(value);
                                        stateView.setText(state != -1 ? getStateLabels()[state] : null);
                                        break;
                                    case 3:
                                        emailView.setText(value);
                                        break;
                                    case 4:
                                        phoneView.setText(value);
                                        break;
                                }
                            }
                            break;
                        case 225:
                            if (!item.getData().isEmpty()) {
                                // Only the first entry is read, and it becomes the Integer tag
                                // that saveProvider sends.
                                int hospitalId = item.getData().get(0).getIntValue();
                                hospitalView.setTag(hospitalId);
                            }
                            break;
                        case 226:
                            // The stored name is used only when the id is 1; for any other id the
                            // name is taken from the hospital list in hospitalListCallback, which
                            // skips id 1.
                            if (!item.getData().isEmpty()
                                    && hospitalView.getTag() != null
                                    && (Integer) hospitalView.getTag() == 1) {
                                hospitalView.setText(item.getData().get(0).getStringValue());
                            }
                            break;
                    }
                }
                // Runs once after all properties, so the hospital lookup sees the state and
                // hospital id just set.
                loadHospitals();
            }
        }


        @Override
        public void onResponseFailed(RestError error) {
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
        }
    };

    private OviaCallback<HospitalSearchResponse> hospitalListCallback = new CallbackProgressAdapter() {

        @Override
        public void onResponseSucceeded(final Object result) {
            onHospitalListReceived((HospitalSearchResponse) result);
        }

        public void onHospitalListReceived(final HospitalSearchResponse response) {
            // The list is searched only for an id other than 1, because for id 1 the stored name
            // is already shown. The first hospital whose id matches supplies the name.
            if (stateView.getTag() != null &&
                    hospitalView.getTag() != null &&
                    (Integer) hospitalView.getTag() != 1) {
                for (Hospital item : response.getHospitalList()) {
                    // The Integer tag is unboxed, so ids are compared by value.
                    if (item.getId() == (Integer) hospitalView.getTag()) {
                        hospitalView.setText(item.getName());
                        break;
                    }
                }
            }
            // The last step of the chain; content is shown whether or not a match was found.
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
        }

        @Override
        public void onResponseFailed(RestError error) {
            super.onResponseFailed(error);
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
        }
    };

    OviaCallback<PropertiesStatus> updateCallback = new CallbackAdapter() {

        @Override
        public void onResponseSucceeded(final Object result) {
            onUpdateReceived((PropertiesStatus) result);

        }

        public void onUpdateReceived(final PropertiesStatus response) {
            // On success the progress view stays up, and the screen closes on the next settings
            // broadcast through onServiceStatusChanged. On a rejected update, the content returns
            // with the server's message.
            if (response.isSuccess()) {
                dataSaved = true;
                onDataSaved();
                getActivityDelegate().getAnalytics().logEvent("DoctorFormSaved");
            } else {
                progressToggle.setState(ProgressShowToggle.State.CONTENT);
                OviaSnackbar.makeSnackbar(getView(), response.getErrorMessage(), Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
        }

    };

    /**
     * A null or empty map keeps the current arrays, or the resource fallback when none exist yet.
     * Entries follow the map's key iteration order. For example, a two-entry map gives two values
     * and three labels, with the "select" text at labels[2].
     */
    private void setStateMap(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            // fallback
            return;
        }
        stateValues = new String[map.size()];
        stateLabels = new String[map.size() + 1];
        int i = 0;
        for (String key : map.keySet()) {
            stateValues[i] = key;
            stateLabels[i] = map.get(key);
            i++;
        }
        stateLabels[stateLabels.length - 1] = getString(R.string.select);
    }

    /**
     * Loaded from resources only if setStateMap has not filled the arrays first.
     */
    private String[] getStateValues() {
        if (stateValues == null) {
            stateValues = getResources().getStringArray(R.array.state_values);
        }
        return stateValues;
    }

    private String[] getStateLabels() {
        if (stateLabels == null) {
            stateLabels = getResources().getStringArray(R.array.state_labels);
        }
        return stateLabels;
    }

    /**
     * Called after the server confirms the update, before the analytics event is logged.
     */
    protected abstract void onDataSaved();

    /**
     * Called from the hospital row with a non-empty state code; setting hospitalView's text and
     * Integer tag is left to the implementation.
     */
    protected abstract void loadHospitalsForState(String state);
}
