/*
 * Holds the title, message and icon for an empty-content error. When constructed, it fills each
 * one the caller leaves out with the app's no-content string or drawable resource.
 */
package com.britezo.ovia.utils.error;

import android.content.Context;

import com.britezo.ovia.R;

public class EmptyOviaError implements BaseOviaError {

    private String title;
    private String message;
    private int iconResId;

    public EmptyOviaError(final Context ctx) {
        // Passes nulls and an icon id of 0 down to the four-argument constructor, so all three
        // defaults apply.
        this(ctx, null, null);
    }

    public EmptyOviaError(final Context ctx, final String title, final String description) {
        this(ctx, title, description, 0);
    }

    /**
     * Null text and an icon id of 0 each mean "use the default". The context is read only here, so
     * the getters never touch resources.
     */
    public EmptyOviaError(final Context ctx, final String title, final String description, final int iconResId) {
        if (title != null) {
            this.title = title;
        } else {
            this.title = ctx.getResources().getString(R.string.err_no_content_title);
        }
        if (description != null) {
            this.message = description;
        } else {
            this.message = ctx.getResources().getString(R.string.err_no_content_msg);
        }
        if (iconResId == 0) {
            this.iconResId = R.drawable.bg_error_empty;
        } else {
            this.iconResId = iconResId;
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
        return iconResId;
    }
}
