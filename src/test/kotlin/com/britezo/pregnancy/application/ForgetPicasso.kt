package com.britezo.pregnancy.application

import com.squareup.picasso.Picasso
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric starts the manifest's PregnancyApplication anew for each test in one JVM, and its
 * Picasso initializer takes Picasso's process-wide singleton, which a real process sets once:
 * forget it before each test's application is made (from the second test on: before the first
 * there is nothing to forget, and Picasso's class can't be set up before the main looper is).
 */
class ForgetPicasso : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (started) {
            Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        }
        started = true
    }

    private companion object {
        var started = false
    }
}
