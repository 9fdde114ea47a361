/*
 * Supplies a launcher that does nothing until it is called with a Context, then starts
 * MainActivity with an intent built for the "MyOviaPlusFragment" destination.
 */
package com.britezo.pregnancy.ui.activity.di

import android.content.Context
import com.britezo.pregnancy.ui.activity.MainActivity

class OviaPlusLauncherModule {

    fun launchOviaPlus(): (Context) -> Unit {
        return { context: Context ->
            context.startActivity(
                MainActivity.NavigationIntents.buildIntent(context, "MyOviaPlusFragment")
            )
        }
    }
}
