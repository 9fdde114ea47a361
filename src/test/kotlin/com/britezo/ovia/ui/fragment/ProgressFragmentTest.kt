/*
 * Shows one ProgressFragment twice on a plain Activity's framework fragment manager under
 * Robolectric. It checks that a ProgressDialog shows the loading message and stays up until one
 * dismiss per show has run.
 */
package com.britezo.ovia.ui.fragment

import android.app.Activity
import android.app.ProgressDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProgressFragmentTest {

    @Test
    @Suppress("DEPRECATION")
    fun showsLoadingUntilEveryShowIsDismissed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val progress = ProgressFragment.newInstance()
        progress.show(activity.fragmentManager, "progress")
        progress.show(activity.fragmentManager, "progress")
        // executePendingTransactions commits the queued show transactions now, and idling the main
        // looper runs posted work, so the dialog exists before it is read.
        activity.fragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        // The cast throws ClassCastException if the fragment builds any other dialog type, which
        // also fails the test.
        val dialog = progress.dialog as ProgressDialog
        assertTrue(shadowOf(dialog).message.toString() == "Loading…")
        assertTrue(dialog.isShowing)

        // two shows need two dismisses
        progress.dismiss()
        // Only the looper is idled here, with no pending transactions forced, and the fragment
        // must still be added after this first dismiss.
        ShadowLooper.idleMainLooper()
        assertTrue(progress.isAdded)
        progress.dismiss()
        activity.fragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        assertFalse(progress.isAdded)
    }
}
