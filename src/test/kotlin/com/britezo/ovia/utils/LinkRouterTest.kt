/*
 * Registers, in Robolectric's package manager, a scanner activity that handles browsable zxing
 * views. It then lets LinkRouter.openIfSpecialScheme handle an intent: URI and inspects the
 * activity start that the shadow records.
 */
package com.britezo.ovia.utils

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkRouterTest {

    /** A web page's intent link opens only what a browser could open: browsable, no component named. */
    @Test
    fun intentLinkFromAPageOpensAsABrowsableLink() {
        val app = RuntimeEnvironment.getApplication()
        val scanner = ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(scanner)
        // The filter carries both DEFAULT and BROWSABLE, since an implicit start resolves only to
        // filters holding every category the intent has.
        shadowOf(app.packageManager).addIntentFilterForActivity(scanner, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("zxing")
        })

        assertTrue(LinkRouter.openIfSpecialScheme(app, "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"))
        // Removes and returns the next intent the shadow application recorded as started.
        val started = shadowOf(app).nextStartedActivity
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
        // Though the URI names a package, the started intent has no component set.
        assertNull(started.component)
    }
}
