/*
 * Shows an error dialog whose title, message and icon come from a BaseOviaError that newInstance
 * copies into the arguments. onCreateDialog reads those values back and uses generic title and
 * message strings when they are missing. It shows a retry button only when a listener was
 * supplied. Retry calls the listener's onRequestContent and then dismisses; use-anyway only
 * dismisses. The dialog is built non-cancelable and does not close on outside touches.
 */
package com.britezo.ovia.ui.fragment;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.EmptyContentHolderView.OnRequestContentListener;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.error.BaseOviaError;

public class ErrorDialog extends DialogFragment {

    /**
     * Kept only in this field and not in the arguments; when it is null, onCreateDialog hides the
     * retry button.
     */
    private OnRequestContentListener retryListener;

    public static ErrorDialog newInstance(
            final OnRequestContentListener listener, BaseOviaError error) {
        final ErrorDialog dialog = new ErrorDialog();
        dialog.retryListener = listener;
        final Bundle bundle = new Bundle();
        // Only plain values go into the bundle, so the dialog rebuilds its content from the
        // arguments alone, without the error object.
        bundle.putString("error_title", error.getTitle());
        bundle.putString("error_message", error.getMessage());
        bundle.putInt("error_image_res_id", error.getIconResId());
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View layout = inflater.inflate(R.layout.dialog_error, null);
        Bundle args = getArguments();
        final TextView title = (TextView) layout.findViewById(R.id.error_title);
        final TextView message = (TextView) layout
                .findViewById(R.id.error_message);
        title.setText(args.getString("error_title",
                getString(R.string.err_generic_title)));
        message.setText(args.getString("error_message",
                getString(R.string.err_generic_msg)));
        ImageView errorView = (ImageView) layout.findViewById(R.id.dialog_error_image);
        // Loads the icon from the resource id that newInstance took from the error.
        errorView.setImageDrawable(getResources().getDrawable(
                args.getInt("error_image_res_id")));
        final TextView retryButton = (TextView) layout
                .findViewById(R.id.btn_retry);
        // Without a listener, retry is hidden and use-anyway is the only button in this layout
        // that closes the dialog.
        if (this.retryListener == null) {
            retryButton.setVisibility(View.GONE);
        } else {
            retryButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The field is checked again when the click happens, not when the click
                    // handler was attached.
                    if (retryListener != null) {
                        retryListener.onRequestContent();
                    }
                    dismiss();
                }
            });
        }
        final TextView useAnywayButton = (TextView) layout
                .findViewById(R.id.btn_use_anyway);
        // Closes the dialog without calling the listener.
        useAnywayButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        builder.setView(layout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
