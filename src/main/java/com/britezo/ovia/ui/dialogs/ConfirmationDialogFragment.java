/*
 * Dialog that makes the user type a confirmation word, shown in its prompt, before an action goes
 * ahead. Pressing confirm compares the typed text with the word from resources. A mismatch puts an
 * error on the input field and keeps the dialog open, while a match dismisses it and notifies the
 * listener given to newInstance. Cancel or a touch outside only dismisses, without notifying.
 */
package com.britezo.ovia.ui.dialogs;

import com.britezo.pregnancy.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.britezo.ovia.ui.view.EditText;

import com.squareup.phrase.Phrase;

public class ConfirmationDialogFragment extends DialogFragment {
    private EditText input;
    private ConfirmListener listener;

    public static ConfirmationDialogFragment newInstance(ConfirmListener listener) {
        ConfirmationDialogFragment result = new ConfirmationDialogFragment();
        // The listener is kept in a plain field rather than in the arguments bundle, and may be
        // null, which checkConfirmationWord tolerates.
        result.listener = listener;
        return result;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onConfirmClicked(View v) {
        checkConfirmationWord();
    }

    private static void setSoftInputOnFocus(AlertDialog dialog, View view, boolean focused) {
        // Only gaining focus forces the keyboard visible; losing focus leaves the window's input
        // mode unchanged, and a dialog without a window is skipped.
        if (focused) {
            if (dialog.getWindow() != null) {
                dialog.getWindow()
                      .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    private void checkConfirmationWord() {
        // Lowercasing and trimming make input such as "  WORD " compare as "word", so letter case
        // and surrounding spaces in the typed text do not matter.
        String val = input.getText().toString().toLowerCase().trim();
        if (!TextUtils.equals(val, getString(R.string.confirmationWord))) {
            input.setError(Phrase.from(getResources(), R.string.confirmationMismatch)
                                         .put("confirmation_word",
                                               getString(R.string.confirmationWord))
                                         .format());
        } else {
            // The dialog is dismissed before the callback runs, so the listener acts after the
            // dialog has been asked to close.
            dismiss();
            if (listener != null) {
                listener.onConfirmed();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.confirmation_dialog, null);
        ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.confirmTitle);
        TextView label = dialogView.findViewById(R.id.confirmationLabel);
        label.setVisibility(View.VISIBLE);
        label.setText(Phrase.from(getResources(), R.string.confirmationPrompt)
                                    .put("confirmation_word", getString(R.string.confirmationWord))
                                    .format());
        label.setLabelFor(R.id.confirmationInput);
        input = dialogView.findViewById(R.id.confirmationInput);
        dialogView.findViewById(R.id.cancelButton).setOnClickListener(this::onCancelClicked);
        dialogView.findViewById(R.id.confirmButton).setOnClickListener(this::onConfirmClicked);

        builder.setView(dialogView);
        AlertDialog result = builder.create();
        // Registered after create because the focus handler needs the built dialog to adjust its
        // window.
        input.setOnFocusChangeListener(
                (view, focused) -> setSoftInputOnFocus(result, view, focused));
        result.setCanceledOnTouchOutside(true);
        return result;
    }

    public interface ConfirmListener {
        void onConfirmed();
    }
}
