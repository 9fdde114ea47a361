package com.dordevan.healthplan.data.model.ui

import com.britezo.ovia.model.InsuranceInfo
import com.dordevan.healthplan.InsuranceInfoUiModel
import com.dordevan.branding.theme.views.DropdownItem
import kotlinx.collections.immutable.ImmutableList

/**
 * The saved plan as the stage-one form's fields (state, plan id and name, employment, employer id
 * and name), with the states the form offers.
 */
fun InsuranceInfo.toInsuranceInfoUiModel(stateOptions: ImmutableList<DropdownItem>): InsuranceInfoUiModel =
    InsuranceInfoUiModel(state, id, insuranceName, employmentType, employerId, employerName)
        .also { it.stateOptions = stateOptions }
