/*
 * Indeterminate progress dialog that counts nested show calls, so overlapping users share one
 * dialog. Each show adds one to the depth but attaches the dialog only from depth 0, and each
 * dismiss removes one, closing the dialog only when the depth returns to 0.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.britezo.ovia.R;

public class ProgressFragment extends DialogFragment {

	/**
	 * Number of show calls not yet matched by a dismiss; it never drops below 0.
	 */
	private int showDepth;
	private int messageId = R.string.loading;

	public static ProgressFragment newInstance() {
		return new ProgressFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity(),
				ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage(getString(messageId) + "…");
		progressDialog.setIndeterminate(true);
		return progressDialog;
	}

	/**
	 * The message of the dialog from the next time it is made.
	 */
	public void setMessage(int messageId) {
		this.messageId = messageId;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (showDepth == 0) {
			super.show(manager, tag);
		}
		incrementDepth();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A cancelled dialog is gone, so the next show must attach it again.
		showDepth = 0;
	}

	@Override
	public void dismiss() {
		decrementDepth();
		if (showDepth == 0) {
			// Both dismiss paths close the dialog with state loss allowed, so closing after the
			// state has been saved does not throw.
			super.dismissAllowingStateLoss();
		}
	}

	@Override
	public void dismissAllowingStateLoss() {
		decrementDepth();
		if (showDepth == 0) {
			super.dismissAllowingStateLoss();
		}
	}

	private void incrementDepth() {
		showDepth++;
	}

	private void decrementDepth() {
		if (showDepth > 0) {
			showDepth--;
		}
	}
}
