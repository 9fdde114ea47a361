package com.britezo.pregnancy.application

import androidx.work.impl.WorkManagerImpl
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * WorkManager keeps its process-wide instance, made from the first application's configuration
 * (its worker factory, and so that application's component and preferences), which a real process
 * makes once: before each test, cancel the last test's work and forget the instance, so the test's
 * own application makes it anew.
 */
class ForgetWorkManager : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val default = WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }
        (default.get(null) as WorkManagerImpl?)?.cancelAllWork()?.result?.get()
        default.set(null, null)
        WorkManagerImpl::class.java.getDeclaredField("sDelegatedInstance").apply { isAccessible = true }.set(null, null)
    }
}
