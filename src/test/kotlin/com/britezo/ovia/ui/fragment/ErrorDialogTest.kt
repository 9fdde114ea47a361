/*
 * Tests ErrorDialog built from a network error and an optional retry callback. With a callback,
 * the dialog shows the error's title and, since no message is given, the network error's default
 * text. Retry then calls the callback once and closes the dialog. Without a callback, the retry
 * button is gone and only the use-anyway button closes the dialog.
 */
package com.britezo.ovia.ui.fragment

import android.app.Activity
import android.widget.TextView
import com.britezo.ovia.utils.error.NetworkOviaError
import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorDialogTest {

    @Test
    fun showsTheErrorAndReportsRetry() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var retries = 0
        // The second argument ends up as the dialog's title and the null third one leaves the
        // message to the default text.
        val error = NetworkOviaError(activity, "Offline", null)
        val dialog = ErrorDialog.newInstance({ retries++ }, error)
        @Suppress("DEPRECATION")
        dialog.show(activity.fragmentManager, "error")
        ShadowLooper.idleMainLooper()

        val view = dialog.dialog!!.window!!.decorView
        assertEquals("Offline", view.findViewById<TextView>(R.id.error_title).text.toString())
        // no message given: the network error's own text
        assertEquals(activity.getString(R.string.err_network_msg),
            view.findViewById<TextView>(R.id.error_message).text.toString())

        view.findViewById<TextView>(R.id.btn_retry).performClick()
        ShadowLooper.idleMainLooper()
        // Exactly one call: the single tap ran the callback once.
        assertEquals(1, retries)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun withoutRetryListenerOnlyUseAnywayIsOffered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = ErrorDialog.newInstance(null, NetworkOviaError(activity, null, null))
        @Suppress("DEPRECATION")
        dialog.show(activity.fragmentManager, "error")
        ShadowLooper.idleMainLooper()

        val view = dialog.dialog!!.window!!.decorView
        assertEquals(android.view.View.GONE, view.findViewById<TextView>(R.id.btn_retry).visibility)
        // The dialog is still added here, so hiding retry does not close it by itself.
        assertTrue(dialog.isAdded)
        view.findViewById<TextView>(R.id.btn_use_anyway).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isAdded)
    }
}
