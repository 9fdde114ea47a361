package result

import com.britezo.ovia.data.network.RestError
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.time.LocalDate

/**
 * The month's marks as the server lists them: the date keys ("yyyy-MM-dd", or the full
 * "yyyy-MM-dd HH:mm:ss" for completed data) of the days with logged data, milestones, appointments
 * and notes, or the error that stopped the request.
 */
class CalendarDataResult(
    completedData: Set<String>,
    milestoneData: Set<String>,
    doctorData: Set<String>,
    notesData: Set<String>,
    private val restError: RestError?,
) {
    val daysWithData: Set<CalendarDay> = days(completedData)
    val daysWithMilestones: Set<CalendarDay> = days(milestoneData)
    val daysWithAppointments: Set<CalendarDay> = days(doctorData)
    val daysWithNotes: Set<CalendarDay> = days(notesData)

    val isError: Boolean
        get() = restError != null

    val error: RestError
        get() = restError ?: RestError(null)

    private fun days(keys: Set<String>): Set<CalendarDay> =
        keys.mapTo(LinkedHashSet()) { CalendarDay.from(LocalDate.parse(it.take(10))) }
}
