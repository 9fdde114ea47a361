package com.britezo.ovia.timeline.util

import android.app.Activity
import android.content.Intent
import app.main.AppPreferences
import com.britezo.ovia.ui.activity.compliance.LocationInterstitialActivity

class LocationInterstitial(private val config: AppPreferences) : TimelineFetcher {

    override suspend fun fetch(type: Int): Boolean {
        // After load type 2 or 3 the flag stays set, so later loads show this only when the
        // country is missing or US has no area.
        if (type == 2 || type == 3) {
            // For these load types, mark the interstitial as completed without showing it
            config.isLocationInterstitialCompleted = true
            return false
        }

        val country = config.countryOfResidenceCode
        val area = config.areaOfResidenceCode
        // should show interstitial in case of residence is in USA, but area is absent
        val shouldShowForUsaButNoArea = country == "US" && (area.isNullOrEmpty())
        val completed = config.isLocationInterstitialCompleted
        // A missing country or a US residence with no area shows the screen even when it was
        // already completed.
        return country.isNullOrEmpty() || shouldShowForUsaButNoArea || !completed
    }

    override fun attach(activity: Activity) {
        activity.startActivity(
            Intent(
                activity,
                LocationInterstitialActivity::class.java
            )
        )
    }
}
