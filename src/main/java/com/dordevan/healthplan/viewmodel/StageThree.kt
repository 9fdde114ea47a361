package com.dordevan.healthplan.viewmodel

import com.britezo.ovia.viewmodel.ViewState

/**
 * View state of the compliance stage.
 */
data class StageThree(val value: MemberVerification) : ViewState
