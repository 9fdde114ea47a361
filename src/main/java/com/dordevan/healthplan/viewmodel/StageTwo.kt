package com.dordevan.healthplan.viewmodel

import com.britezo.ovia.viewmodel.ViewState

/**
 * View state of the personal-details stage.
 */
data class StageTwo(val value: PartnerMemberInfo) : ViewState
