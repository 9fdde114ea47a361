/*
 * Provides settings-screen navigation through BaseFragmentHolderActivity. Two launchers open a
 * fragment by name each time they are invoked, and one builder returns an intent for
 * ProfileFragment.
 */
package com.britezo.pregnancy.ui.di

import android.content.Context
import android.content.Intent
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity

object SettingsFragmentModule {

    fun provideLaunchAppThemes(): (Context) -> Unit {
        return { context: Context ->
            BaseFragmentHolderActivity.launchFragment(context, "AppThemeFragment")
        }
    }

    fun provideLaunchDeleteAccount(): (Context) -> Unit {
        return { context: Context ->
            BaseFragmentHolderActivity.launchFragment(context, "DeleteAccountFragment")
        }
    }

    /**
     * Nothing is started here, so the caller decides how to launch the returned intent.
     */
    fun createProfileIntent(context: Context): Intent {
        return BaseFragmentHolderActivity.createLaunchIntent(context, "ProfileFragment")
    }
}
