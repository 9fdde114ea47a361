/*
 * Holds a network error's title and message, using the network error strings for either one passed
 * as null, and always reports the network error drawable as its icon.
 */
package com.britezo.ovia.utils.error;

import android.content.Context;

import com.britezo.ovia.R;

public class NetworkOviaError implements BaseOviaError {

    private String title;
    private String message;

    /**
     * There is no context-only form, so callers wanting both defaults pass null twice.
     */
    public NetworkOviaError(final Context ctx, final String title, final String message) {
        if (title != null) {
            this.title = title;
        } else {
            this.title = ctx.getResources().getString(R.string.err_network_title);
        }
        if (message != null) {
            this.message = message;
        } else {
            this.message = ctx.getResources().getString(R.string.err_network_msg);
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
        return R.drawable.bg_error_network;
    }
}
