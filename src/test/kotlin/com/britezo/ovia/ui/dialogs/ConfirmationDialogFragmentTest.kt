/*
 * Drives ConfirmationDialogFragment in a themed activity. A wrong word sets an error on the input,
 * leaves the callback uncalled and keeps the dialog. The right word, in any case and with spaces
 * around it, calls the callback once and removes the fragment.
 */
package com.britezo.ovia.ui.dialogs

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.britezo.ovia.ui.view.EditText
import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfirmationDialogFragmentTest {

    @Test
    fun confirmsOnlyAfterTheConfirmationWordIsTyped() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // The dialog's layout needs the app theme to inflate, so it is set before the activity
            // is created.
            it.get().setTheme(R.style.Theme_Pregnancy)
        }.setup().get()
        var confirmed = 0
        val dialog = ConfirmationDialogFragment.newInstance { confirmed++ }
        dialog.show(activity.supportFragmentManager, "confirm")
        // Runs the pending show transaction so requireDialog has a dialog.
        ShadowLooper.idleMainLooper()

        val view = dialog.requireDialog().window!!.decorView
        assertEquals("Type \"confirm\" to continue",
            view.findViewById<TextView>(R.id.confirmationLabel).text.toString())
        val input = view.findViewById<EditText>(R.id.confirmationInput)

        // a wrong word: the field shows the error and the dialog stays
        input.setText("confrim")
        view.findViewById<android.view.View>(R.id.confirmButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Please type \"confirm\"", input.error.toString())
        assertEquals(0, confirmed)
        assertTrue(dialog.isAdded)

        // case and surrounding spaces do not matter
        input.setText("  Confirm ")
        view.findViewById<android.view.View>(R.id.confirmButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, confirmed)
        assertFalse(dialog.isAdded)
        assertNull(activity.supportFragmentManager.findFragmentByTag("confirm"))
    }
}
