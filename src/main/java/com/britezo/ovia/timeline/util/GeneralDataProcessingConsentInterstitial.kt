/*
 * Decides whether the general data-processing consent screen is due and opens it. Only users in
 * the tertiary privacy group are checked. For them, the latest stored value for the fixed id is
 * fetched through the REST service, and the screen is due unless that value is true.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import android.content.Intent
import app.main.AppPreferences
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialActivity
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules

class GeneralDataProcessingConsentInterstitial(
    private val restService: OviaRestService,
    private val config: AppPreferences
) : TimelineFetcher {
    override suspend fun fetch(type: Int): Boolean {
        val isUserTertiary = PrivacyRules.isInTertiaryGroup(config.areaOfResidenceCode)
        return if (isUserTertiary) {
            val consentStatus = restService.getLatestValueCoroutine("326")
            if (consentStatus.isSuccessful) {
                // An empty body, an empty list or a missing boolean all count as no consent, so
                // the screen is shown.
                val consentGiven =
                    consentStatus.body()?.firstOrNull()?.data?.firstOrNull()?.booleanValue
                        ?: false
                !consentGiven
            } else {
                // A failed request also shows the screen, so consent is asked for rather than
                // assumed.
                true
            }
        } else {
            false
        }
    }

    override fun attach(activity: Activity) {
        activity.startActivity(
            Intent(
                activity,
                GeneralDataProcessingConsentInterstitialActivity::class.java
            )
        )
    }
}
