/*
 * Collects one blood-pressure reading, made of systolic, diastolic and time, for a section, checks
 * it, and turns it into a timed metadata entry. The UI fills the two value states and timeState.
 * isValidEntry runs its checks in a fixed order and writes the first failing message resource into
 * timeState.counter, which getLabel then shows. Once canSubmit holds, createMetaData builds the
 * entry, applies it to the section and resets the inputs so the fields are ready for the next
 * reading.
 */
package com.dordevan.dlp.data.model

import android.content.Context
import com.britezo.pregnancy.R
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.data.model.TimedValueMetaData
import com.britezo.ovia.viewmodel.QuestionItemState
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import app.util.isToday
import time.DateHelper

class BloodPressureSectionUiModel(
    sectionId: Int,
    private val pid: Int,
    sectionDetails: SectionDetails,
    components: List<ModelBase>,
    initialValues: List<MetaData>
) : DefaultSectionUiModel(sectionId, sectionDetails, components, initialValues) {

    val systolic: QuestionItemState<Int?> = QuestionItemState<Int?>(null)
    val diastolic: QuestionItemState<Int?> = QuestionItemState<Int?>(null)

    /**
     * Shows whatever string resource is currently in timeState.counter, such as the error set by
     * isValidEntry.
     */
    override fun getLabel(context: Context): String = context.getString(timeState.counter)

    override fun hasContent(): Boolean {
        return systolic.value != null || diastolic.value != null
    }

    override fun reset() {
        timeState.value = LocalTime.now()
        systolic.value = null
        diastolic.value = null
    }

    /**
     * Only the first failing check sets the message, so the order of these branches decides which
     * error the user sees.
     */
    override fun isValidEntry(date: LocalDate, currentTime: LocalTime): Boolean {
        val hasSameTimeEntry = hasEntryAtTime(currentEntries)
        if (timeState.value != null && (systolic.value == null || diastolic.value == null)) {
            timeState.counter = R.string.error_bp_values_missing
            return false
        } else if (timeState.value == null && !isComplete()) {
            timeState.counter = R.string.error_bp_time_missing
            return false
        } else if (hasSameTimeEntry) {
            timeState.counter = R.string.error_bp_duplicate_time
            return false
        } else if ((diastolic.value ?: -1) >= (systolic.value ?: -1)) {
            timeState.counter = R.string.error_bp_diastolic_not_lower
            return false
        } else if (date.isToday() && timeState.value?.isAfter(currentTime) == true) {
            timeState.counter = R.string.error_bp_future_time
            return false
        } else {
            return true
        }
    }

    override fun canSubmit(): Boolean {
        return timeState.value != null && systolic.value != null && diastolic.value != null
    }

    fun isComplete(): Boolean {
        return systolic.value == null && diastolic.value == null
    }

    override fun formatTimeLabel(context: Context): String {
        // The !! requires a time to be set, which canSubmit checks before an entry is formatted.
        val dateStr = DateHelper.formatLocalTime(context, timeState.value!!, true)
        return "$dateStr - ${systolic.value}/${diastolic.value} mmHg"
    }

    override fun createMetaData(
        questionText: String?,
        date: LocalDate
    ): MetaData? {
        val timedValueMetaData = TimedValueMetaData(
            sectionId = sectionId,
            blockId = sectionId,
            pid = pid,
            value = mapOf(
                "systolic" to systolic.value,
                "diastolic" to diastolic.value
            ),
            summaryString = questionText,
            timestamp = date.atTime(timeState.value!!).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        )

        applyMetaData(timedValueMetaData)
        // Resetting after applying clears the inputs and sets the time to now for the next
        // reading.
        reset()
        return timedValueMetaData
    }
}
