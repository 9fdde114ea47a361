/*
 * Lets an implementing coroutine scope launch network work, calling setLoading around it and
 * sending failures to onError.
 */
package com.britezo.ovia.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

interface NetworkingDelegate : CoroutineScope {
    fun setLoading(loading: Boolean)
    fun onError(e: Exception)

    fun runNetworkRequest(request: suspend () -> Unit): Job {
        return launch {
            try {
                setLoading(false)
                request()
            } catch (e: Exception) {
                // Cancellation returns without calling onError. The finally block still runs, so
                // setLoading(true) is called after success, failure and cancellation alike.
                if (e is CancellationException) return@launch
                onError(e)
            } finally {
                setLoading(true)
            }
        }
    }
}
