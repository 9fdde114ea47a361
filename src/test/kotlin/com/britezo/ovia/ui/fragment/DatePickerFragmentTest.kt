/*
 * Tests DatePickerFragment, a framework dialog whose layout holds a title, a DatePicker and a done
 * button. The first test gives it a start date and a range covering the first half of 2024. It
 * checks that a later date is held at the range end before it is handed back, and that done closes
 * the dialog. The second test checks the title shown when none is given.
 */
package com.britezo.ovia.ui.fragment

import android.app.Activity
import android.widget.DatePicker
import android.widget.TextView
import com.britezo.pregnancy.R
import java.util.Calendar
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@Suppress("DEPRECATION")
class DatePickerFragmentTest {

    @Test
    fun handsThePickedDateBackWithinItsRange() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picked = mutableListOf<Triple<Int, Int, Int>>()
        // The range bounds are epoch milliseconds taken from the calendars, here midnight on
        // January 1 and on June 30, 2024.
        val min = GregorianCalendar(2024, Calendar.JANUARY, 1).timeInMillis
        val max = GregorianCalendar(2024, Calendar.JUNE, 30).timeInMillis
        val fragment = DatePickerFragment.newInstanceWithRange(
            "Last period", GregorianCalendar(2024, Calendar.MARCH, 14), min, max
        ) { _, y, m, d -> picked += Triple(y, m, d) }
        fragment.show(activity.fragmentManager, "date")
        activity.fragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        val view = fragment.dialog!!.window!!.decorView
        assertEquals("Last period", view.findViewById<TextView>(R.id.title).text.toString())
        val picker = view.findViewById<DatePicker>(R.id.datePicker)
        // Day 14 shows that the start date's day reached the picker.
        assertEquals(14, picker.dayOfMonth)
        // a date past the maximum is held at the maximum
        picker.updateDate(2025, Calendar.FEBRUARY, 2)
        view.findViewById<android.view.View>(R.id.btn_done).performClick()
        activity.fragmentManager.executePendingTransactions()

        // The date set was February 2, 2025; the picker keeps it within the range, so June 30,
        // 2024 comes back.
        assertEquals(listOf(Triple(2024, Calendar.JUNE, 30)), picked)
        assertFalse(fragment.isAdded)
    }

    @Test
    fun withoutTitleItAsksToSetTheDate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The title and the listener are both null.
        val fragment = DatePickerFragment.newInstance(null, GregorianCalendar(2023, Calendar.MAY, 2), null)
        fragment.show(activity.fragmentManager, "date")
        activity.fragmentManager.executePendingTransactions()
        val view = fragment.dialog!!.window!!.decorView
        assertEquals("Set date", view.findViewById<TextView>(R.id.title).text.toString())
    }
}
