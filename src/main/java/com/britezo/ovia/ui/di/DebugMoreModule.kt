/*
 * Builds two fixed sets of debug menu entries, each pairing a label with a click action that
 * receives a context; menu items also carry an icon. Interstitial items open compliance activities
 * directly by intent. Most menu items open a fragment inside BaseFragmentHolderActivity by name,
 * and two share a stored Firebase value as plain text. A new set is built on every call, and setOf
 * keeps entries in the order they are listed.
 */
package com.britezo.ovia.ui.di

import android.content.Intent
import com.britezo.ovia.timeline.util.ShareHelper
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialActivity
import com.britezo.ovia.ui.activity.compliance.LocationInterstitialActivity
import com.britezo.ovia.ui.fragment.more.debug.DebugInterstitialItem
import com.britezo.ovia.ui.fragment.more.debug.DebugMenuItem
import com.britezo.ovia.utils.OviaIcons
import app.main.AppPreferences

/**
 * Provides list items for the "More" debug menu.
 */
object DebugMoreModule {

    /**
     * Each action starts its activity with an explicit Intent built from the context it is given
     * when the item is clicked.
     */
    fun provideDebugInterstitialPreviewItems(): Set<DebugInterstitialItem> {
        return setOf(
            DebugInterstitialItem("Location") {
                it.startActivity(Intent(it, LocationInterstitialActivity::class.java))
            },
            DebugInterstitialItem("Advertising consent 1") {
                it.startActivity(Intent(it, AdPersonalizationInterstitialActivity::class.java))
            }
        )
    }

    fun provideDebugItemModels(
        config: AppPreferences
    ): Set<DebugMenuItem> {
        return setOf(
            DebugMenuItem(
                "Interstitial previews",
                OviaIcons.EXPERIMENT,
            ) {
                // Fragments are named here by string, so the compiler does not check these names
                // against any class; renaming a fragment means updating the string here too.
                BaseFragmentHolderActivity.startWithFragment(it, "DebugInterstitialsFragment")
            },
            DebugMenuItem(
                "App launch tracking",
                OviaIcons.APP_LAUNCH_TRACKER,
            ) {
                BaseFragmentHolderActivity.startWithFragment(it, "AppLaunchTrackerFragment")
            },
            DebugMenuItem("Share Firebase FCM token", OviaIcons.SHARE) {
                // The token is read from config inside the lambda, so it is fetched when the item
                // is clicked, not when the set is built, and reflects the value stored at that
                // moment.
                ShareHelper.shareTextOnly(it, shareText = config.firebaseToken)
            },
            DebugMenuItem("Share Firebase install ID", OviaIcons.SHARE) {
                ShareHelper.shareTextOnly(it, shareText = config.firebaseInstallId)
            },
            DebugMenuItem("App info", OviaIcons.APP_INFO) {
                BaseFragmentHolderActivity.startWithFragment(it, "AppInfoFragment")
            },

            DebugMenuItem("Sentry", OviaIcons.SENTRY) {
                BaseFragmentHolderActivity.startWithFragment(it, "SentrySettingsFragment")
            },
            DebugMenuItem("Helpshift custom issue fields", OviaIcons.CHAT) {
                BaseFragmentHolderActivity.startWithFragment(it, "DebugHelpshiftIssueFieldsFragment")
            }
        )
    }
}
