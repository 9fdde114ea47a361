/*
 * Bundles user info, a ToggleState for partner info and compliance data, as a plain class compared
 * by reference, not by field values.
 */
package com.dordevan.healthplan.viewmodel

import com.dordevan.healthplan.data.model.ui.ComplianceDataUi
import com.dordevan.healthplan.data.model.ui.ToggleState
import com.dordevan.healthplan.data.model.UserInfoUiModel

class PartnerMemberInfo(
    val userInfo: UserInfoUiModel,
    val partnerInfo: ToggleState,
    val complianceInfo: ComplianceDataUi
)
