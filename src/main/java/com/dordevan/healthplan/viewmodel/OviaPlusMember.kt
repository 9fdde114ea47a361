/*
 * View state wrapping HealthPlanUiModel, emitted for Ent users, and continuing from it shows the
 * confirmation dialog.
 */
package com.dordevan.healthplan.viewmodel

import com.dordevan.healthplan.data.model.ui.HealthPlanUiModel
import com.britezo.ovia.viewmodel.ViewState

data class OviaPlusMember(val uiModel: HealthPlanUiModel) : ViewState
