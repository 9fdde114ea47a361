package com.dordevan.biometrics

import android.content.Context
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity

/**
 * Returns a launcher rather than launching, so the caller supplies the Context when it runs it.
 */
class LauncherModule {
    // Opens the secure access screen in a fragment holder activity.
    fun launchSecureAccess(): (Context) -> Unit = { context ->
        BaseFragmentHolderActivity.startWithFragment(context, "SecureAccessFragment")
    }
}
