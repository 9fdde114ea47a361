package com.britezo.pregnancy.application

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * LocalBroadcastManager keeps its process-wide instance with the receivers of every screen the
 * last tests left open (no test destroys its activities), which a real process loses with them:
 * before each test, drop those receivers and the broadcasts waiting for them, and forget the
 * instance. Else a broadcast sent late (a settings sync that ends after its test) reaches an old
 * timeline while the next test's application is being made, and that test and every later one fail.
 */
class ForgetLocalBroadcasts : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val instance = LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }
        (instance.get(null) as LocalBroadcastManager?)?.let { old ->
            fun held(name: String) = LocalBroadcastManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(old)
            val receivers = held("mReceivers") as MutableMap<*, *>
            synchronized(receivers) {
                receivers.clear()
                (held("mActions") as MutableMap<*, *>).clear()
                (held("mPendingBroadcasts") as MutableList<*>).clear()
            }
        }
        instance.set(null, null)
    }
}
