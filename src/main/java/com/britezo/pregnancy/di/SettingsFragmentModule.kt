/*
 * Builds navigation into fragments hosted by the shared holder activity: one ready Intent for the
 * profile fragment, plus launchers that start the theme and account-deletion screens immediately.
 */
package com.britezo.pregnancy.di

import android.content.Context
import android.content.Intent
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity

object SettingsFragmentModule {
    fun createLaunchIntent(context: Context): Intent {
        // Returns the Intent without starting it, so the caller decides when to launch it.
        return BaseFragmentHolderActivity.createLaunchIntent(
            context,
            "ProfileFragment"
        )
    }

    fun provideLaunchAppThemes(): (Context) -> Unit = {
        BaseFragmentHolderActivity.startWithFragment(
            it,
            "AppThemeFragment"
        )
    }

    fun provideLaunchDeleteAccount(): (Context) -> Unit = {
        BaseFragmentHolderActivity.startWithFragment(
            it,
            "DeleteAccountFragment"
        )
    }
}
