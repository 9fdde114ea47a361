/*
 * Shows the loss date passed in through the saved state and can send a single update to the
 * server. On success, it marks the loss as reported, asks for a data refresh and emits a success
 * event. On a failed status, it restores the date content and emits a different event.
 */
package com.dordevan.reportloss.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiAction
import com.britezo.ovia.viewmodel.UiState
import kotlinx.coroutines.launch
import settings.SyncConfig

class FinishLossViewModel(
    private val restService: OviaRestService,
    private val config: SyncConfig,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    /**
     * A missing lossDate argument becomes an empty string rather than null, so the content state
     * can always be built.
     */
    private var lossDate: String = savedStateHandle.get<String>("lossDate").orEmpty()

    init {
        _state.value = UiState.Content(LossDateState(lossDate))
    }

    fun navigateBack() {
        _action.value = UiAction.Event(LossLoadingState)
    }

    fun resetAccount() {
        // Loading stays on screen after success, because only the failure branch puts content
        // back.
        _state.value = UiState.Loading
        viewModelScope.launch {
            executeRequest {
                val properties = UpdatableBuilder.Builder()
                    .addBasicTimestampProperty(
                        "161",
                        1,
                        false
                    )
                    .build()
                val status = restService.updateDataCoroutine(properties)
                if (status.isSuccess) {
                    // Both config flags are set before the success event, so whatever reacts to
                    // that event sees them already updated.
                    config.setLossReported(true)
                    config.setDataRefreshRequired(true)
                    _action.value = UiAction.Event(LossSuccessState)
                } else {
                    // Show the form again so the user can retry
                    _state.value = UiState.Content(LossDateState(lossDate))
                    _action.value = UiAction.Event(LossSavedState)
                }
            }
        }
    }
}
