/*
 * Warning counterpart of the alert error. A null title or message falls back to the warning string
 * resources, and getCode always yields the warning icon drawable id.
 */
package com.britezo.ovia.utils.error;

import android.content.Context;

import com.britezo.pregnancy.R;

public class WarningError implements ErrorContent {

	private String title;
	private String message;

	/**
	 * ctx is read only when title or message is null, but it must be non-null in that case.
	 */
	public WarningError(Context ctx, String title, String message) {
		if (title != null) {
			this.title = title;
		} else {
			this.title = ctx.getResources().getString(R.string.warningErrorTitle);
		}
		
		if (message != null) {
			this.message = message;
		} else {
			this.message = ctx.getResources().getString(R.string.warningErrorMessage);
		}
	}

	@Override
	public int getCode() {
		return R.drawable.warningErrorIcon;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

}
