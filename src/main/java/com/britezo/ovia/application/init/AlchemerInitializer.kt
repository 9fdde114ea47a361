/*
 * Registers the Apptentive feedback SDK with the key and signature from AlchemerInfo. The app
 * theme is not inherited. Registration reports its outcome through a callback, and each of the
 * three result kinds is only logged, so a failure does not stop startup. The context is cast to
 * Application, so it must be the application context.
 */
package com.britezo.ovia.application.init

import android.app.Application
import android.content.Context

import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveConfiguration
import apptentive.com.android.feedback.RegisterResult

import com.britezo.ovia.model.AlchemerInfo

import timber.log.Timber

/**
 * Initializes Apptentive with the Alchemer API key and signature
 */
class AlchemerInitializer(private val info: AlchemerInfo) : Initializer() {
    /**
     * Largest priority among these initializers, so the controller's ascending sort runs it last.
     */
    override val priority: Int = 5
    override val name: String = "AlchemerInitializer"

    override fun initialize(context: Context) {
        // The configuration object with API key and signature
        val configuration = ApptentiveConfiguration(info.getKey(), info.getSignature())
        configuration.shouldInheritAppTheme = false

        // Register Apptentive
        Apptentive.register(context as Application, configuration) { result ->
            if (result is RegisterResult.Success) {
                Timber.tag(name).d("Apptentive Registration | Registration successful")
            } else if (result is RegisterResult.Failure) {
                // A failure carries a response code and message, and both are logged at warning
                // level.
                Timber.tag(name).w(
                    "Apptentive Registration | Registration failed with response code:" +
                            (result as RegisterResult.Failure).responseCode + ", and error message: " + result.message
                )
            } else if (result is RegisterResult.Exception) {
                Timber.tag(name).e("Apptentive Registration | Registration failed with an exception")
                // Only the exception itself is logged, at debug level, after the error line.
                Timber.tag(name).d(result.error)
            }
        }
    }
}
