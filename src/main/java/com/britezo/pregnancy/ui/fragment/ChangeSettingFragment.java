/*
 * Dialog that edits one stored setting, identified by a numeric code string and a configuration
 * key passed as arguments. The code picks the form. Five codes get a text field prefilled with the
 * stored string. Three others get a spinner of fixed options whose 1-based index is stored as an
 * int, and any other code gets an empty spinner. The new value goes only to the listener set by
 * newInstance; this dialog writes nothing back to Configuration itself.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.fonts.Font;
import com.britezo.ovia.ui.fragment.BaseDialogFragment;

public class ChangeSettingFragment extends BaseDialogFragment {

    public static final String TAG = "change_setting_fragment";
    /**
     * Argument keys for the title, the code and the configuration key.
     */
    public static final String TITLE = "title";
    public static final String CODE = "code";
    public static final String KEY = "key";
    
    private String title;
    private String networkCode;
    private String configKey;
    private boolean isEditMode;
    private boolean isDismissingAllowed = true;
    private Configuration configuration;
    private OnSettingChangeListener listener;

    /**
     * Edit-mode dialogs pass the typed String and spinner dialogs pass an Integer, so the
     * listener's type must match the code used.
     */
    public static interface OnSettingChangeListener<T> {
        void onSettingChanged(T newValue);
    }

    /**
     * Passing a null title makes onCreate fall back to the change_value string, because
     * Bundle.getString returns its default when the stored value is null.
     */
    public static ChangeSettingFragment newInstance(String networkPropertyName, String configurationKey, OnSettingChangeListener listener) {
        return newInstance(null, networkPropertyName, configurationKey, listener);
    }

    public static ChangeSettingFragment newInstance(String title, String networkPropertyName, String configurationKey, OnSettingChangeListener listener) {
        ChangeSettingFragment fragment = new ChangeSettingFragment();
        
        Bundle bundle = new Bundle();
        bundle.putString(CODE, networkPropertyName);
        bundle.putString(KEY, configurationKey);
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);
        
        // The listener is kept on the instance, not in the arguments, so a recreated fragment has
        // none; each call site checks for null.
        fragment.setOnSettingChangeListener(listener);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here, so the fragment is expected to come from
        // newInstance.
        title = getArguments().getString(TITLE, getString(R.string.change_value));
        networkCode = getArguments().getString(CODE, "");
        configKey = getArguments().getString(KEY, "");
        // An empty or missing code or key fails at once with IllegalArgumentException.
        if (TextUtils.isEmpty(networkCode) || TextUtils.isEmpty(configKey)) {
			throw new IllegalArgumentException("Arguments for ChangeSettingFragment was not set");
		}
        isEditMode = getMode(networkCode);
        configuration = new Configuration(getActivity());
    }

    /**
     * Returns true only for codes 69, 47, 87, 41 and 88; every other code, including 90, 89 and
     * 40, uses the spinner layout.
     */
    private boolean getMode(String code) {
        boolean isEditMode = false;
        if (code.equals("69") || code.equals("47") || code.equals("87") || code.equals("41") || code.equals("88")) {
            isEditMode = true;
        }
        return isEditMode;
    }

    public void setOnSettingChangeListener(OnSettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        int customView = 0;
        if (isEditMode) {
            customView = R.layout.change_string_setting_fragment;
        } else {
            customView = R.layout.change_enum_setting_fragment;
        }
        View view = LayoutInflater.from(getActivity()).inflate(customView, null);
        builder.setView(view);
        builder.setTitle(title);
        if (isEditMode) {
            final EditText editText = (EditText) view.findViewById(R.id.edit);
            editText.setTypeface(Font.PRIMARY.get(getActivity()));
            String currentValue = configuration.getStringConfig(configKey);
            editText.setText(currentValue);
            // Puts the cursor after the existing text. This relies on getStringConfig returning a
            // non-null string.
            editText.setSelection(currentValue.length());
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String value = editText.getText().toString();
                        if (listener != null) {
                            listener.onSettingChanged(value);
                        }
                        return true;
                    }
                    return false;
                }
            });
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String value = editText.getText().toString();
                    if (listener != null) {
                        listener.onSettingChanged(value);
                    }
                    ChangeSettingFragment.this.dismiss();
                }
            });
        } else {
            Resources res = getActivity().getResources();
            final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
            int currentValue = configuration.getIntConfig(configKey);
            String[] data = null;
            // Options per code: 90 has four, 89 has three and 40 has two; any other code gives an
            // empty list.
            if (networkCode.equals("90")) {
                data = new String[]{res.getString(R.string.single), res.getString(R.string.twins), res.getString(R.string.multiple), res.getString(R.string.unknown)};
            } else if (networkCode.equals("89")) {
                data = new String[]{res.getString(R.string.male), res.getString(R.string.female), res.getString(R.string.unknown)};
            } else if (networkCode.equals("40")) {
                data = new String[]{res.getString(R.string.imperial), res.getString(R.string.metric)};
            } else {
                data = new String[]{};
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, data);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Stored values are 1-based: a stored 2 selects index 1, and a stored 0 stays at index
            // 0, the first option.
            spinner.setSelection(currentValue > 0 ? currentValue - 1 : currentValue);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Converts back to 1-based, so the first option saves 1. With an empty list
                    // the selected position is AdapterView.INVALID_POSITION, -1, which gives 0.
                    int value = spinner.getSelectedItemPosition() + 1;
                    if (listener != null) {
                        listener.onSettingChanged(value);
                    }
                    ChangeSettingFragment.this.dismiss();
                }
            });
        }

        return builder.create();
    }

}
