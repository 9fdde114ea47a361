package com.dordevan.minuteclinic

import android.widget.TextView
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Time slots of the clinic service: each is a time of day ("HH:mm", 24 hours) on a visit date,
 * in this device's time zone.
 */
object ClinicTimeUtils {

    private val SLOT = DateTimeFormatter.ofPattern("HH:mm")
    private val DISPLAY = DateTimeFormatter.ofPattern("h:mm a")

    /** The slot on [date], or null when it is no time. */
    fun parseTimeSlot(timeSlot: String, date: LocalDate): ZonedDateTime? =
        try {
            ZonedDateTime.of(date, LocalTime.parse(timeSlot, SLOT), ZoneId.systemDefault())
        } catch (e: Exception) {
            null
        }

    /** The slot as the time list shows it, e.g. "9:15 AM"; null for no slot. */
    fun formatTimeSlot(time: ZonedDateTime?): String? = time?.format(DISPLAY)

    /** The time as the clinic's (this device's) clock shows it. */
    fun toClinicTime(time: ZonedDateTime): ZonedDateTime = time.withZoneSameInstant(ZoneId.systemDefault())

    /** Shows the street on one line and the city, state and zip below it. */
    fun setClinicAddress(view: TextView, street: String?, cityStateZip: String) {
        view.text = listOfNotNull(street?.takeIf { it.isNotBlank() }, cityStateZip).joinToString("\n")
    }
}
