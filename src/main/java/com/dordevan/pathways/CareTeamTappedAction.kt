/*
 * Logs a care-team tap as a screen event, then opens the messaging inbox link built from the app's
 * messaging scheme string.
 */
package com.dordevan.pathways

import analytics.Analytics
import com.britezo.pregnancy.R
import com.britezo.ovia.utils.LinkRouter

internal class CareTeamTappedAction(private val fragment: HealthPathwaysFragment) : Function0<Unit>{
    override fun invoke() {
        Analytics.logScreen("PHPCareTeamTapped")
        val url = "${fragment.getString(R.string.messaging_scheme)}messaging/inbox"
        LinkRouter.openUrl(fragment.requireContext(), url)
    }

}
