/*
 * Shows finish-loss content for a date taken from saved state. dismiss opens one registration
 * dialog. resetAccount sends an update to the REST service and then either sets preference flags
 * and opens another dialog, or restores the content and opens a third dialog.
 */
package com.dordevan.reportloss.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState

internal class PregnancyFinishLossViewModel(
    private val restService: OviaRestService,
    private val config: AppPreferences,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    /**
     * Falls back to an empty string when no "lossDate" was saved.
     */
    private var lossDate = savedStateHandle.get<String>("lossDate") ?: ""

    init {
        mutableState.value = ScreenState.ContentState(
            PregnancyFinishLossContent(lossDate)
        )
    }

    fun dismiss() {
        mutableProgress.value = DialogState.ContentState(
            FertilityFinishLossRegistration.INSTANCE
        )
    }

    fun resetAccount() {
        safeLaunch(viewModelScope) {
            // The update carries a single timestamp property built from fixed arguments.
            val builder = UpdatableBuilder.Builder().addBasicTimestampProperty(
                "161", 1, false
            ).build()
            val remove = restService.updateDataCoroutine(builder)
            // Both preference flags change only after the server accepts the update.
            if (remove.isSuccess) {
                config.isMiscarriageState = true
                config.isAccountReset = true
                mutableProgress.value = DialogState.ContentState(PregnancyReportLossRegistration.INSTANCE)

            } else {
                // On failure, the content is published again with the same date before the
                // registration dialog is shown.
                mutableState.value = ScreenState.ContentState(
                    PregnancyFinishLossContent(lossDate)
                )
                mutableProgress.value = DialogState.ContentState(
                    FertilityReportLossRegistration.INSTANCE
                )
            }
        }
    }
}
