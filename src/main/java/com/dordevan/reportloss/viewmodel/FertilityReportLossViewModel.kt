/*
 * Creates one default report-loss model and publishes it as screen content at construction, so the
 * screen works on this view model's instance.
 */
package com.dordevan.reportloss.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.collections.immutable.PersistentList
import app.content.persistentListOf
import com.dordevan.reportloss.model.FertilityReportLossModel
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState

class FertilityReportLossViewModel(
    private val restService: OviaRestService
) : AbstractViewModel() {
    private val model = FertilityReportLossModel()

    /**
     * Selected dates are kept in Compose state as a persistent list that starts empty.
     */
    private val selectedDates: MutableState<PersistentList<Int>> = mutableStateOf(persistentListOf())
    
    init {
        mutableState.value = ScreenState.ContentState(
            FertilityReportLossContent(
                model
            )
        )
    }
}
