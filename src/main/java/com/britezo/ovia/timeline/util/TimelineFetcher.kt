package com.britezo.ovia.timeline.util

import android.app.Activity

/**
 * An interstitial the timeline may show: [fetch] says whether its conditions hold for a load of
 * the given type; [attach] shows it over the activity.
 */
interface TimelineFetcher {
    suspend fun fetch(type: Int): Boolean

    fun attach(activity: Activity)
}
