/*
 * Shows the branded date picker in a themed activity and confirms a date. It checks that the title
 * and the opening selection come from the constructor arguments. It also checks that confirming
 * hands back that day's millis, reports one dismissal and removes the fragment.
 */
package com.britezo.ovia.ui.dialogs

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.datepicker.MaterialDatePicker
import com.britezo.pregnancy.R
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BrandedDatePickerDialogTest {

    /**
     * Midnight UTC in epoch millis, which is the form MaterialDatePicker uses for its selections
     * and bounds.
     */
    private fun millis(date: LocalDate) = date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()

    @Test
    fun handsThePickedDateBackAndReportsTheDismissal() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // Material components inflate only under a Material theme, so the theme is set before
            // setup creates the views.
            it.get().setTheme(R.style.Theme_Pregnancy)
        }.setup().get()
        val picked = mutableListOf<Long>()
        var dismissed = 0
        val dialog = BrandedDatePickerDialog(
            titleText = "Due date",
            selectedDateMillis = millis(LocalDate.of(2024, 3, 14)),
            minDateMillis = millis(LocalDate.of(2024, 1, 1)),
            maxDateMillis = millis(LocalDate.of(2024, 12, 31)),
            onDismissListener = { dismissed++ },
            onPositiveListener = { picked += it }
        ).create() as MaterialDatePicker<*>
        dialog.show(activity.supportFragmentManager, "date")
        // show only commits the fragment transaction; idling the main looper runs it so the dialog
        // exists.
        ShadowLooper.idleMainLooper()

        val view = dialog.requireDialog().window!!.decorView
        assertEquals("Due date", view.findViewById<TextView>(
            com.google.android.material.R.id.mtrl_picker_title_text).text.toString())
        // the selection opens on the given date
        assertEquals("Mar 14, 2024", dialog.headerText)
        // Confirming with no new click keeps the selection the picker opened on, which is 14
        // March.
        view.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(millis(LocalDate.of(2024, 3, 14))), picked)
        // Confirming also dismisses the picker, and the dismissal listener runs exactly once.
        assertEquals(1, dismissed)
        assertNull(activity.supportFragmentManager.findFragmentByTag("date"))
    }
}
