package com.britezo.ovia.data.network

import com.britezo.ovia.network.OviaCallback

/**
 * Written for the build (missing in the first commit): an OviaCallback that ignores success,
 * failure and cancel, for calls whose result the caller does not need.
 */
class EmptyOviaCallback<T> : OviaCallback<T> {
    override fun onResponseSucceeded(value: T) = Unit

    override fun onResponseFailed(error: RestError) = Unit

    override fun onRequestCanceled() = Unit
}
