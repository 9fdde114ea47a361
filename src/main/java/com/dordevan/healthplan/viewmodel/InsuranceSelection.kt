/*
 * Holds insurance info with an immutable list of dropdown items, and StageOne wraps it as view
 * state.
 */
package com.dordevan.healthplan.viewmodel

import com.dordevan.branding.theme.views.DropdownItem
import kotlinx.collections.immutable.ImmutableList
import com.dordevan.healthplan.InsuranceInfoUiModel

class InsuranceSelection(
    val insuranceInfo: InsuranceInfoUiModel,
    val insurances: ImmutableList<DropdownItem>
)
