/*
 * Drives DeleteAccountDialog, which lives on the framework fragment manager rather than the
 * support one, hence the deprecation suppression. Each show and close is followed by
 * executePendingTransactions, because commits run later. One test checks that only the
 * confirmation word from resources calls the callback; the other checks that cancel closes the
 * dialog without calling it.
 */
package com.britezo.ovia.ui.dialogs

import android.app.Activity
import android.widget.TextView
import com.britezo.ovia.ui.view.EditText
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
@Suppress("DEPRECATION")
class DeleteAccountDialogTest {

    @Test
    fun deletesOnlyAfterTheWordIsTyped() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = 0
        val dialog = DeleteAccountDialog.newInstance { confirmed++ }
        dialog.show(activity.fragmentManager, "delete")
        // show commits asynchronously; executing the transaction now makes dialog.dialog non-null.
        activity.fragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        val view = dialog.dialog!!.window!!.decorView
        // The expected word is read from resources, so the test holds whatever the word is.
        val word = activity.getString(R.string.delete_confirm_input)
        assertTrue(view.findViewById<TextView>(R.id.delete_account_message).text.contains(word))
        val input = view.findViewById<EditText>(R.id.delete_account_edit)

        input.setText("remove")
        view.findViewById<TextView>(R.id.btn_yes_delete).performClick()
        // The error message is built from the resource template with the word filled in.
        assertEquals(activity.getString(R.string.delete_invalid_input, word), input.error.toString())
        assertEquals(0, confirmed)

        // The word in upper case with spaces around it is still accepted.
        input.setText(" ${word.uppercase()} ")
        view.findViewById<TextView>(R.id.btn_yes_delete).performClick()
        activity.fragmentManager.executePendingTransactions()
        assertEquals(1, confirmed)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun cancelClosesWithoutDeleting() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = 0
        val dialog = DeleteAccountDialog.newInstance { confirmed++ }
        dialog.show(activity.fragmentManager, "delete")
        activity.fragmentManager.executePendingTransactions()
        dialog.dialog!!.window!!.decorView.findViewById<TextView>(R.id.btn_cancel_delete).performClick()
        activity.fragmentManager.executePendingTransactions()
        assertEquals(0, confirmed)
        assertFalse(dialog.isAdded)
    }
}
