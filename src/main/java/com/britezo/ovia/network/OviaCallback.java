/*
 * The callback contract for a request: one success value, a failure, or a cancellation.
 */
package com.britezo.ovia.network;

import com.britezo.ovia.data.network.RestError;

public interface OviaCallback<T> {
    void onResponseSucceeded(T value);
    void onResponseFailed(RestError error);
    void onRequestCanceled();
}
