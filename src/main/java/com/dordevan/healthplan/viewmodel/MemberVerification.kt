/*
 * Groups a first name, compliance data and plan verification state, as a plain class with
 * reference equality.
 */
package com.dordevan.healthplan.viewmodel

import com.dordevan.healthplan.data.model.ui.ComplianceDataUi
import com.dordevan.healthplan.data.model.ui.PlanUiState

class MemberVerification(
    val firstName: String,
    val compliance: ComplianceDataUi,
    val verificationData: PlanUiState,
)
