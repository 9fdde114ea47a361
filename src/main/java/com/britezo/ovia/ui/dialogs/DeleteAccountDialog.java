/*
 * Shows an account-deletion dialog that only goes ahead once the user types a confirmation word
 * taken from a string resource. Both the delete button and the keyboard Done action call
 * confirmDeletion, which checks the typed text and then either flags an error or dismisses and
 * notifies the listener. The listener lives in a plain field set by newInstance rather than in the
 * arguments, so a system-recreated copy has a null listener.
 */
package com.britezo.ovia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.BaseDialogFragment;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.ui.view.TextView;

public class DeleteAccountDialog extends BaseDialogFragment {

    private EditText confirmInput;
    private DeleteAccountListener listener;

    public static DeleteAccountDialog newInstance(DeleteAccountListener listener) {
        DeleteAccountDialog dialog = new DeleteAccountDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_account, null);

        TextView message = (TextView) view.findViewById(R.id.delete_account_message);
        // The expected word is inserted into the message so the user can see what to type.
        message.setText(getString(R.string.delete_account_dialog_message, getString(R.string.delete_confirm_input)));

        confirmInput = (EditText) view.findViewById(R.id.delete_account_edit);
        confirmInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done is consumed; other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmDeletion();
                    handled = true;
                }
                return handled;
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel_delete);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteAccountDialog.this.dismiss();
            }
        });

        TextView delete = (TextView) view.findViewById(R.id.btn_yes_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeletion();
            }
        });

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        // Set after create() because it needs the dialog's window, which may be null, to force the
        // soft keyboard open while the field has focus.
        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * The input is lowercased and trimmed, but the resource word is compared as-is, so it only
     * matches if stored in lowercase without surrounding spaces.
     */
    private void confirmDeletion() {
        if (!TextUtils.equals(confirmInput.getText().toString().toLowerCase().trim(),
                getString(R.string.delete_confirm_input))) {
            confirmInput.setError(getString(R.string.delete_invalid_input,
                    getString(R.string.delete_confirm_input)));
            return;
        }
        // The dialog closes before the listener runs, and the null check covers a recreated
        // instance.
        dismiss();
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    public interface DeleteAccountListener {
        void onConfirmed();
    }
}
