/*
 * Sends exceptions to Sentry, skipping any whose runtime class is on the list from
 * ignoredExceptionTypes.
 */
package com.britezo.ovia.utils

import com.britezo.ovia.network.OviaInterceptor
import io.sentry.Sentry

object ExceptionReporter {

    fun ignoredExceptionTypes(): List<Class<out Exception>> {
        return listOf(OviaInterceptor.RetryCountReachedException::class.java)
    }

    fun report(e: Exception) {
        val ignoredExceptions = ignoredExceptionTypes()
        if (ignoredExceptions.isNotEmpty()) {
            for (ignored in ignoredExceptions) {
                // Exact class equality, so a subclass of an ignored type is still captured.
                if (e::class.java == ignored) return
            }
        }
        Sentry.captureException(e)
    }
}
