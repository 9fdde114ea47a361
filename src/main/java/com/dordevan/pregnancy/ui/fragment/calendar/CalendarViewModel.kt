/*
 * Loads calendar data for a date through CalendarRepository and publishes the progress as
 * ScreenState values on the inherited mutable state, and deletes tracked entries the same way.
 * Every request runs in viewModelScope inside safeNetworkCall, setting LoadingState before the
 * call. getCalendarData publishes two results in order: first the calendar data (or an error),
 * then the summary load. The summary sections it caches are what hasHealthConnectData scans, so
 * that check answers false until a summary load has filled them.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.britezo.pregnancy.model.TrackDataMultipleDelete
import com.britezo.ovia.data.model.calendar.CalendarDataSection
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.BaseErrorType
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.application.AppConfig
import java.time.LocalDate
import kotlinx.coroutines.launch
import network.RestService
import timber.log.Timber

internal class CalendarViewModel(
    restService: RestService,
    configuration: AppConfig
) : AbstractViewModel() {

    private val repository = CalendarRepository(restService, configuration)

    // The screen state that AbstractViewModel keeps as mutableState.
    private val _state get() = mutableState

    /**
     * Cached summary sections from the latest getCalendarData call; empty until one completes.
     */
    private val sections = mutableListOf<CalendarDataSection>()

    // True when any entry logged on the given date came from Health Connect
    fun hasHealthConnectData(date: LocalDate): Boolean {
        if (sections.isEmpty()) return false

        for (section in sections) {
            val data = section.getDataByDate(date)
            if (data.isNullOrEmpty()) continue
            for (logData in data) {
                val initialTextList = logData.initialTextList()
                if (initialTextList.isEmpty()) continue
                for (s in initialTextList) {
                    // A substring match is enough, null strings are skipped, and the scan stops at
                    // the first hit.
                    if (s != null && s.contains("GOOGLE_HEALTH_CONNECT")) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun deleteData(data: TrackDataMultipleDelete) {
        viewModelScope.launch {
            safeNetworkCall {
                _state.value = ScreenState.LoadingState
                val result = repository.deleteData(data)

                // The result is wrapped as it comes back, with no isError check here.
                _state.value = ScreenState.ContentState(DeleteDataResult(result))
            }
        }
    }

    fun getCalendarData(context: Context, date: LocalDate) {
        viewModelScope.launch {
            safeNetworkCall {
                _state.value = ScreenState.LoadingState
                val result = repository.fetchCalendarData(date)

                if (!result.isError) {
                    _state.value = ScreenState.ContentState(CalendarDataResult(result))
                } else {
                    // An error goes through the onError override below, but execution carries on
                    // to the summary fetch.
                    onError(Exception(result.error.exception))
                    Timber.d(result.error.exception)
                }

                // Fetched even when the calendar request failed, so a CalendarLoadResult is still
                // published after the error.
                val summaryResult = repository.fetchSummarySectionData(context, date)
                // Clear before adding so sections are replaced on each load rather than
                // accumulating duplicates.
                sections.clear()
                sections.addAll(summaryResult.second)

                _state.value = ScreenState.ContentState(CalendarLoadResult(summaryResult))
            }
        }
    }

    override fun onError(e: Exception, errorType: BaseErrorType?) {
        Timber.d(e)
        // The given errorType is dropped and null is passed up.
        super.onError(e, null)
    }
}
