/*
 * Reference-counted progress dialog: each show adds a request and each dismiss removes one, so the
 * dialog appears on the first show and closes only when the count returns to zero. For example,
 * two shows give a count of 2 with one dialog on screen; the first dismiss leaves 1 and the dialog
 * open, and the second reaches 0 and closes it.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.britezo.pregnancy.R;

public class ProgressDialogFragment extends DialogFragment {

    private int pendingRequests;

    private void decrementRequests() {
        // The count never drops below zero, so an extra dismiss still closes the dialog.
        if (pendingRequests > 0) {
            pendingRequests--;
        }
    }

    private void incrementRequests() {
        pendingRequests++;
    }

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public void dismiss() {
        decrementRequests();
        if (pendingRequests == 0) {
            // Both dismiss paths close through the state-loss-allowing variant.
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        decrementRequests();
        if (pendingRequests == 0) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(),
                ProgressDialog.THEME_HOLO_LIGHT);

        dialog.setMessage(getString(R.string.progress_message) + "\u2026");
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (pendingRequests == 0) {
            super.show(manager, tag);
        }
        incrementRequests();
    }
}
