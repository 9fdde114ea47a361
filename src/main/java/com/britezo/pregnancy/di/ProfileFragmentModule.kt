/*
 * Supplies profile-screen pieces: the title string resource, a fixed -1 value, and a launcher that
 * opens the healthcare info fragment in the shared holder activity.
 */
package com.britezo.pregnancy.di

import android.content.Context
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R

object ProfileFragmentModule {

    fun provideTitleResId(): Int = R.string.menu_option_profile

    /**
     * The Context comes in when the lambda runs, so the provider keeps no reference to one.
     */
    fun provideLaunchDoctorProvider(): (Context) -> Unit = {
        BaseFragmentHolderActivity.startWithFragment(it, "HealthcareInfoFragment")
    }

    fun getHealthcareInfoTitle(context: Context): String =
        context.getString(R.string.doctor_info_title)

    fun getUnsetValue(): Int = -1
}
