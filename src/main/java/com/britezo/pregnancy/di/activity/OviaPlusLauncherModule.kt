/*
 * Provides a launcher that opens the main activity with the named fragment requested, using the
 * Context supplied when it runs.
 */
package com.britezo.pregnancy.di.activity

import android.content.Context
import com.dordevan.pregnancy.ui.activity.MainActivity

class OviaPlusLauncherModule {

    fun launchOviaPlus(): (Context) -> Unit = {
        it.startActivity(MainActivity.createIntent(it, "MyOviaPlusFragment"))
    }
}
