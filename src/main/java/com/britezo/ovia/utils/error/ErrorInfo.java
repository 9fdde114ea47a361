/*
 * Generic error content whose shorter constructors chain into the four-argument one. That
 * constructor replaces a null title or message with the generic string resources, and a zero code
 * with the generic icon drawable id.
 */
package com.britezo.ovia.utils.error;

import android.content.Context;

import com.britezo.pregnancy.R;

public class ErrorInfo implements ErrorContent {
	private String title;
	private String message;
	private int code;

	public ErrorInfo(Context ctx) {
		this(ctx, null, null);
	}

	public ErrorInfo(Context ctx, String title, String message) {
		this(ctx, title, message, 0);
	}

	public ErrorInfo(Context ctx, String title, String message, int code) {
		if (title != null) {
			this.title = title;
		} else {
			this.title = ctx.getResources().getString(R.string.genericErrorTitle);
		}
		if (message != null) {
			this.message = message;
		} else {
			this.message = ctx.getResources().getString(R.string.genericErrorMessage);
		}

		// Zero means unset, so a caller cannot store 0 itself. For example, ErrorInfo(ctx) passes
		// 0 and ends up with the generic icon.
		if (code == 0) {
			this.code = R.drawable.genericErrorIcon;
		} else {
			this.code = code;
		}
	}

	@Override
	public int getCode() {
		return this.code;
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
