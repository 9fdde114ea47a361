package com.dordevan.healthplan.viewmodel

import com.britezo.ovia.viewmodel.ViewState

/** A blocking progress indicator is shown over the health-plan form. */
data object Loading : ViewState

/** No progress indicator. */
data object Idle : ViewState

/** The form's dialogs are dismissed. */
data object Reset : ViewState
