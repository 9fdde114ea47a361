/*
 * Adds the Cognito auth and Pinpoint analytics plugins to Amplify, then configures it. The dev
 * menu is turned off. isEnabled reports whether this succeeded.
 */
package com.britezo.ovia.application.init

import android.content.Context

import com.amplifyframework.AmplifyException
import com.amplifyframework.analytics.pinpoint.AWSPinpointAnalyticsPlugin
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.AmplifyConfiguration

import timber.log.Timber

class AmplifyInitializer() : Initializer() {
    companion object {
        const val TAG = "AmplifyInitializer"
    }
    override val priority: Int = 3
    override val name: String = TAG

    override fun initialize(context: Context) {
        isEnabled = false
        try {
            Amplify.addPlugin(AWSCognitoAuthPlugin())
            Amplify.addPlugin(AWSPinpointAnalyticsPlugin())
            val config = AmplifyConfiguration
                .builder(context)
                .devMenuEnabled(false)
                .build()
            Amplify.configure(config, context)
            isEnabled = true
            Timber.tag(name).d("Amplify initialized")
        } catch (e: AmplifyException) {
            // Errors are logged and swallowed, so initializeAll goes on to the next initializer.
            Timber.tag(name).e(e, "Error initializing Amplify")
        } catch (e: Exception) {
            Timber.tag(name).d(e)
        }
    }
}
