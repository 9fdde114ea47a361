/*
 * Drives the screen shown after a loss report. It displays a loss date taken from saved state and
 * emits a done event on request. On reset it sends one update to the calendar service, then either
 * records success in the app config and emits a success event, or restores the content and emits
 * an error event.
 */
package com.britezo.pregnancy.ui.fragment.reportloss

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiEffect
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.application.AppConfig
import kotlinx.coroutines.launch
import network.CalendarService

/**
 * A viewmodel for the screen shown after a pregnancy loss has been reported
 */
class FinishLossViewModel(
    private val restService: CalendarService,
    private val config: AppConfig,
    savedStateHandle: SavedStateHandle,
) : AbstractViewModel() {

    /**
     * Read from saved state under the key lossDate, with a fallback so the field is never null.
     */
    private var lossDate: String = savedStateHandle.get<String>("lossDate") ?: ""

    init {
        mutableUiState.value = UiState.Content(FinishLossContent(lossDate))
    }

    fun onDoneClicked() {
        mutableUiEffect.value = UiEffect.Event(FinishLossDone)
    }

    /**
     * Resets account after reporting a loss
     */
    fun resetAccount() {
        // Loading replaces the content while the request runs. Only the failure branch puts the
        // content back; success stays on Loading and reports through an effect.
        mutableUiState.value = UiState.Loading
        viewModelScope.launch {
            executeSuspend {
                val builder = UpdatableBuilder.Builder()
                    .addBasicTimestampProperty("161", 1, false)
                    .build()

                val status = restService.updateDataCoroutine(builder)

                if (status.isSuccess) {
                    // Both config flags are set only after the server accepts the update, so a
                    // failed request leaves them unchanged.
                    config.setAccountReset(true)
                    config.setLossReported(true)
                    mutableUiEffect.value = UiEffect.Event(AccountResetSuccess)
                } else {
                    mutableUiState.value = UiState.Content(FinishLossContent(lossDate))
                    mutableUiEffect.value = UiEffect.Event(AccountResetError)
                }
            }
        }
    }
}
