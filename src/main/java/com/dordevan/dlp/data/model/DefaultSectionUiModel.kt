/*
 * Keeps a section's editable metadata entries in a Compose snapshot list seeded from the saved
 * values, plus a chosen time. applyMetaData merges incoming metadata by key. createMetaData stamps
 * the first incomplete timed entry with the selected date and time, then clears. Comparing entries
 * against initialValues yields what to save and what to delete, while isValidEntry and canSubmit
 * gate submission.
 */
package com.dordevan.dlp.data.model

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.util.isToday
import app.util.parseDateTimeOrNull
import com.britezo.pregnancy.R
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.data.model.MultiValueMetaData
import com.britezo.ovia.data.model.SingleValueMetaData
import com.britezo.ovia.data.model.TimedValueMetaData
import com.britezo.ovia.viewmodel.QuestionItemState
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import time.DateHelper

/**
 * DefaultSectionUiModel is responsible for providing content for a section.
 * It would contain all the possible interactions related to the section,
 * base validations like clear, refresh. It would also track state of the section
 * like whether the section is complete or not based on some predefined criteria.
 */
open class DefaultSectionUiModel(
    sectionId: Int,
    sectionDetails: SectionDetails,
    components: List<ModelBase>,
    protected val initialValues: List<MetaData>
) : LogSection(sectionId, sectionDetails, components) {
    /**
     * Time starts at now; counter holds a string resource id that isValidEntry overwrites with an
     * error id and getLabel reads.
     */
    val timeState = QuestionItemState<LocalTime?>(LocalTime.now(), counter = R.string.defaultTimeLabel)
    val entries = mutableStateListOf(*initialValues.toTypedArray())

    override fun applyMetaData(metaData: MetaData) {
        // The key depends on type: multi-value by pid and subPid, timed by pid and timestamp,
        // single by pid alone. A match is replaced in place, otherwise the entry is appended, so a
        // single value with pid 5 replaces any pid 5 entry.
        val entryIndex = when (metaData) {
            is MultiValueMetaData -> entries.indexOfFirst {
                it.pid == metaData.pid && it.subPid == metaData.subPid
            }

            is TimedValueMetaData -> entries.indexOfFirst {
                it.pid == metaData.pid && it.timestamp == metaData.timestamp
            }

            is SingleValueMetaData -> entries.indexOfFirst {
                it.pid == metaData.pid
            }
        }
        if (entryIndex != -1) {
            entries[entryIndex] = metaData
        } else {
            entries.add(metaData)
        }
    }

    override fun clear() {
        timeState.value = LocalTime.now()
        // Only incomplete timed entries are dropped, so saved entries survive.
        entries.removeIf { it.incompleteTimedEntry }
    }

    override fun refresh() {
        // Also removes initial values, so entriesToDelete then reports every initial value.
        entries.clear()
    }

    override fun createMetaData(label: String?, selectedDate: LocalDate): MetaData? {
        val iterator = entries.listIterator()
        var metaData: MetaData? = null
        while (iterator.hasNext()) {
            val current = iterator.next()
            if (!current.incompleteTimedEntry) continue
            val entryTimestamp =
                selectedDate.atTime(timeState.value).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            metaData = MetaData.create(
                current.pid,
                current.subPid,
                current.value,
                timestamp = entryTimestamp,
                sectionId = current.sectionId,
                blockId = current.blockId,
                summaryString = label + current.summaryString,
                timed = true
            )
            iterator.set(metaData!!)
            break
        }
        // Runs even when nothing matched, so the time always resets to now; the result is then
        // null.
        clear()
        return metaData
    }

    /**
     * The saved entries that are no longer in the section, in their delete form.
     */
    override val entriesToDelete: List<MetaData>
        get() = (initialValues - entries.toSet()).map(MetaData::toDelete)

    override fun getLabel(context: Context) = context.getString(timeState.counter)

    /** The entries that were not saved yet. */
    override val entriesToSave: List<MetaData>
        get() = entries - initialValues.toSet()

    override val currentEntries: SnapshotStateList<MetaData>
        get() = entries
    override fun hasContent(): Boolean {
        // Only incomplete timed entries count, so saved entries alone leave the section empty.
        return entries.any { it.incompleteTimedEntry }
    }

    open fun isEmpty(): Boolean = !hasContent()

    override fun isButtonSelected(button: ListItemModel): Boolean {
        // Exclusive buttons never report selected here; others do when their metadata or any
        // trigger is an entry.
        if (button.isExclusive) {
            return false
        }
        return entries.firstOrNull { it == button.metadata } != null
                || button.triggers.takeIf {
            !it.isNullOrEmpty()
        }?.any { trigger ->
            entries.contains(trigger)
        } == true
    }

    override fun removeMetaData(metaData: MetaData) {
        entries.remove(metaData)
    }

    override fun isValidEntry(selectedDate: LocalDate, currentTime: LocalTime): Boolean {
        // The duplicate check runs first, so a duplicate future time reports the duplicate error.
        if (hasEntryAtTime(entries = currentEntries)) {
            timeState.counter = R.string.duplicateTimeError
            return false
        }

        if (selectedDate.isToday() && timeState.value?.isAfter(currentTime) == true) {
            timeState.counter = R.string.futureTimeError
            return false
        }
        return true
    }

    /**
     * Only time of day is compared, at minute precision: a chosen 09:30:45 matches an entry
     * stamped 09:30:10 on any date; a null time matches nothing.
     */
    protected open fun hasEntryAtTime(entries: List<MetaData>): Boolean = entries.any { data ->
        val chosenTime = timeState.value?.truncatedTo(ChronoUnit.MINUTES)
        chosenTime != null && data.timestamp?.parseDateTimeOrNull("yyyy-MM-dd HH:mm:ss")?.toLocalTime()
            ?.truncatedTo(ChronoUnit.MINUTES) == chosenTime
    }

    open fun formatTimeLabel(context: Context) = DateHelper.formatLocalTime(
        context,
        timeState.value ?: LocalTime.now(),
        true
    ) + " - "

    open fun canSubmit(): Boolean {
        val highlightedComponents = components.filter { it.isHighlighted }
        val incompleteTimedEntries = entries.filter {
            it.incompleteTimedEntry
        }
        // Each highlighted component needs an incomplete timed entry whose blockId equals its
        // level; highlighted levels 1 and 2 with entries only in block 1 fail.
        val areCompleted =  (highlightedComponents.isEmpty() || highlightedComponents.all { c ->
            incompleteTimedEntries.any { e -> e.blockId == c.level }
        })

        return timeState.value != null && areCompleted
    }

    fun getCurrentValue(pid: Int?, subPid: Int?): MetaData? {
        val matches: (MetaData) -> Boolean = { it.pid == pid && it.subPid == subPid }
        // Prefers an incomplete timed entry for the pid pair, else any non-timed entry.
        return entries.firstOrNull { matches(it) && it.incompleteTimedEntry }
            ?: entries.firstOrNull {
                matches(it) && it !is TimedValueMetaData
            }
    }
}
