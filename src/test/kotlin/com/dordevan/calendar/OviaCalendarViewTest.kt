/*
 * Builds OviaCalendarView by hand in a bare activity and records every CalendarDateListener
 * callback in two lists. It then clicks a day cell found by its text, moves the shown month
 * forward and back to today, and checks the lists after each step.
 */
package com.dordevan.calendar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import calendar.events.CalendarDateListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * The pregnancy calendar's month view as PregnancyCalendarFragment listens to it: a tap on a day
 * opens that day (onDateUnselected, the path that shows the day's entries), and turning the month
 * says whether the shown month is the current one (onTodayStateChanged).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OviaCalendarViewTest {
    private val opened = mutableListOf<LocalDate>()
    /**
     * One pair per onTodayStateChanged call, holding the reported date and its isToday flag; only
     * the last pair is checked.
     */
    private val months = mutableListOf<Pair<LocalDate, Boolean>>()

    @Test
    fun aTappedDayOpensAndAMonthChangeTellsWhetherItIsTheCurrentMonth() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calendar = OviaCalendarView(activity, null)
        calendar.calendarInteractionListener = object : CalendarDateListener {
            override fun onDateSelected(date: LocalDate) {}
            override fun onTodayStateChanged(date: LocalDate, isToday: Boolean) { months += date to isToday }
            override fun onDateUnselected(date: LocalDate) { opened += date }
        }
        activity.setContentView(calendar)

        dayCell(calendar, "15").performClick()
        // Every month has a 15th, so withDayOfMonth(15) cannot throw; the test expects the view to
        // open on the current month.
        val fifteenth = LocalDate.now().withDayOfMonth(15)
        assertEquals(listOf(fifteenth), opened)
        assertEquals(fifteenth, calendar.selectedDate?.date)

        // One month ahead of now: the view reports day 1 of that month with isToday false, so a
        // run in month M expects the 1st of M+1.
        calendar.showDate(java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, 1) })
        assertEquals(LocalDate.now().plusMonths(1).withDayOfMonth(1), months.last().first)
        assertFalse(months.last().second)

        calendar.goToToday()
        assertTrue(months.last().second)
    }

    /**
     * Depth-first search for a clickable TextView showing text. A subtree without one throws,
     * runCatching swallows that and the loop tries the next child, while the return inside the
     * inline runCatching leaves dayCell with the first match.
     */
    private fun dayCell(view: View, text: String): View {
        if (view is TextView && view.text.toString() == text && view.hasOnClickListeners()) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                runCatching { return dayCell(view.getChildAt(i), text) }
            }
        }
        throw NoSuchElementException(text)
    }
}
