/*
 * Throttles an HPE interstitial by counting shows and refused opportunities in AppPreferences.
 * fetch enforces the gates, and attach picks an id, launches the screen, resets the opportunity
 * count and adds one show.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import app.main.AppPreferences
import com.britezo.ovia.ui.activity.hpeinterstitial.HpeInterstitialActivity
import timber.log.Timber
import config.RemoteConfig

class HpeInterstitial(
    private val configuration: AppPreferences,
    private val remoteConfig: RemoteConfig
) : TimelineFetcher {

    companion object {}


    override suspend fun fetch(type: Int): Boolean {
        val shows = configuration.hpeInterstitialShows
        val launches = configuration.appLaunchCount
        val opportunities = configuration.hpeInterstitialOpportunities
        // Gates: user not isUserEnt, form not submitted, fewer than 10 shows, at least 10
        // launches, and a remote interval other than -1. An interval of -1 turns the screen off.
        return if (!configuration.isUserEnt && !configuration.isHpeFormSubmittedDefaultTrue && shows < 10 && launches >= 10 && remoteConfig.hpeInterstitialInterval() != -1) {
            // The first show happens right away, later ones only after enough opportunities
            if (shows == 0 || opportunities >= remoteConfig.hpeInterstitialInterval()) {
                true
            } else {
                Timber.tag("HpeInterstitial")
                    .d("hpe interstitial had the opportunity to show, but was not at the right interval")
                configuration.incrementHpeInterstitialOpportunities()
                false
            }
        } else {
            false
        }
    }

    override fun attach(activity: Activity) {
        val shows = configuration.hpeInterstitialShows
        // The show count modulo the list size cycles through the ids; for example, 5 shows with 3
        // ids picks index 2.
        val id = remoteConfig.hpeInterstitialIds()[shows.mod(remoteConfig.hpeInterstitialIds().size)]

        HpeInterstitialActivity.launch(activity, id)
        configuration.resetHpeInterstitialOpportunities()
        configuration.incrementHpeInterstitialShows()
    }
}
