package com.dordevan.health.viewmodel

import app.wallet.MemberDashboard
import com.britezo.ovia.viewmodel.ViewState

/** The loaded member dashboard. */
data class MyOviaPlusUiState(val dashboard: MemberDashboard) : ViewState

/** The health assessment is not completed (not 100), so no dashboard is loaded. */
data object ChoiceOptions : ViewState
