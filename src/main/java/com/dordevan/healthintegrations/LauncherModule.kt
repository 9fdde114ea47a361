/*
 * Supplies a launcher that opens the devices screen inside the fragment-holder activity from the
 * context it is given.
 */
package com.dordevan.healthintegrations

import android.content.Context
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity

internal object LauncherModule {
    fun launchSecureAccess(): (Context) -> Unit = { context ->
        BaseFragmentHolderActivity.startWithFragment(context, "DevicesFragment")
    }
}
