/*
 * View state wrapping a HealthPlanUiModel, emitted by the landing view model when isUserEnt is
 * false.
 */
package com.dordevan.healthplan.viewmodel

import com.dordevan.healthplan.data.model.ui.HealthPlanUiModel
import com.britezo.ovia.viewmodel.ViewState

data class ConfirmedConsumer(val uiModel: HealthPlanUiModel) : ViewState
