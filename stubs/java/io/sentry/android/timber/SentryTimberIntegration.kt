// Stand-in for the Sentry SDK (crash reports are not sent from this build).
package io.sentry.android.timber

import io.sentry.Integration
import io.sentry.SentryLevel

class SentryTimberIntegration(
    val minEventLevel: SentryLevel = SentryLevel.ERROR,
    val minBreadcrumbLevel: SentryLevel = SentryLevel.INFO,
) : Integration
