/*
 * Builds the debug-menu entries as a set of DebugItemModel values, each pairing a string resource
 * and an icon with a click action that takes a Context. Two of the actions open a fragment by name
 * through BaseFragmentHolderActivity. The third empties the health cache through the
 * LocalHealthDataSource passed in, then shows a toast.
 */
package com.britezo.pregnancy.ui.activity.di

import android.content.Context
import android.widget.Toast
import com.britezo.nativehealth.data.local.LocalHealthDataSource
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.more.debug.DebugItemModel
import com.britezo.ovia.utils.OviaIcons
import com.britezo.pregnancy.R

object PregnancyDebugMoreModule {

    /**
     * A new set is built on each call, and the cache action captures this data source instance, so
     * it writes to the one passed here.
     */
    fun providePregnancyDebugItemModels(localHealthDataSource: LocalHealthDataSource): Set<DebugItemModel> {
        return setOf(
                DebugItemModel(
                    R.string.debug_menu_feature_toggle,
                    OviaIcons.FEATURE_TOGGLE
                ) { context: Context ->
                    BaseFragmentHolderActivity.launchFragment(
                        context,
                        "FeatureToggleFragment"
                    )
                },
                DebugItemModel(R.string.clear_health_cache, OviaIcons.CLEAR_HEALTH_CACHE) { context: Context ->
                    // An empty value clears the cached health data
                    localHealthDataSource.setCache("");
                    // The literal 0 is Toast.LENGTH_SHORT, so the confirmation shows only briefly.
                    Toast.makeText(context,"Health tab cache cleared",0).show()
                },
                DebugItemModel(R.string.wallet_enrollment, OviaIcons.WALLET) { context: Context ->
                    BaseFragmentHolderActivity.launchFragment(context, "WalletEnrollmentFragment")
                }
        )
    }
}
