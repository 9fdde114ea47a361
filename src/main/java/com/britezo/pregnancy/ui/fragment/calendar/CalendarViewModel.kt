/*
 * Loads a day's calendar data and its summary sections through a CalendarRepository built from the
 * service and app config, and deletes tracked entries through the same repository. Each public
 * action launches in viewModelScope inside executeSafely, sets the shared ui state to Loading, and
 * then sets Success wrapping the result. The sections of the last load are kept so that
 * hasGoogleFitData can answer without a new request.
 */
package com.britezo.pregnancy.ui.fragment.calendar

import android.content.Context
import androidx.lifecycle.viewModelScope
import api.CalendarService
import com.britezo.ovia.data.model.calendar.CalendarDataSection
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ErrorConfig
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.model.TrackDataMultipleDelete
import kotlinx.coroutines.launch
import timber.log.Timber
import java.time.LocalDate

class CalendarViewModel(
    restService: CalendarService,
    configuration: AppConfig
) : AbstractViewModel<Any>() {
    private val repository = CalendarRepository(restService, configuration)

    private val uiState get() = mutableUiState

    /**
     * Cache of the most recent summary sections; it is empty until the first load, so
     * hasGoogleFitData returns false before then.
     */
    private val sections = mutableListOf<CalendarDataSection>()

    /**
     * Logs at debug level, then passes to the base handling with no ErrorConfig, even when one was
     * given.
     */
    override fun onError(exception: Exception, config: ErrorConfig?) {
        Timber.d(exception)
        super.onError(exception, null)
    }

    // True when any entry logged for the date came from Google Fit.
    fun hasGoogleFitData(date: LocalDate): Boolean {
        // Stops at the first matching text. Null sections, entries or texts are skipped because
        // only a true result from contains counts.
        sections.forEach { section ->
            section.getDataByDate(date)?.forEach { data ->
                data.initialTextList().forEach { text ->
                    if (text?.contains("GOOGLE_FIT") == true) return true
                }
            }
        }
        return false
    }

    fun deleteData(data: TrackDataMultipleDelete) {
        viewModelScope.launch {
            executeSafely {
                uiState.value = UiState.Loading
                val pair = repository.deleteData(data)
                uiState.value = UiState.Success(CalendarDataDeleted(pair))
            }
        }
    }

    fun getCalendarData(context: Context, date: LocalDate) {
        viewModelScope.launch {
            executeSafely {
                uiState.value = UiState.Loading
                val calendarDataResponse = repository.fetchCalendarData(date)
                // A failed calendar response emits no CalendarDataLoaded, but the steps below
                // still run, so the summary sections are still fetched and emitted.
                if (!calendarDataResponse.hasError()) {
                    uiState.value = UiState.Success(CalendarDataLoaded(calendarDataResponse))
                } else {
                    calendarDataResponse.error.run {
                        handleError(Exception(exception))
                        Timber.d(exception)
                    }
                }
                val pair = repository.fetchSummarySectionData(context, date)
                // Clearing before adding makes the cache hold only the sections for this date;
                // pair.second is the section list, and the whole pair goes to SectionsLoaded.
                sections.clear()
                sections.addAll(pair.second)
                uiState.value = UiState.Success(SectionsLoaded(pair))
            }
        }
    }

}
