/*
 * Shows SimpleLayoutDialog with a plain layout resource in a Robolectric activity, then checks
 * that the dialog is showing and that a view from that layout can be found in its window.
 */
package com.britezo.ovia.ui.dialogs

import android.app.Activity
import android.widget.TextView
import com.britezo.pregnancy.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@Suppress("DEPRECATION")
class SimpleLayoutDialogTest {

    @Test
    fun showsTheGivenLayout() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = SimpleLayoutDialog.newInstance(R.layout.dialog_error)
        dialog.show(activity.fragmentManager, "layout")
        // show() only queues a fragment transaction; running the pending transactions here creates
        // the dialog, so dialog is non-null in the checks below.
        activity.fragmentManager.executePendingTransactions()
        assertTrue(dialog.dialog!!.isShowing)
        assertNotNull(dialog.dialog!!.window!!.decorView.findViewById<TextView>(R.id.error_title))
    }
}
