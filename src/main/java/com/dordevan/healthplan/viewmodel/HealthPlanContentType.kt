package com.dordevan.healthplan.viewmodel

import com.britezo.ovia.viewmodel.ViewState

/**
 * The health-plan screen's own dialogs, beside the view model's stage and result states: the
 * "what's this" help and the two server error messages.
 */
sealed interface HealthPlanContentType : ViewState {
    data object WhatsThis : HealthPlanContentType
    data object Error1 : HealthPlanContentType
    data object Error2 : HealthPlanContentType
}
