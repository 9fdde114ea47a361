/*
 * Holds a time period being entered as start, end and duration states, keeps the three consistent
 * through the compute methods, and turns a complete period into a timed entry stamped with its end
 * time. isValidEntry checks the pending period for zero length, partial input and overlap with the
 * section's entries. It records which message applies in the duration state's counter, which
 * getLabel then reads. createMetaData expects a validated period and clears the inputs once the
 * entry is built.
 */
package com.dordevan.dlp.data.model

import android.content.Context
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.data.model.TimedValueMetaData
import com.britezo.ovia.ui.logpage.viewholders.TimePeriodVH
import com.britezo.ovia.viewmodel.QuestionItemState
import app.logpage.TimePeriodState
import time.DateHelper
import app.util.parseDateTime
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Section for entries made of a start time, an end time and a duration
 */
class TimePeriodSection(
    sectionId: Int,
    private val typeId: Int,
    sectionDetails: SectionDetails,
    components: List<ModelBase>,
    initialValues: List<MetaData>
): DefaultSectionUiModel(sectionId, sectionDetails, components, initialValues) {

    val startTime = QuestionItemState<LocalTime?>(null)
    val endTime = QuestionItemState<LocalTime?>(null)
    /**
     * The counter holds a string resource id for the current validation message; it starts as the
     * incomplete-entry message.
     */
    val durationMinutes = QuestionItemState<Int?>(null, counter = R.string.incompleteEntryMessage)

    /**
     * True only when nothing has been entered: no start, no end and a duration that is unset or
     * zero.
     */
    fun isComplete(): Boolean {
        if (startTime.value == null && endTime.value == null
            && (durationMinutes.value == null || durationMinutes.value == 0)
        ) {
            return true
        }
        return false
    }

    /**
     * Any entry that is not an Int, or has no timestamp while end and duration are set, counts as
     * a clash at once. An Int entry checked while end or duration is unset does not clash.
     * Otherwise the two periods clash when they overlap. Example:
     * pending 10:00–11:00, entry ending 10:30 with 1800 s, so it starts 10:00. Then 10:00 < 10:30
     * and 10:00 < 11:00, which is true.
     */
    override fun hasEntryAtTime(entries: List<MetaData>): Boolean {
        for (metaData in entries) {
            val pstEndTime = endTime.value
            val pstDuration = durationMinutes.value
            val timestamp = metaData.timestamp
            val entryDateTime = if (timestamp != null) {
                timestamp.parseDateTime("yyyy-MM-dd HH:mm:ss")
            } else { null }
            // The pending period is placed on the entry's date, or on today when the entry has no
            // timestamp.
            val pstEntryDate = entryDateTime?.toLocalDate() ?: LocalDate.now()
            if (metaData.value is Int) {
                if (entryDateTime != null && pstEndTime != null && pstDuration != null) {
                    val pstEndDateTime = pstEntryDate.atTime(pstEndTime)
                    val pstStartDateTime = pstEndDateTime.minusMinutes(pstDuration.toLong())
                    // Entry values are seconds, turned into whole minutes with truncation, so 1800
                    // gives 30 and 90 gives 1.
                    val entryEnd = (metaData.value as Int) / 60
                    val entryStart = entryEnd.toLong()
                    val entryPstEndTime = entryDateTime.minusMinutes(entryStart)
                    if (pstStartDateTime.isBefore(entryDateTime)
                        && entryPstEndTime.isBefore(pstEndDateTime)) {
                        return true
                    }
                } else if (pstEndTime != null && pstDuration != null) {
                    return true
                }
            } else {
                return true
            }
        }
        return false
    }

    /**
     * LocalTime arithmetic wraps at midnight, so 23:30 plus 60 minutes gives 00:30;
     * computeStartTime wraps the same way backwards.
     */
    fun computeEndTime() {
        if (startTime.value != null && durationMinutes.value != null) {
            endTime.value = startTime.value!!.plusMinutes(durationMinutes.value!!.toLong())
        }
    }

    fun computeStartTime() {
        if (endTime.value != null && durationMinutes.value != null) {
            startTime.value = endTime.value!!.minusMinutes(durationMinutes.value!!.toLong())
        }
    }

    fun computeDuration() {
        if (startTime.value != null && endTime.value != null) {
            // Equal start and end give 0, which isValidEntry later rejects.
            val minutes = Duration.between(startTime.value, endTime.value)
                .toMinutes().toInt()
            // A period that passes midnight wraps into the next day
            durationMinutes.value = if (minutes < 0) minutes + TimePeriodState.DAY_MINUTES else minutes
        }
    }

    fun hasStartWithoutDuration(): Boolean {
        return startTime.value != null && durationMinutes.value == null
    }

    override fun reset() {
        startTime.value = null
        endTime.value = null
        durationMinutes.value = null
    }

    override fun createMetaData(clientId: String?, date: LocalDate): MetaData? {
        // Needs duration and end time set, as canSubmit checks; 45 minutes becomes 2700 seconds.
        val seconds = durationMinutes.value!! * 60
        val endDateTime = date.atTime(endTime.value)
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val formattedTime = endDateTime.format(formatter)

        val newMetaData = TimedValueMetaData(
            sectionId,
            sectionId,
            typeId,
            value = seconds,
            summaryString = clientId,
            timestamp = formattedTime
        )
        // The entry is built from the inputs first; only then does reset clear them, ready for the
        // next period.
        applyMetaData(newMetaData)
        reset()
        return newMetaData
    }

    override fun getLabel(context: Context): String? {
        return context.getString(durationMinutes.counter)
    }

    override fun hasContent(): Boolean = !isComplete()

    /**
     * Checks run in a fixed order, and the first failure sets the message: zero duration, then
     * partial input, then overlap. currentTime is not used.
     */
    override fun isValidEntry(date: LocalDate, currentTime: LocalTime): Boolean {
        val hasEntry = hasEntryAtTime(entries)
        val canSubmit = canSubmit()

        if (canSubmit && durationMinutes.value == 0) {
            durationMinutes.counter = R.string.zeroDurationMessage
            return false
        }

        // Fires when some but not all of the three fields are set; a fully empty form skips this
        // and goes on to the overlap check.
        if (!isComplete() && !canSubmit) {// Incomplete (edge case)
            durationMinutes.counter = R.string.incompleteEntryMessage
            return false
        }

        if (hasEntry) {// Duplicate entry
            durationMinutes.counter = R.string.duplicateEntryMessage
            return false
        }

        return true
    }

    override fun formatTimeLabel(context: Context): String {
        // Returns an empty string until start and end are both set; a missing duration is shown as
        // 0.
        if (startTime.value == null || endTime.value == null) {
            return ""
        }
        val formattedStartTime = DateHelper.formatLocalTime(
            context,
            startTime.value!!,
            true
        )
        val formattedEndTime = DateHelper.formatLocalTime(
            context,
            endTime.value!!,
            true
        )
        val formattedDuration = TimePeriodVH.formatDurationDetailed(
            context.resources, durationMinutes.value ?: 0, true
        )
        // Start and end are joined by a dash and followed by the duration after two spaces, using
        // the device locale.
        return String.format(
            BaseApplication.getInstance().getDeviceLocale(),
            "%1\$s - %2\$s  %3\$s",
            formattedStartTime,
            formattedEndTime,
            formattedDuration
        )
    }

    /**
     * A zero duration still passes here; isValidEntry rejects it separately.
     */
    override fun canSubmit(): Boolean {
        if (startTime.value == null || endTime.value == null || durationMinutes.value == null) {
            return false
        }
        return true
    }
}
