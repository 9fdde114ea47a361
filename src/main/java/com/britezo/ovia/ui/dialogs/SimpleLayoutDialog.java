/*
 * Shows a dialog whose only content is a layout resource chosen at creation. newInstance stores
 * the layout id in the arguments under "layout", where it outlives fragment recreation.
 * onCreateDialog inflates that layout into the builder; without arguments the dialog is built with
 * no view at all.
 */
package com.britezo.ovia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.britezo.ovia.ui.fragment.BaseDialogFragment;

public class SimpleLayoutDialog extends BaseDialogFragment {

    public static SimpleLayoutDialog newInstance(int layoutRes) {
        SimpleLayoutDialog dialog = new SimpleLayoutDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layoutRes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (getArguments() != null) {
            int layoutId = getArguments().getInt("layout");
            final View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
            builder.setView(view);
        }

        return builder.create();
    }
}
