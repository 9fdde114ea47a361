/*
 * Holds a generic error's title and message, falling back to the generic error strings when either
 * is null; the icon is always the generic error drawable.
 */
package com.britezo.ovia.utils.error;

import android.content.Context;

import com.britezo.ovia.R;

public class GenericOviaError implements BaseOviaError {

    private String title;
    private String message;

    public GenericOviaError(final Context ctx) {
        this(ctx, null, null);
    }

    /**
     * Each argument is checked on its own, so a custom title can pair with the default message.
     */
    public GenericOviaError(final Context ctx, final String title, final String message) {
        if (title != null) {
            this.title = title;
        } else {
            this.title = ctx.getResources().getString(R.string.err_generic_title);
        }
        if (message != null) {
            this.message = message;
        } else {
            this.message = ctx.getResources().getString(R.string.err_generic_msg);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getIconResId() {
        return R.drawable.bg_error_generic;
    }
}
