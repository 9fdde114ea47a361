/*
 * Reads the loss date from saved state, wraps it in a form, and publishes it once as screen
 * content when constructed.
 */
package com.dordevan.reportloss.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.dordevan.reportloss.model.LossDateForm
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState

internal class FertilityFinishLossViewModel(
    private val restService: OviaRestService,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    /**
     * If there is no "lossDate" entry, an empty string is used, so the form never receives null.
     */
    private val lossDateForm = LossDateForm(
        lossDate = savedStateHandle.get<String>("lossDate") ?: "")

    init {
        mutableState.value = ScreenState.ContentState(
            FertilityFinishLossContent(lossDateForm)
        )
    }
}
