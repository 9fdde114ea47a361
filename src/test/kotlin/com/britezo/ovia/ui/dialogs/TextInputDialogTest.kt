/*
 * Drives TextInputDialog through the framework fragment manager. The first test gives it a title,
 * a starting text, an input type and an empty-string validator. It checks that an empty entry is
 * refused with the validator's message and the dialog stays open, and that a valid entry reaches
 * the callback once and closes the dialog. The second test shows what becomes of a dialog still
 * open when its activity is recreated.
 */
package com.britezo.ovia.ui.dialogs

import android.app.Activity
import android.text.InputType
import android.widget.TextView
import com.britezo.ovia.ui.view.EditText
import com.britezo.ovia.utils.StringEmptyValidator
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
@Suppress("DEPRECATION")
class TextInputDialogTest {

    @Test
    fun refusesAnEmptyNameThenHandsTheTextBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Collects every text the callback receives, so the final check also proves that the
        // refused empty entry never reached it.
        val texts = mutableListOf<String>()
        val dialog = TextInputDialog.newInstance(
            "Nickname", "  Bean ", InputType.TYPE_CLASS_TEXT,
            StringEmptyValidator(R.string.wrong_value)
        ) { texts += it }
        dialog.show(activity.fragmentManager, "text")
        activity.fragmentManager.executePendingTransactions()
        // Idling the main looper runs posted work, so the title and the starting text are in place
        // before they are read.
        ShadowLooper.idleMainLooper()

        val view = dialog.dialog!!.window!!.decorView
        assertEquals("Nickname", view.findViewById<TextView>(R.id.title).text.toString())
        val input = view.findViewById<EditText>(R.id.edit)
        // The starting text "  Bean " comes back as "Bean", so spaces around it are trimmed before
        // it is shown.
        assertEquals("Bean", input.text.toString())

        input.setText("")
        view.findViewById<android.view.View>(R.id.btn_done).performClick()
        assertEquals("Wrong value", input.error.toString())
        // The dialog is still added after the refusal, so a failed validation leaves it open for
        // another try.
        assertTrue(dialog.isAdded)

        input.setText("Peanut")
        view.findViewById<android.view.View>(R.id.btn_done).performClick()
        // Dismissal is a fragment transaction too, and it has to run before isAdded can read
        // false.
        activity.fragmentManager.executePendingTransactions()
        assertEquals(listOf("Peanut"), texts)
        assertFalse(dialog.isAdded)
    }

    /** Its listener and validator are not saved: the copy restored with a recreated activity closes itself. */
    @Test
    fun aDialogRestoredWithARecreatedActivityClosesItself() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        TextInputDialog.newInstance("Nickname", "Bean", InputType.TYPE_CLASS_TEXT, StringEmptyValidator(R.string.wrong_value)) { }
            .show(controller.get().fragmentManager, "text")
        controller.get().fragmentManager.executePendingTransactions()

        // recreate() destroys the activity and builds a new one, which restores the fragment from
        // saved state under the same tag.
        val activity = controller.recreate().get()
        activity.fragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        assertNull(activity.fragmentManager.findFragmentByTag("text"))
    }
}
