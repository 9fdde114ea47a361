/*
 * Runs a kick-counting session and keeps the list of past sessions. The first button press starts
 * the timer and stamps the start time. Later presses add to the kick count, while timer ticks
 * update the elapsed text and currentEntry. Finishing a session posts the entry through the
 * repository and reloads. The reloaded entries are split into today's and older lists. The count,
 * elapsed time and start time are written to AppPreferences so a session can be saved and later
 * restored.
 */
package com.dordevan.kickcounter.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import app.util.isDateTimeToday
import com.dordevan.kickcounter.data.repository.KickCounterRepository
import com.britezo.ovia.utils.CountUpTimers
import com.britezo.ovia.utils.ElapsedTimer
import com.britezo.ovia.utils.TickScheduler
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import kicks.KickEntry
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class KickCounterViewModel(
    private val repository: KickCounterRepository,
    private val config: AppPreferences,
    private var timer: ElapsedTimer,
) : AbstractViewModel() {

    /**
     * The lambda the main button runs. startTimer and restoreSession swap it to recordKick, and
     * resetState puts startTimer back.
     */
    val buttonAction = mutableStateOf({ startTimer() })

    val validEntries = mutableStateOf(ArrayList<KickEntry>())
    val expiredEntries = mutableStateOf(ArrayList<KickEntry>())
    /**
     * resetState replaces this object rather than clearing it, and the tick listener writes into
     * whichever instance is current.
     */
    var currentEntry = KickEntry()
        private set
    val kickCount: MutableState<Int> = mutableIntStateOf(0)
    private val elapsedTextState = mutableStateOf("00:00")
    val elapsedText get() = elapsedTextState.value
    private val timerRunning = mutableStateOf(false)
    val isTimerRunning get() = timerRunning.value
    private val loading = mutableStateOf(false)
    val isLoading
        get() = loading.value

    companion object {}

    init {
        // Each tick copies the elapsed milliseconds into currentEntry and shows them formatted.
        timer.setListener(object : TickScheduler.TickListener {
            override fun onTick(elapsedMillis: Long) {
                currentEntry.elapsed_miliseconds = elapsedMillis
                setElapsedText(currentEntry.formattedElapsedTime())
                // Session has run for two hours
                if (elapsedMillis >= 7200000L) {
                    // This runs on every tick past the threshold, so the dialog state is set again
                    // on each tick, not just once.
                    mutableProgress.value = DialogState.AboutDialogShown(TwoHoursDialogType)
                }
            }
        })

        fetchData()
    }

    /**
     * Builds the viewmodel with a timer from CountUpTimers.createTimer().
     */
    constructor(
        repository: KickCounterRepository,
        config: AppPreferences,
    ) : this(repository, config, CountUpTimers.createTimer())

    private fun recordKick() {
        // From the 100th press on, every press calls timer.start() and sets the MaxKicksDialogType
        // dialog state.
        kickCount.value++
        if (kickCount.value >= 100) {
            timer.start()
            mutableProgress.value = DialogState.AboutDialogShown(MaxKicksDialogType)
        }
    }

    private fun postData() {
        viewModelScope.safeLaunch(
            progressIndicator = { setLoading(true) },
            cleanup = { setLoading(false) },
        ) {
            // The repository call comes before fetchData so that the reloaded lists include the
            // newly posted entry.
            repository.postData(currentEntry, kickCount.value)
            fetchData()
        }
    }

    private fun startTimer() {
        timer.resume()
        // Uses the same pattern that partitionEntries parses, so changing one pattern means
        // changing the other.
        currentEntry.date_time =
            LocalDateTime
                .now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .toString()
        buttonAction.value = { recordKick() }
        setTimerRunning(true)
        // timerRunning was set true on the line before, so the session is stored as active.
        config.setKickSessionActive(isTimerRunning)
        config.setKickCounterStart(System.currentTimeMillis())
    }

    fun hasSavedSession(): Boolean = config.isKickSessionActive()

    fun finishSession() {
        // Reads the elapsed time straight from the timer instead of relying on the last tick's
        // value.
        currentEntry.elapsed_miliseconds = timer.computeElapsed()
        currentEntry.subtype = kickCount.value
        postData()
        resetState()
    }

    fun saveSession() {
        // Stores only the count and elapsed time, because startTimer already stored the start
        // millis.
        config.setKickCount(kickCount.value)
        config.setKickElapsedTime(currentEntry.elapsed_miliseconds)
    }

    fun resetState() {
        timer.reset()
        buttonAction.value = { startTimer() }
        currentEntry = KickEntry()
        setTimerRunning(false)
        setElapsedText("00:00")
        kickCount.value = 0
        config.clearKickSession()
    }

    fun restoreSession() {
        val startMillis = config.getKickCounterStart()
        kickCount.value = config.getKickCount()
        currentEntry.elapsed_miliseconds = config.getKickElapsedTime()
        // Rebuilds the entry's date text from the saved start millis in the system time zone,
        // using the same pattern as startTimer.
        currentEntry.date_time =
            Instant.ofEpochMilli(startMillis).atZone(ZoneId.systemDefault()).toLocalDateTime()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toString()
        timer.setAccumulatedMs(startMillis)
        timer.resume()
        buttonAction.value = { recordKick() }
        setTimerRunning(true)
    }

    fun setLoading(flag: Boolean) {
        loading.value = flag
    }

    fun setTimerRunning(running: Boolean) {
        timerRunning.value = running
    }

    fun setElapsedText(value: String) {
        elapsedTextState.value = value
    }

    /**
     * A null input returns null and leaves both lists unchanged. Otherwise an entry dated today
     * goes to validEntries and any other date goes to expiredEntries, and the expired list is
     * returned. If a date_time does not match the pattern, LocalDateTime.parse throws.
     */
    fun partitionEntries(data: List<KickEntry>?): List<KickEntry>? {
        if (data == null) return null
        val validTemp = ArrayList<KickEntry>()
        val expiredTemp = ArrayList<KickEntry>()

        for (item in data) {
            val entryDate =
                LocalDateTime.parse(
                    item.date_time,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
                )

            if (entryDate.isDateTimeToday()) {
                validTemp.add(item)
            } else {
                expiredTemp.add(item)
            }
        }
        validEntries.value = validTemp
        expiredEntries.value = expiredTemp
        return expiredEntries.value
    }

    fun deleteEntry(model: KickEntry) {
        viewModelScope.safeLaunch(
            progressIndicator = { setLoading(true) },
            cleanup = { setLoading(false) },
        ) {
            repository.deleteEntry(model)
            fetchData()
        }
    }

    fun fetchData() {
        // The first-trimester start date is passed to the repository as a "yyyy-MM-dd" string.
        val lmpDate = config.getFirstTrimesterStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        viewModelScope.safeLaunch(
            progressIndicator = { setLoading(true) },
            cleanup = { setLoading(false) },
        ) {
            val items = repository.getKickCounts(lmpDate)
                .map { i ->
                    KickEntry(subtype = i.subtype, elapsed_miliseconds = (i.value.toLong() * 1000), date_time = i.datetime)
                }
            partitionEntries(items)
            // The content state is set only after both lists have been filled.
            mutableState.value = ScreenState.ContentState(Status)
        }
    }
}
