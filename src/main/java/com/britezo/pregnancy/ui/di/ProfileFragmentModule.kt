/*
 * Holds small providers for the profile screen: a launcher that opens HealthcareInfoFragment by
 * name, a constant -1, and two string-resource lookups.
 */
package com.britezo.pregnancy.ui.di

import android.content.Context
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R

object ProfileFragmentModule {

    fun provideLaunchDoctorProvider(): (Context) -> Unit {
        return { context: Context ->
            BaseFragmentHolderActivity.launchFragment(context, "HealthcareInfoFragment")
        }
    }

    fun getNoValue(): Int{
        return -1
    }

    /**
     * Resolves the text with the given Context, unlike getAddPartnerLabel, which returns only the
     * resource ID.
     */
    fun getHealthConditionsComplications(context: Context): String{
        return context.getString(R.string.health_conditions_complications)
    }

    fun getAddPartnerLabel(): Int{
        return R.string.add_your_partner
    }

}
