/*
 * Decides whether the ad-personalization screen is due and opens it. fetch is true only for a user
 * who is not isUserEnt, is in the primary privacy group and has no sensitive-targeting answer yet.
 * It is false for load types 2 and 3.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import android.content.Intent
import app.main.AppPreferences
import com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialActivity
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules

class AdPersonalizationInterstitial(private val config: AppPreferences) : TimelineFetcher {

    override suspend fun fetch(type: Int): Boolean {
        if (config.isUserEnt) return false
        if (type == 2 ||
            type == 3
        ) {
            return false
        }
        val isPrimary = PrivacyRules.isInPrimaryGroup(config.countryOfResidenceCode, config.areaOfResidenceCode)
        val response = config.sensitiveTargetingAdvertising
        // Any stored answer, true or false, suppresses the screen; only a null response counts as
        // unanswered.
        return if (response == null && isPrimary) {
            true
        } else {
            false
        }
    }

    override fun attach(activity: Activity) {
        activity.startActivity(
            Intent(
                activity,
                AdPersonalizationInterstitialActivity::class.java
            )
        )
    }
}
