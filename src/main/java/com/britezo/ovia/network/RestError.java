/*
 * Wraps a request failure either as a thrown exception or as a code and message pair, and the
 * default constructor leaves both null.
 */
package com.britezo.ovia.network;

import android.content.Context;

import com.britezo.ovia.R;

public class RestError {
    public Throwable exception;
    public Error error;

    public RestError() {
    }

    public RestError(Throwable throwable) {
        this.exception = throwable;
    }

    public RestError(int code, String message) {
        error = new Error();
        error.code = code;
        error.message = message;
    }

    /**
     * Ignores the stored exception and error and chooses the text only from current connectivity.
     */
    public String getErrorMessage(Context context) {
        String result = "";
        if (!NetworkUtils.isOnline(context)) {
            result = context.getString(R.string.no_connection);
        } else {
            result = context.getString(R.string.request_failed);
        }
        return result;
    }

    /**
     * Always false when error is null, as it is after the throwable or default constructors.
     */
    public boolean isNoContent() {
        return error != null && error.code == 204;
    }
}
