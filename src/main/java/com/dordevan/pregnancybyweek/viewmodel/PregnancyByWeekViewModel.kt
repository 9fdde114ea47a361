/*
 * Loads pregnancy week data from the repository into a single screen-state flow. Each loader
 * launches a coroutine in viewModelScope and runs the repository call inside safeNetworkCall. On
 * success it replaces the state with a ContentState wrapping the result.
 */
package com.dordevan.pregnancybyweek.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.viewModelScope
import com.dordevan.pregnancybyweek.data.repository.PregnancyByWeekRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
internal class PregnancyByWeekViewModel(
    private val repository: PregnancyByWeekRepository,
) : AbstractViewModel() {
    /**
     * Read-only view of the inherited state. Both loaders publish here, so whichever finishes last
     * sets what is shown.
     */
    val inTheWomb: StateFlow<ScreenState>
        get() = state

    fun getPregnancyByWeek() {
        viewModelScope.launch {
            safeNetworkCall {
                val weeks = repository.getPregnancyByWeek()
                mutableState.value = ScreenState.ContentState(PregnancyWeeksState(weeks))
            }
        }
    }

    fun getInTheWomb() {
        viewModelScope.launch {
            safeNetworkCall {
                val theWomb = repository.getInTheWomb()
                mutableState.value = ScreenState.ContentState(PregnancyWeeksState(theWomb))
            }
        }
    }
}
