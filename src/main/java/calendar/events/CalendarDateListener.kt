/*
 * Turns MaterialCalendarView callbacks into LocalDate calls on the same listener, so implementers
 * write only the three LocalDate methods and the widget-facing overrides come as defaults. Each
 * callback goes through ListenerDispatch: a long tap ends in onDateSelected, a tap in
 * onDateUnselected, and a month change in onTodayStateChanged with a flag comparing the reported
 * day to today.
 */
package calendar.events

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateLongClickListener
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import java.time.LocalDate

interface CalendarDateListener : OnDateSelectedListener, OnMonthChangedListener, OnDateLongClickListener {
    fun onDateSelected(date: LocalDate)
    fun onTodayStateChanged(date: LocalDate, isToday: Boolean)
    fun onDateUnselected(date: LocalDate)

    // The calendar's callbacks: a tap, a month change and a long tap, each through ListenerDispatch.
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) =
        ListenerDispatch.dispatchDateUnselected(this, widget, date, selected)

    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) =
        ListenerDispatch.dispatchTodayState(this, widget, date)

    override fun onDateLongClick(widget: MaterialCalendarView, date: CalendarDay) =
        ListenerDispatch.dispatchDateSelected(this, widget, date)

    /**
     * Each method passes day.date onward, so the LocalDate methods never receive a CalendarDay.
     */
    object ListenerDispatch {
        fun dispatchDateSelected(
            listener: CalendarDateListener,
            widget: MaterialCalendarView,
            date: CalendarDay
        ) {
            listener.onDateSelected(date.date)
        }

        fun dispatchDateUnselected(
            listener: CalendarDateListener,
            widget: MaterialCalendarView,
            day: CalendarDay,
            selected: Boolean
        ) {
            listener.onDateUnselected(day.date)
        }

        fun dispatchTodayState(
            listener: CalendarDateListener,
            widget: MaterialCalendarView,
            day: CalendarDay
        ) {
            val todayDate = CalendarDay.today()
            // The flag is true only when both f() and g() of the reported day equal those of
            // today; no other fields are compared.
            val isToday = todayDate.f() == day.f() && todayDate.g() == day.g()
            listener.onTodayStateChanged(day.date, isToday)
        }
    }
}
