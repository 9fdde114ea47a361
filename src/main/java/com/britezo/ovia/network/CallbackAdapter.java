/*
 * Gives OviaCallback empty failure and cancel handlers, so subclasses need only implement
 * onResponseSucceeded.
 */
package com.britezo.ovia.network;

import com.britezo.ovia.data.network.RestError;

public abstract class CallbackAdapter<T> implements OviaCallback<T> {
    @Override
    public void onResponseFailed(RestError error) {
    }

    @Override
    public void onRequestCanceled() {
    }
}
