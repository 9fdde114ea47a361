/*
 * Page rule named "helpshift" that is active whenever preferences report pending Helpshift
 * notifications.
 */
package com.britezo.ovia.services

import app.main.AppPreferences
import app.feature.rules.PageRule

class HelpshiftChatProvider(private val configuration: AppPreferences) : PageRule() {
    private val providerName = "helpshift"

    override val pageName = providerName

    override fun isActive() =
        configuration.hasHelpshiftNotifications()
}
