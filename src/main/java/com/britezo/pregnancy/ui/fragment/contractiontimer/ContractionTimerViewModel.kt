/*
 * Times a single contraction with a count-up timer, saves it through the network service as a
 * timestamped record holding duration, interval and intensity, then reloads the server list. The
 * reloaded list is split into today's entries and earlier entries grouped by date, both newest
 * first. Timer ticks flow into updateElapsedTime, which caps the display and stops the timer at
 * the maximum duration. saveState and restoreState keep the start time and intensity in the
 * repository so a running contraction resumes after the screen is recreated. Saves and deletes set
 * networkCallInProgress, and a successful loadData clears it.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import android.text.format.DateUtils

import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope

import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.utils.BaseTimer
import com.britezo.ovia.utils.CountUpTimer
import com.britezo.ovia.utils.CountUpTimers
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.ovia.viewmodel.ViewState
import com.britezo.pregnancy.application.PregnancyRepository
import com.britezo.pregnancy.model.CounterModel
import com.britezo.pregnancy.model.contractiontimer.Contraction
import com.britezo.pregnancy.model.contractiontimer.ContractionTimerModel
import com.britezo.pregnancy.model.contractiontimer.ContractionUi
import com.britezo.pregnancy.model.contractiontimer.Intensity
import com.britezo.pregnancy.services.network.PregnancyNetworkService

import datetime.getDatePattern
import datetime.isToday
import datetime.millisToLocalDateTime
import datetime.toLocalDate
import datetime.toLocalDateTime

import limits.ContractionLimits

import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.launch

class ContractionTimerViewModel(
    private val restService: PregnancyNetworkService,
    private val config: PregnancyRepository,
    private val timer: CountUpTimer,
) : AbstractViewModel() {

    /**
     * Secondary constructor that supplies a fresh timer from CountUpTimers.
     */
    constructor(
        restService: PregnancyNetworkService, config: PregnancyRepository
    ) : this(restService, config, CountUpTimers.newTimer())

    val contractionTimerModel = ContractionTimerModel()

    init {
        loadData()

        // Each tick value is treated as milliseconds elapsed since the start time and drives the
        // elapsed-time display.
        timer.setOnTickListener(object : BaseTimer.OnTickListener {
            override fun onTick(l: Long) {
                updateElapsedTime(l)
            }

        })
    }


    // Seconds between the most recent entry of today and the given time; 0 if more than a day apart
    private fun secondsSinceLastEntry(time: LocalDateTime): Int {
        // updateEntries keeps entriesToday newest first, so first() is the latest entry. Its date
        // and time are read from separate fields and combined. Example: latest entry at 10:00:00
        // and time 10:07:30 gives 450 seconds.
        if (contractionTimerModel.entriesToday.isEmpty()) return 0
        val lastEntryDate =
            contractionTimerModel.entriesToday.first().date.toLocalDate(
                getDatePattern(1)
            )
        val lastEntryTime =
            contractionTimerModel.entriesToday.first().timestamp.toLocalDateTime("yyyy-MM-dd HH:mm:ss")
                .toLocalTime()
        val diff = Duration.between(lastEntryDate?.atTime(lastEntryTime), time)
        if (diff.seconds > 24 * 60 * 60) return 0
        return diff.seconds.toInt()
    }

    /**
     * Each list is newest first, so lastOrNull is the earliest contraction of that day. Its
     * interval is cleared because nothing earlier in the same list comes before it.
     */
    private fun clearIntervals() {
        contractionTimerModel.entriesToday.lastOrNull()?.clearInterval()
        for (entry in contractionTimerModel.entriesHistory) {
            entry.lastOrNull()?.clearInterval()
        }
    }

    private fun mapCounterModelsToContractions(list: List<CounterModel>?): List<Contraction> {
        // Records that share a datetime merge into one Contraction, and the linked map keeps them
        // in first-seen order. Unknown subtypes are ignored, and a null list yields an empty
        // result.
        val contractionMap = linkedMapOf<String, Contraction>()
        list.orEmpty().forEach { counterModel ->
            val contraction = contractionMap.getOrPut(counterModel.getDatetime()) {
                Contraction(startTime = counterModel.getDatetime())
            }
            // Subtypes: 1 = duration, 2 = interval, 3 = intensity
            when (counterModel.getSubtype()) {
                1 -> contraction.duration = counterModel.getValue()
                2 -> contraction.interval = counterModel.getValue()
                3 -> contraction.intensity = counterModel.getValue()
            }
        }
        return contractionMap.values.toList()
    }

    private fun buildUpdatable(contraction: Contraction, time: LocalDateTime): Updatable {
        // Stores the three values under property "505", keyed by the same subtype numbers 1 to 3
        // that mapCounterModelsToContractions reads back.
        return UpdatableBuilder.Builder(time).addTimestampMappedProperty(
            "505", mapOf(
                "1" to contraction.duration.toString(),
                "2" to contraction.interval.toString(),
                "3" to contraction.intensity.toString(),
            ), true
        ).build()
    }

    private fun updateElapsedTime(l: Long) {
        var duration = Duration.ofMillis(l)
        val timeoutSeconds = ContractionLimits.MAX_DURATION_SECONDS
        // At or past the limit the timer stops, the repository state is cleared, the display is
        // clamped to the limit and the time-limit content is posted. Below the limit, 75 seconds
        // formats as "01:15".
        if (duration.seconds >= timeoutSeconds) {
            stopTimer()
            duration = Duration.ofSeconds(timeoutSeconds)
            mutableViewState().value = ViewState.Success(TimeLimitContent)
        }
        contractionTimerModel.currentContraction.elapsedTime =
            DateUtils.formatElapsedTime(duration.seconds)
    }

    private fun saveContraction() {
        viewModelScope.launch {
            contractionTimerModel.networkCallInProgress = true
            val time = millisToLocalDateTime(contractionTimerModel.currentContraction.startTimeMilli)
            val duration = contractionTimerModel.currentContraction.duration
            // The interval is computed before the reload, so it is measured against the newest
            // entry currently in today's list.
            val interval = secondsSinceLastEntry(time)
            val intensity = contractionTimerModel.currentContraction.intensity.value
            val timestamp = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            val contraction = Contraction(
                intensity = intensity, duration = duration, interval = interval, startTime = timestamp
            )
            val builder = buildUpdatable(contraction, time)

            val response = restService.updateDataCoroutine(builder)

            // On failure an error state is posted, but the current contraction is still reset and
            // the data is still reloaded.
            if (!response.isSuccess) mutableViewState().value = ViewState.Error(RestError(null))
            contractionTimerModel.currentContraction.reset()

            loadData()
        }
    }

    private fun updateEntries(list: List<Contraction>) {
        // The "yyyy-MM-dd HH:mm:ss" strings sort lexicographically in chronological order, so
        // reversing the sorted list puts the newest entries first.
        val entriesFromToday = list.sortedBy { it.startTime }.reversed()
        val contractionsByCalendarDay = arrayListOf<ContractionUi>()
        val contractionsByDay = linkedMapOf<String, ArrayList<ContractionUi>>()
        for (it in entriesFromToday) {
            // Entries whose start time does not parse are skipped.
            val date = it.startTime.toLocalDate("yyyy-MM-dd HH:mm:ss") ?: continue
            val ui = it.toUiModel()
            if (date.isToday()) {
                contractionsByCalendarDay.add(it.toUiModel())
            } else {
                // Earlier entries are grouped by their UI date, and the groups keep
                // newest-day-first order.
                contractionsByDay.getOrPut(ui.date) { arrayListOf() }.add(ui)
            }
        }

        contractionTimerModel.entriesToday.clear()
        contractionTimerModel.entriesToday.addAll(contractionsByCalendarDay)

        contractionTimerModel.entriesHistory.clear()
        // Each day's list is turned into a Compose state list so removals in deleteContraction
        // update the UI.
        contractionTimerModel.entriesHistory.addAll(contractionsByDay.values.map { arrayList -> arrayList.toMutableStateList() })
    }

    fun startTimer(l: Long? = null) {
        // With no argument the timer starts now and the display resets to zero. When restoreState
        // passes a saved start, it updates the display itself.
        timer.setStartTime(l ?: System.currentTimeMillis())
        contractionTimerModel.currentContraction.startTimeMilli = timer.getStartTime()
        if (l == null) updateElapsedTime(0)
        timer.start()
    }

    private fun stopTimer() {
        timer.stop()
        // Also clears the persisted start time, so restoreState will not resume this contraction.
        config.clearContractionTimer()
    }

    fun deleteContraction(contractionUi: ContractionUi) {
        viewModelScope.launch {
            contractionTimerModel.networkCallInProgress = true

            val contraction = Contraction.fromUiModel(contractionUi)
            // The updatable is rebuilt from the entry's own stored timestamp, not from the current
            // time.
            val time = contractionUi.timestamp.toLocalDateTime("yyyy-MM-dd HH:mm:ss")
            val updatable = buildUpdatable(contraction, time)
            val x = restService.deleteDataCoroutine(updatable)
            if (x.isSuccess) {
                // The entry is removed from today's list first. Otherwise it is removed from the
                // first history day that contains it, before the reload runs.
                if (!contractionTimerModel.entriesToday.remove(contractionUi)) {
                    for (entry in contractionTimerModel.entriesHistory) {
                        if (entry.remove(contractionUi)) break
                    }
                }
            } else mutableViewState().value = ViewState.Error(RestError(null))
            loadData()
        }
    }

    fun stopAndSaveContraction() {
        stopTimer()
        saveContraction()
    }

    fun loadData() {
        viewModelScope.launch {
            safeExecute {
                val response = restService.getContractions()
                val contractionList =
                    mapCounterModelsToContractions(response.contractionModels)
                updateEntries(contractionList)
                // Intervals are cleared only after grouping, because the oldest entry of each day
                // is known only then.
                clearIntervals()
                mutableUiState().value = UiState.Success(ContractionTimerContent(contractionTimerModel))
                // The flag is reset only if the whole block completes inside safeExecute.
                contractionTimerModel.networkCallInProgress = false
            }
        }
    }

    fun setIntensity2(intensity: Intensity) {
        contractionTimerModel.currentContraction.intensity = intensity
    }

    fun restoreState() {
        val savedTime = config.getContractionStartTime()
        // A saved value of zero or less means no contraction was running.
        if (savedTime > 0L) {
            contractionTimerModel.currentContraction.startTimeMilli = savedTime
            contractionTimerModel.currentContraction.intensity =
                Intensity.parse(config.getContractionIntensity())
            startTimer(savedTime)
            // Shows the elapsed time right away instead of waiting for a tick. Example: a start
            // saved 90 seconds ago shows "01:30", or the capped limit if it is exceeded.
            updateElapsedTime(System.currentTimeMillis() - savedTime)
        }
    }

    fun saveState() {
        config.setContractionStartTime(contractionTimerModel.currentContraction.startTimeMilli)
        config.setContractionIntensity(contractionTimerModel.currentContraction.intensity.ordinal)
        // Stops the timer but, unlike stopTimer, keeps the persisted values so restoreState can
        // resume the contraction.
        timer.stop()
    }

    fun cancelContraction() {
        // Discards the running contraction without saving it.
        stopTimer()
        contractionTimerModel.currentContraction.reset()
    }

    companion object
}
