package com.dordevan.reportloss.viewmodel

import com.dordevan.reportloss.model.FertilityReportLossModel
import com.britezo.ovia.viewmodel.ViewState

/** The fertility report-loss form, published on start with the model's unset defaults. */
internal data class FertilityReportLossContent(
    val model: FertilityReportLossModel
) : ViewState
