/*
 * Screen state that wraps the loss details model for display.
 */
package com.dordevan.reportloss.viewmodel

import com.dordevan.reportloss.model.LossDetailsModel
import com.britezo.ovia.viewmodel.ViewState

internal data class LoadingComplete(
    val model: LossDetailsModel
) : ViewState
