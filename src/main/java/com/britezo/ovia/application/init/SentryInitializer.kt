/*
 * Starts Sentry crash and error reporting and tags its scope with build and sign-in details.
 * initialize applies the options in SentryAndroid.init's callback, then writes the scope tags. The
 * signed-in flag comes from AppPreferences. onSignOut rewrites the same tags with the user marked
 * as logged out.
 */
package com.britezo.ovia.application.init

import android.app.Application
import android.content.Context

import app.main.AppPreferences

import com.britezo.ovia.utils.ExceptionReporter

import io.sentry.SentryLevel
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.fragment.FragmentLifecycleIntegration
import io.sentry.android.timber.SentryTimberIntegration

/**
 *  Initializes Sentry crash tracker
 */
class SentryInitializer(
    private val dsn: String,
    private val configuration: AppPreferences
) : Initializer() {
    companion object {}

    /**
     * Runs after debug logging (1) and before Amplify (3), so crashes in later initializers are
     * reported.
     */
    override val priority: Int = 2
    override val name: String = "SentryInitializer"

    override fun initialize(context: Context) {
        SentryAndroid.init(context) { options ->
            applyOptions(context, options)
        }
        // Runs after init, so the scope it configures belongs to the Sentry instance just started.
        updateLoginState(configuration.isSignedIn())
    }

    // Sentry initialization
    private fun applyOptions(context: Context, options: SentryAndroidOptions) {
        options.apply {
            dsn = this@SentryInitializer.dsn
            isDebug = false
            environment = "production"
            // Samples 5% of transactions for performance tracing.
            tracesSampleRate = 0.05
            // Exceptions of the types ExceptionReporter lists are not sent to Sentry.
            ExceptionReporter.ignoredExceptionTypes().forEach {
                addIgnoredExceptionForType(it)
            }
            // The cast needs the application context, the same precondition AlchemerInitializer
            // has.
            this.addIntegration(FragmentLifecycleIntegration(context as Application, true, false))
            // Timber log calls at INFO or higher become both Sentry events and breadcrumbs.
            this.addIntegration(
                SentryTimberIntegration(
                    minEventLevel = SentryLevel.INFO,
                    minBreadcrumbLevel = SentryLevel.INFO,
                )
            )
        }
    }

    override fun onSignOut() {
        updateLoginState(false)
    }

    /*
     * Updates Sentry with some extra information about user login state
     * */
    fun updateLoginState(loggedIn: Boolean) {
        // Called both at startup and on sign-out, so these values are set on every call and only
        // the logged-in tag differs.
        Sentry.configureScope { scope ->
            scope.setExtra("Git SHA", "d68a402e44")
            scope.setExtra("Build time", "05-27-2025 4:24:04 PM UTC")
            scope.setTag("ovia.sentry.id", configuration.orCreateSentryId)
            scope.setTag("is.user.logged.in", loggedIn.toString())
            scope.setTag("git.branch", "release-v7.2.0")
            // The custom tag is added only when one is configured, so an empty value is never
            // sent.
            if (configuration.sentryCustomTag.isNotEmpty()) {
                scope.setTag("ovia.custom", configuration.sentryCustomTag)
            }
        }
    }
}
