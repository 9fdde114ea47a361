/*
 * Checks that each OviaAlertDialog button calls its matching callback and reports its matching
 * close action. showAndClick builds the dialog in a themed host, shows it and idles. It then
 * clicks the given button and returns the callbacks made and the action passed to the dismiss
 * listener.
 */
package com.britezo.ovia.ui.dialogs

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OviaAlertDialogTest {

    /**
     * The theme is set before super.onCreate so that every view the activity and its dialogs
     * inflate uses it.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_Pregnancy)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Each call builds its own activity and dialog, so the two tests share no state.
     */
    private fun showAndClick(buttonId: Int): Pair<List<String>, OviaAlertDialog.DialogCloseAction?> {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val calls = mutableListOf<String>()
        var closedWith: OviaAlertDialog.DialogCloseAction? = null
        val dialog = OviaAlertDialog.Builder()
            .setTitle("Title")
            .setMessage("Message")
            .setCallback(object : DialogCallbacks {
                override fun onPositive() {
                    calls += "positive"
                }

                override fun onNegative() {
                    calls += "negative"
                }
            })
            .setDismissListener { closedWith = it }
            .build()
        dialog.showSafely(activity.supportFragmentManager)
        // Runs the show transaction now so requireDialog finds the dialog.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        // requireViewById throws if the button is missing from the dialog's layout.
        dialog.requireDialog().requireViewById<Button>(buttonId).performClick()
        // Lets the click's callback and the dismissal that follows run before the results are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return calls to closedWith
    }

    @Test
    fun positiveButtonCallsOnPositiveAndReportsPositiveClose() {
        val (calls, closedWith) = showAndClick(R.id.btnPositive)
        assertEquals(listOf("positive"), calls)
        assertEquals(OviaAlertDialog.DialogCloseAction.POSITIVE, closedWith)
    }

    @Test
    fun negativeButtonCallsOnNegativeAndReportsNegativeClose() {
        val (calls, closedWith) = showAndClick(R.id.btnNegative)
        assertEquals(listOf("negative"), calls)
        assertEquals(OviaAlertDialog.DialogCloseAction.NEGATIVE, closedWith)
    }
}
