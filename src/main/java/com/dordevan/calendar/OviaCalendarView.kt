/*
 * Wraps a month calendar widget with fixed styling, accessibility labels and helpers that convert
 * between java.util.Calendar and the widget's CalendarDay. The init block sets appearance, arrows
 * and day descriptions once, and after that callers either change which month is shown
 * (currentDate, showDate, goToToday) or change the selection (selectedDate, selectToday,
 * setSelectedCalendarDate). Week-start changes go through the widget's state editor, and each
 * commit lays the month out again. One listener object set on calendarInteractionListener gets
 * date, long-click and month events.
 */
package com.dordevan.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.britezo.pregnancy.R
import calendar.events.CalendarDateListener
import calendar.formatters.DayContentDescriptionFormatter
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.util.Calendar

class OviaCalendarView(
    context: Context, attrs: AttributeSet?
) : MaterialCalendarView(context, attrs) {

    /**
     * The setter registers the same object for all three event kinds, and assigning null passes
     * null to all three setters.
     */
    var calendarInteractionListener: CalendarDateListener? = null
        set(value) {
            field = value
            setOnDateChangedListener(value)
            setOnDateLongClickListener(value)
            setOnMonthChangedListener(value)
        }


    init {
        // Lets the widget's height follow the number of week rows in the shown month instead of
        // staying fixed.
        isDynamicHeightEnabled = true

        // Text appearance
        setHeaderTextAppearance(R.style.header)
        setWeekDayTextAppearance(R.style.weekDay)
        setDateTextAppearance(R.style.date)

        // Resources
        setTileHeightDp(48)

        // Scroll arrows
        val leftArrowDrawable = R.drawable.left
        val rightArrowDrawable = R.drawable.right
        setLeftArrow(leftArrowDrawable)
        setRightArrow(rightArrowDrawable)

        val futureArrows = resources.getString(R.string.arrowFuture)
        val pastArrows = resources.getString(R.string.arrowPast)
        setContentDescriptionArrowFuture(futureArrows)
        setContentDescriptionArrowPast(pastArrows)

        // Logic
        showOtherDates = SHOW_OTHER_MONTHS

        // Content Description
        val contentDescriptions = DayContentDescriptionFormatter().apply {
            setTodayDescription(resources.getString(R.string.todayDescription))
            setSelectedDescription(resources.getString(R.string.selectedDescription))
            setDefaultDescription(resources.getString(R.string.dayDescription))
        }
        setDayFormatterContentDescription(contentDescriptions)

        // Listeners
        setOnTitleClickListener(::onTitleClick)
    }

    /**
     * Tapping the title moves the shown month back to the one holding today, but the selection
     * stays as it was.
     */
    private fun onTitleClick(ignoredView: View) {
        currentDate = CalendarDay.today()
    }

    fun enableMultiSelection() {
        selectionMode = SELECTION_MODE_MULTIPLE
    }

    fun setSelectedCalendarDate(date: Calendar?) {
        // A null date clears the selection.
        selectedDate = date?.let(Companion::toCalendarDay)
    }

    fun selectToday() {
        selectedDate = CalendarDay.today()
    }

    fun goToToday() {
        state().edit().k(CalendarDay.today()).commit()
    }

    val formattedSelectedDates: Set<String>
        get() = if (selectedDates.size == 0) emptySet() else selectedDates.map { it.date }.map {
                it.format(DateTimeFormatter.ISO_LOCAL_DATE)
            }.toSet()

    val selectedCalendarDate: Calendar?
        get() = selectedDate?.let(Companion::toCalendar)

    /**
     * The fixed description is set after super, so it replaces whatever the base class wrote.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.contentDescription = resources.getString(R.string.calendarDescription)
    }

    fun setHeaderBackgroundColor(color: Int) {
        // This colors only the first child view of the widget.
        getChildAt(0).setBackgroundColor(color)
    }

    fun setWeekStartDay(dayOfWeek: DayOfWeek) {
        state().edit().setFirstDayOfWeek(dayOfWeek).commit()
    }

    /** Lays the month out again from the week start day set last. */
    fun applyWeekStartDay() {
        state().edit().commit()
    }

    /** Shows the month of this date. */
    fun showDate(date: Calendar) {
        currentDate = toCalendarDay(date)
    }

    companion object {
        /**
         * CalendarDay months run 1 to 12 and Calendar.MONTH runs 0 to 11, so March goes from 3 to
         * 2 here and toCalendarDay adds the 1 back. Fields other than the date keep the current
         * time of day from getInstance.
         */
        fun toCalendar(day: CalendarDay): Calendar =
            Calendar.getInstance().apply {
                set(Calendar.YEAR, day.year)
                set(Calendar.MONTH, day.month - 1)
                set(Calendar.DAY_OF_MONTH, day.day)
            }

        fun toCalendarDay(date: Calendar): CalendarDay = CalendarDay.from(
                date[Calendar.YEAR], date[Calendar.MONTH] + 1, date[Calendar.DAY_OF_MONTH]
            )
    }
}
