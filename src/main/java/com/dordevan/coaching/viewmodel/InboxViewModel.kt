package com.dordevan.coaching.viewmodel

import androidx.lifecycle.viewModelScope
import com.dordevan.coaching.data.repository.InboxRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState.ErrorState
import com.britezo.ovia.viewmodel.ScreenState.ContentState
import inbox.model.InboxDataUi

/**
 * ViewModel for the inbox feature.
 * Loads and exposes both inbox messages and the care team (senders).
 */
class InboxViewModel(
    private val inboxRepository: InboxRepository
) : AbstractViewModel() {

    init {
        // Loading starts on creation, so observers get a state without calling this first.
        loadData()
    }

    /**
     * Loads inbox data and senders, then publishes the result as screen state.
     */
    fun loadData(onUserAction: Boolean = false) {
        viewModelScope.safeLaunch {
            // Only a user-triggered refresh shows the pull-to-refresh progress; the initial load
            // does not.
            if (onUserAction) {
                mutableState.value = ContentState(PullToRefreshProgressShown.INSTANCE)
            }

            val inboxFlow = inboxRepository.fetchInboxData()
            // On error, senders are not fetched and `ErrorState` replaces any content shown earlier.
            if (inboxFlow.hasError) {
                mutableState.value = ErrorState(inboxFlow.safeError)
            } else {
                val state = InboxDataUi(inboxFlow, inboxRepository.getSenders().toList())
                mutableState.value = ContentState(CareTeamState(state))
            }
        }
    }
}
