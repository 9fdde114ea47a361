/*
 * Builds the entries of the pregnancy debug menu and the list of interstitial previews. Each entry
 * pairs a label, plus an icon for menu items, with an action that runs against the Context given
 * at tap time. One action clears the health cache repository passed in, and the others open
 * screens.
 */
package com.britezo.pregnancy.di.activity

import android.content.Intent
import android.widget.Toast
import com.britezo.nativehealth.data.local.HealthCacheRepository
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialActivity
import com.britezo.ovia.ui.fragment.more.debug.DebugInterstitialItem
import com.britezo.ovia.ui.fragment.more.debug.DebugMenuItem
import com.britezo.ovia.utils.OviaIcons

object PregnancyDebugMoreModule {

    /**
     * setOf keeps insertion order, so the menu lists the feature toggle, then the cache clear,
     * then the old log page.
     */
    fun providePregnancyDebugItemModels(localHealthDataSource: HealthCacheRepository): Set<DebugMenuItem> =
        setOf(
            DebugMenuItem("Feature toggle", OviaIcons.FEATURE_TOGGLE) { context ->
                BaseFragmentHolderActivity.startWithFragment(
                    context,
                    "FeatureToggleFragment"
                )
            },
            DebugMenuItem(
                "Clear health tab cache",
                OviaIcons.CLEAR_HEALTH_CACHE
            ) { context ->
                localHealthDataSource.clear("")
                // The short toast confirms the clear to whoever tapped the item.
                Toast.makeText(context, "Health tab cache cleared", Toast.LENGTH_SHORT)
                    .show()
            },
            DebugMenuItem("Old DLP", OviaIcons.PLUS) { context ->
                BaseFragmentHolderActivity.startWithFragment(context, "LogPageFragment")
            }
        )

    fun providePregnancyInterstitialPreviewItems(): Set<DebugInterstitialItem> =
        setOf(
            DebugInterstitialItem("General Data Processing") {
                // Starts the consent interstitial directly by its class rather than through the
                // fragment holder.
                it.startActivity(
                    Intent(
                        it,
                        GeneralDataProcessingConsentInterstitialActivity::class.java
                    )
                )
            }
        )
}
