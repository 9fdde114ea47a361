/*
 * Runs a single kick-counting session and shows the user's kick history. The first tap on the
 * shared button starts a count-up timer, and each later tap counts a kick. submitSession posts the
 * count and duration, then refetches the history and splits it into today's and past lists.
 * Compose states hold what the UI reads, and the repository keeps the running flag, start time,
 * count and duration so that restoreState can resume a session. Callers check hasSavedState before
 * calling restoreState.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.SimpleDelete
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.utils.CountUpTimer
import com.britezo.ovia.utils.CountUpTimers
import com.britezo.ovia.utils.TickTimer
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiEffect
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.application.PregnancyRepository
import com.britezo.pregnancy.model.KickCounterResponse
import com.britezo.pregnancy.model.KickModel
import com.britezo.pregnancy.services.network.PregnancyNetworkService
import dateutils.isToday
import dateutils.parseDateTime
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import retrofit2.Response

class KickCounterViewModel(
    private val restService: PregnancyNetworkService,
    private val config: PregnancyRepository,
    private var timer: CountUpTimer
) : AbstractViewModel() {

    //kick lists
    private val todayKicks: MutableState<List<KickModel>?> = mutableStateOf(ArrayList())
    private val pastKicks: MutableState<List<KickModel>?> = mutableStateOf(ArrayList())

    //current kick
    private var currentKick = KickModel()
    private val durationText: MutableState<String> = mutableStateOf("00:00")
    private val timerRunning = mutableStateOf(false)
    private val loading = mutableStateOf(false)
    private val kickCount: MutableState<Int> = mutableIntStateOf(0)
    /**
     * The single button's action: startTimer until a session begins, then onCountTick, and back to
     * startTimer on reset.
     */
    private val buttonAction: MutableState<() -> Unit> = mutableStateOf { startTimer() }

    constructor(
        restService: PregnancyNetworkService,
        config: PregnancyRepository
    ) : this(restService, config, CountUpTimers.create())

    init {
        // Every tick stores the elapsed milliseconds on the current kick. Once elapsed time
        // reaches the limit, each further tick sets the limit effect again.
        timer.setOnTickListener(object : TickTimer.OnTickListener {
            override fun onTick(millis: Long) {
                currentKick.duration = millis
                durationText.value = currentKick.durationString
                //two hour limit
                if (millis >= TIMER_LIMIT) {
                    mutableEffect().value = UiEffect.Custom(TimerLimitReached)
                }
            }
        })
        // Loads the history as soon as the ViewModel is created.
        fetchData()
    }

    private fun onCountTick() {
        // The count is incremented before the check, so the tap that moves the count from 99 to
        // 100 stops the timer and raises the limit effect.
        kickCount.value++
        //100 kicks max
        if (kickCount.value >= KICK_LIMIT) {
            timer.stop()
            mutableEffect().value = UiEffect.Custom(KickLimitReached)
        }
    }

    private fun postData() {
        // Built before the coroutine launches, so it captures the count and duration before
        // submitSession's resetState clears them.
        val update = buildUpdatable()
        viewModelScope.launch {
            setLoading(true)
            runWithLoading {
                val result = restService.updateDataCoroutine(update)
                if (result.isSuccess) {
                    // A successful post is followed by a refetch, so the lists include the new
                    // entry.
                    fetchData()
                } else {
                    mutableUiState().value = UiState.Error(RestError(null))
                }
            }
            setLoading(false)
        }
    }

    private fun startTimer() {
        timer.start()
        // The stored datetime must use this pattern, because buildUpdatable and partitionKicks
        // parse it back with the same one.
        currentKick.datetime =
            LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toString()
        buttonAction.value = { onCountTick() }
        setTimerRunning(true)
        // Saving the running flag and the start time is what lets hasSavedState and restoreState
        // resume this session later.
        config.setKickCounterRunning(isTimerRunning())
        config.setKickCounterStartTime(System.currentTimeMillis())
    }

    private fun buildUpdatable(): Updatable {
        // Keyed by the session start time. Property "551" maps the kick count to the duration in
        // whole seconds, for example 12 kicks over 754300 ms give "12" to "754", since integer
        // division drops the remainder.
        val builder = UpdatableBuilder.Builder(
            currentKick.datetime.parseDateTime("yyyy-MM-dd HH:mm:ss")
        )
            .addTimestampMappedProperty(
                "551",
                mapOf(
                    kickCount.value.toString() to (currentKick.duration / 1000).toString()
                ),
                true
            )

        return builder.build()
    }

    fun fetchData() {
        // The LMP date is sent as yyyy-MM-dd to select which counts are returned.
        val lmpDate = config.getLmpDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        viewModelScope.launch {
            setLoading(true)
            runWithLoading {
                val resource: Response<KickCounterResponse> = restService.getKickCounts(lmpDate)
                if (resource.isSuccessful) {
                    // Server values are in seconds and become milliseconds here, and subtype
                    // becomes the kick count. A null body gives an empty list, which empties both
                    // lists.
                    val list = resource.body()?.countModels?.map { kick ->
                        KickModel(kicks = kick.subtype, duration = kick.value * 1000, datetime = kick.datetime)
                    } ?: emptyList()
                    partitionKicks(list)
                    mutableUiState().value = UiState.Success(KicksLoaded)
                } else {
                    mutableUiState().value = UiState.Error(RestError(null))
                }
            }
            setLoading(false)
        }
    }

    //getters
    fun getButtonAction() = buttonAction

    fun getCurrentKick() = currentKick

    fun getKickCountState() = kickCount

    fun getPastKicks() = pastKicks

    fun isLoading() = loading.value

    fun isTimerRunning() = timerRunning.value

    fun getDurationText() = durationText.value

    fun getTodayKicks() = todayKicks

    fun hasSavedState() = config.isKickCounterRunning()

    fun submitSession() {
        // Reads elapsed time from the timer rather than the last tick, so time since the last tick
        // is included.
        currentKick.duration = timer.getElapsedTime()
        currentKick.kicks = kickCount.value
        postData()
        resetState()
    }

    /**
     * Only the count and duration are saved here. The running flag and start time were already
     * stored by startTimer.
     */
    fun persistState() {
        config.setKickCounterCount(kickCount.value)
        config.setKickCounterDuration(currentKick.duration)
    }

    fun resetState() {
        timer.reset()
        buttonAction.value = { startTimer() }
        // A fresh model keeps the next session from reusing this session's datetime or duration.
        currentKick = KickModel()
        setTimerRunning(false)
        setDurationText("00:00")
        kickCount.value = 0
        // After clearing, hasSavedState reports no session to resume.
        config.clearKickCounter()
    }

    fun restoreState() {
        val initialEpoch = config.getKickCounterStartTime()
        kickCount.value = config.getKickCounterCount()
        currentKick.duration = config.getKickCounterDuration()
        // Rebuilds the start datetime from the saved epoch in the system zone, so a later submit
        // is keyed by the original start.
        currentKick.datetime = Instant
            .ofEpochMilli(initialEpoch)
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            .toString()
        // The saved start epoch is given to the timer before it starts.
        timer.setStartTime(initialEpoch)
        timer.start()
        buttonAction.value = { onCountTick() }
        setTimerRunning(true)
    }

    //setters
    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun setTimerRunning(value: Boolean) {
        timerRunning.value = value
    }

    fun setDurationText(value: String) {
        durationText.value = value
    }

    /**
     * Parses each datetime with the shared pattern and sorts it into today's or past entries by
     * isToday. A datetime in another format makes LocalDateTime.parse throw. A null list leaves
     * both states unchanged and returns null; otherwise the past list is returned.
     */
    fun partitionKicks(itemList: List<KickModel>?): List<KickModel>? {
        itemList?.apply {
            val todaysList: MutableList<KickModel> = ArrayList()
            val pastList: MutableList<KickModel> = ArrayList()
            this.forEach {
                val dateTime = LocalDateTime.parse(
                    it.datetime,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                )
                if (dateTime.isToday()) {
                    todaysList.add(it)
                } else {
                    pastList.add(it)
                }
            }
            todayKicks.value = todaysList
            pastKicks.value = pastList
            return pastKicks.value as MutableList<KickModel>
        } ?: run {
            return null
        }
    }

    fun deleteEntry(model: KickModel) {
        viewModelScope.launch {
            setLoading(true)
            runWithLoading {
                // Deletion uses the same property "551" and the entry's datetime that identify it
                // when posting.
                val simpleDelete = SimpleDelete("551", model.datetime)
                val result = restService.deleteDataCoroutine(simpleDelete)
                if(result.isSuccess) {
                    fetchData()
                } else {
                    mutableUiState().value = UiState.Error(RestError(null))
                }
            }
            setLoading(false)
        }
    }

    companion object {
        /**
         * 7200000 ms is two hours, compared against the elapsed milliseconds on each tick.
         */
        private const val TIMER_LIMIT = 7200000L
        private const val KICK_LIMIT = 100
    }
}
