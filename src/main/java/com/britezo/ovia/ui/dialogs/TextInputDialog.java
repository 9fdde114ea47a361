package com.britezo.ovia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.BaseDialogFragment;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.utils.Validator;

/** Dialog to enter text values */
public class TextInputDialog extends BaseDialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {

    private EditText inputField;
    private OnTextSetListener listener;
    private Validator<String> validator;

    /** Creates a new instance of the text input dialog
     * @param title title for dialog
     * @param value initial value
     * @param type input type
     * @param validator value validator
     * @param listener callback
     * @return created instance
     */
    public static TextInputDialog newInstance(String title, String value, int type, Validator<String> validator, OnTextSetListener listener) {
        return newInstance(title, value, type, validator, listener, true);
    }

    /**
     * Creates a new instance of the text input dialog
     * @param title title for the dialog
     * @param value initial value
     * @param type input type
     * @param validator value validator
     * @param listener callback
     * @param isMaterialStyle whether or not dialog should be material style
     * @return created instance
     */
    public static TextInputDialog newInstance(String title, String value, int type, Validator<String> validator,
                                              OnTextSetListener listener, boolean isMaterialStyle) {
        TextInputDialog d = new TextInputDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("value", value);
        args.putInt("input_type", type);
        args.putBoolean("is_material_style", isMaterialStyle);
        d.setArguments(args);
        // The dialog can be dismissed with back or an outside touch without calling the listener.
        d.setCancelable(true);
        d.listener = listener;
        d.validator = validator;
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener and validator are not saved, so a copy restored with a recreated activity
        // has neither: it closes itself instead of taking any text and calling a null listener.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Uses the material layout when the flag is absent.
        boolean isMaterialStyle = getArguments().getBoolean("is_material_style", true);
        final View view = LayoutInflater.from(getActivity()).inflate(isMaterialStyle ? R.layout.dialog_text_input_material : R.layout.dialog_text_input, null);
        inputField = (EditText) view.findViewById(R.id.edit);
        inputField.setInputType(getArguments().getInt("input_type", InputType.TYPE_CLASS_TEXT));
        // A missing or null value becomes "". The text is trimmed and the cursor placed at its
        // end, so " abc " shows "abc" with the cursor at 3.
        String value = getArguments().getString("value", "").trim();
        inputField.setText(value);
        inputField.setSelection(value.length());
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInput();
                    handled = true;
                }
                return handled;
            }
        });
        // The material layout has its own title view and Done button. The plain layout uses the
        // builder's title and Save button.
        if (isMaterialStyle) {
            ((com.britezo.ovia.ui.view.TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title",
                    ""));
            view.findViewById(R.id.btn_done).setOnClickListener(this);
        } else {
            builder.setTitle(getArguments().getString("title",
                    ""));
            builder.setPositiveButton(R.string.save, this);
        }
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        inputField.setFocusable(true);
        // The dialog is shown before it is returned so that getButton on the next line finds the
        // created button.
        dialog.show();
        // Replacing the button's click listener removes the automatic dismiss. The dialog then
        // closes only when submitInput accepts the text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        submitInput();
    }

    @Override
    public void onClick(View v) {
        submitInput();
    }

    /**
     * A null validator accepts any text. A failed check shows the validator's error on the field
     * and keeps the dialog open.
     */
    private void submitInput() {
        // Focus moves to the field first, because an EditText error popup only appears while the
        // field has focus.
        inputField.requestFocus();
        if (validator == null || validator.validate(inputField.getText().toString())) {
            listener.onTextSet(inputField.getText().toString());
            dismiss();
        } else {
            int errorMessageId = validator != null ? validator.getErrorMessage() : R.string.wrong_value;
            inputField.setError(getString(errorMessageId));
        }
    }
}
