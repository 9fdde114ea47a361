package com.dordevan.reportloss.viewmodel

import com.dordevan.reportloss.model.LossDateForm
import com.britezo.ovia.viewmodel.ViewState

/** The fertility finish-loss page for the loss date passed in the "lossDate" argument. */
internal data class FertilityFinishLossContent(
    val form: LossDateForm
) : ViewState
