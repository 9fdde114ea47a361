/*
 * Runs a contraction timer screen: it starts, restores, persists and stops a count-up timer, and
 * saves or deletes finished contractions through the repository. Timer ticks go to
 * updateElapsedTime, which writes formatted text into the shared contractionState and stops the
 * timer at the limit. Saves and deletes run under safeLaunch with a saving flag, then call
 * loadData. loadData rebuilds entries from counter models, splits them into today's list and
 * per-date groups, and publishes the content state. persistState writes the start time and
 * intensity to preferences, and restoreContraction reads them back.
 */
package com.dordevan.contractiontimer.viewmodel

import android.text.format.DateUtils

import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope

import com.dordevan.contractiontimer.data.model.ContractionEntry
import com.dordevan.contractiontimer.data.model.ContractionState
import com.dordevan.contractiontimer.data.model.ContractionUi
import com.britezo.pregnancy.model.contractiontimer.Intensity
import com.dordevan.contractiontimer.data.repository.ContractionTimerRepository
import com.britezo.ovia.data.model.CounterModel
import com.britezo.ovia.utils.CountUpTimers
import com.britezo.ovia.utils.ElapsedTimer
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState

import java.text.DateFormat
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import limits.ContractionLimits
import app.main.AppPreferences
import app.util.defaultDatePattern
import app.util.epochMillisToLocalDateTime
import app.util.isToday
import app.util.parseDateTime
import app.util.parseLocalDateOrNull

class ContractionTimerViewModel(
    private val repository: ContractionTimerRepository,
    private val config: AppPreferences,
    private val timer: ElapsedTimer
) : AbstractViewModel() {

    /**
     * Mutable state shared with the UI through LoadingComplete; every update in this class writes
     * into it directly.
     */
    val contractionState = ContractionState()

    /**
     * Loads history on creation and routes each timer tick to updateElapsedTime.
     */
    init {
        loadData()
        timer.setListener(::updateElapsedTime)
    }

    constructor(
        repository: ContractionTimerRepository,
        config: AppPreferences
    ) : this(repository, config, CountUpTimers.createTimer())

    /**
     * The interval reads today.last() before loadData refreshes the lists, so it measures against
     * the previous contraction; the reset and reload run only after the repository call returns.
     */
    private fun saveContraction() {
        viewModelScope.safeLaunch(
            progressIndicator = {
                contractionState.setSaving(true)
            },
            cleanup = {
                contractionState.setSaving(false)
            },
            call = {
                val start = contractionState.currentContraction.startMillis
                val currentDateTime = epochMillisToLocalDateTime(start)
                val entry = ContractionEntry(
                    contractionState.currentContraction.intensity.value,
                    contractionState.currentContraction.duration,
                    secondsSinceLastContraction(currentDateTime),
                    currentDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                )
                repository.saveContraction(entry, currentDateTime)
                contractionState.currentContraction.reset()
                loadData()
            })
    }

    private fun updateContractions(contractions: List<ContractionEntry>) {
        // The datetime strings are zero-padded "yyyy-MM-dd HH:mm:ss", so sorting them as text
        // gives chronological order.
        val contractionsSorted = contractions.sortedBy { it.datetime }.toList()
        val todayContractions = mutableListOf<ContractionUi>()
        val groups = mutableMapOf<String, MutableList<ContractionUi>>()
        contractionsSorted.forEach { entry ->
            val date = entry.datetime.parseLocalDateOrNull("yyyy-MM-dd HH:mm:ss") ?: return@forEach
            val ui = entry.toUi()
            if (date.isToday()) {
                todayContractions.add(entry.toUi())
            } else {
                // The map keeps insertion order, so with sorted input the groups run from oldest
                // date to newest.
                groups.getOrPut(ui.dateKey) { mutableListOf() }.add(ui)
            }
        }
        // Clearing and refilling keeps the same list instances the UI already observes.
        contractionState.today.clear()
        contractionState.today.addAll(todayContractions)

        contractionState.groups.clear()
        contractionState.groups.addAll(groups.map {
            it.value.toMutableStateList()
        })
    }

    private fun stopTimer() {
        timer.reset()
        config.clearContractionTimer()
    }

    /**
     * Returns 0 when nothing was recorded today; otherwise it measures from the most recent entry,
     * because today is sorted ascending.
     */
    private fun secondsSinceLastContraction(currentDateTime: LocalDateTime): Int {
        if (contractionState.today.isEmpty()) {
            return 0
        }
        val datePart = contractionState.today.last()
            .dateKey.parseLocalDateOrNull(defaultDatePattern(DateFormat.LONG))
        val timePart = contractionState.today.last()
            .timestamp.parseDateTime("yyyy-MM-dd HH:mm:ss").toLocalTime()
        // Example: last entry at 10:00:00 and current start at 10:07:30 gives 450 seconds.
        val duration = Duration.between(datePart?.atTime(timePart), currentDateTime)
        // gaps longer than a day are not counted as an interval
        return if (duration.seconds > 86400L) {
            0
        } else {
            duration.seconds.toInt()
        }
    }

    private fun stopActiveContractions() {
        // Stops only the first item of today's list and of each group.
        contractionState.today.firstOrNull()?.stop()
        contractionState.groups.forEach {
            it.firstOrNull()?.stop()
        }
    }

    /**
     * Merges counter models that share a datetime into one entry: subtype 1 sets intensity, 2 sets
     * duration and 3 sets interval, and other subtypes are ignored. A null list gives an empty
     * result.
     */
    private fun toContractionEntries(models: List<CounterModel>?): List<ContractionEntry> {
        val entries = mutableMapOf<String, ContractionEntry>()
        models?.forEach { model ->
            val entry = entries.getOrPut(model.datetime) {
                ContractionEntry(datetime = model.datetime)
            }
            when (model.subtype) {
                1 -> entry.setIntensity(model.value)
                2 -> entry.setDuration(model.value)
                3 -> entry.setInterval(model.value)
            }
        }
        return entries.map { it.value }
    }

    /**
     * Example: 65,000 ms is 65 seconds, which formatElapsedTime shows as "01:05".
     */
    private fun updateElapsedTime(elapsedMillis: Long) {
        var seconds = Duration.ofMillis(elapsedMillis).seconds
        // At or past the limit, the timer stops, the display clamps to the limit and a dialog is
        // shown.
        if (seconds >= ContractionLimits.MAX_CONTRACTION_SECONDS) {
            stopTimer()
            seconds = Duration.ofSeconds(ContractionLimits.MAX_CONTRACTION_SECONDS).seconds
            mutableProgress.value = DialogState.AboutDialogShown(ContractionTimerSingleton.INSTANCE)
        }
        contractionState.currentContraction.elapsedText = DateUtils.formatElapsedTime(seconds)
    }

    fun loadData() {
        viewModelScope.safeLaunch(
            progressIndicator = {
                contractionState.setSaving(true)
            },
            cleanup = {
                contractionState.setSaving(false)
            },
            call = {
                val models = repository.getContractionHistory()
                val list = toContractionEntries(models)
                updateContractions(list)
                stopActiveContractions()
                mutableState.value = ScreenState.ContentState(LoadingComplete(contractionState))
            })
    }

    fun setIntensity(intensity: Intensity) {
        contractionState.currentContraction.intensity = intensity
    }

    /**
     * Runs only if a start time above 0 was stored. It passes that time on, and the elapsed text
     * is computed at once from the wall clock rather than showing zero.
     */
    fun restoreContraction() {
        val storedStartTime = config.contractionTimerStart
        if (storedStartTime > 0) {
            contractionState.currentContraction.startMillis = storedStartTime
            contractionState.currentContraction.intensity = Intensity.from(config.contractionIntensity)
            startContraction(storedStartTime)
            updateElapsedTime(System.currentTimeMillis() - storedStartTime)
        }
    }

    /**
     * The intensity is stored as an ordinal, which restoreContraction converts back with
     * Intensity.from. Resetting the timer stops the ticks while the state is saved.
     */
    fun persistState() {
        config.contractionTimerStart = contractionState.currentContraction.startMillis
        config.contractionIntensity = contractionState.currentContraction.intensity.ordinal
        timer.reset()
    }

    fun stopContraction() {
        stopTimer()
        contractionState.currentContraction.reset()
    }

    /**
     * The epoch start is stored as the timer's accumulated value and read back into startMillis.
     * Only a fresh start shows zero at once, because restoreContraction sets its own elapsed text.
     */
    fun startContraction(startTime: Long? = null) {
        timer.setAccumulatedMs(startTime ?: System.currentTimeMillis())
        contractionState.currentContraction.startMillis = timer.getAccumulatedMs()

        if (startTime == null) {
            updateElapsedTime(0)
        }

        timer.resume()
    }

    /**
     * Removes the item locally from today or from a group, then reloads from the repository.
     */
    fun deleteContraction(contractionUi: ContractionUi) {
        viewModelScope.safeLaunch(
            progressIndicator = {
                contractionState.setSaving(true)
            },
            cleanup = {
                contractionState.setSaving(false)
            },
            call = {
                val entry = ContractionEntry.fromUi(contractionUi)
                val time = contractionUi.timestamp.parseDateTime("yyyy-MM-dd HH:mm:ss")
                repository.deleteContraction(entry, time)
                val removed = contractionState.today.remove(contractionUi)
                if (!removed) {
                    // find is used for its side effect: it stops at the first group where remove
                    // succeeds.
                    contractionState.groups.find { m -> m.remove(contractionUi) }
                }
                loadData()
            })
    }

    /**
     * The timer stops and the stored preferences are cleared before the save is launched; the
     * current contraction is reset later, inside the save coroutine.
     */
    fun stopAndSave() {
        stopTimer()
        saveContraction()
    }

    companion object
}
