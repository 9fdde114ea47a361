/*
 * Holds the title and message for an alert-style error. Either value falls back to a string
 * resource when the caller passes null. The code is always the alert icon drawable id.
 */
package com.britezo.ovia.utils.error;

import android.content.Context;

import com.britezo.pregnancy.R;

public class AlertError implements ErrorContent {
	private String title;
	private String message;

	public AlertError(Context ctx, String title, String message) {
		if (title != null) {
			this.title = title;
		} else {
			this.title = ctx.getResources().getString(R.string.alertErrorTitle);
		}

		if (message != null) {
			this.message = message;
		} else {
			this.message = ctx.getResources().getString(R.string.alertErrorMessage);
		}
	}

	@Override
	public int getCode() {
		// Returns a drawable resource id, not a numeric error code.
		return R.drawable.alertErrorIcon;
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
