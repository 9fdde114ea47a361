/*
 * Opens DatePickerCalendarFragment with a title and a start date. It changes the date on the
 * platform DatePickerDialog behind it, then checks that the custom title is kept and that the
 * positive button hands back the new year, month and day.
 */
package com.britezo.ovia.ui.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import java.util.Calendar
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@Suppress("DEPRECATION")
class DatePickerCalendarFragmentTest {

    @Test
    fun setHandsThePickedDateBackAndTheTitleStays() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Months are Calendar's zero-based constants, so April arrives as 3, not 4.
        val picked = mutableListOf<Triple<Int, Int, Int>>()
        val fragment = DatePickerCalendarFragment.newInstance(
            "Baby's birthday", GregorianCalendar(2024, Calendar.MARCH, 14)
        ) { _, y, m, d -> picked += Triple(y, m, d) }
        fragment.show(activity.fragmentManager, "calendar")
        activity.fragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        val dialog = fragment.dialog as DatePickerDialog
        dialog.datePicker.updateDate(2024, Calendar.APRIL, 2)
        // the stock dialog would put the date in the title; the custom title stays
        dialog.onDateChanged(dialog.datePicker, 2024, Calendar.APRIL, 2)
        assertEquals("Baby's birthday", shadowOf(dialog).title.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Triple(2024, Calendar.APRIL, 2)), picked)
    }
}
