/*
 * Static helpers that build Snackbars with white message text. Every overload ends in
 * makeSnackbar(View, String, int). Activity overloads anchor to the activity's content view,
 * resource ids are turned into strings, and a RestError is reduced to a message first. The
 * snackbar is returned unshown, so callers still call show().
 */
package com.britezo.ovia.ui.view;

import android.app.Activity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.snackbar.Snackbar;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.data.network.RestError;

public class OviaSnackbar {
    public static Snackbar makeSnackbar(Activity activity, String message, int duration) {
        return makeSnackbar(getContentView(activity), message, duration);
    }

    public static Snackbar makeSnackbar(Activity activity, int resourceId, int duration) {
        return makeSnackbar(getContentView(activity), resourceId, duration);
    }

    public static Snackbar makeSnackbar(View view, int resourceId, int duration) {
        return makeSnackbar(view, view.getContext().getString(resourceId), duration);
    }

    public static Snackbar makeSnackbar(View view, String message, int duration) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        // The message TextView is looked up inside the snackbar's own view by the library's
        // snackbar_text id and recolored there.
        AppCompatTextView snackbarTextView = (AppCompatTextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(view.getContext().getResources().getColor(R.color.white));
        return snackbar;
    }

    public static Snackbar makeSnackbar(View view, RestError error, int duration) {
        // A server-side error uses its own message; otherwise the text comes from the exception
        // through NetworkUtils.
        return makeSnackbar(
                view,
                error.hasResponseError() ? error.getMessage() : NetworkUtils.extractErrorMessage(view.getContext(), error.getException()),
                duration
        );
    }

    public static Snackbar makeSnackbar(Activity activity, RestError error, int duration) {
        return makeSnackbar(getContentView(activity), error, duration);
    }

    /**
     * android.R.id.content is the root that holds the activity's layout, and the Snackbar anchors
     * to it.
     */
    protected static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
