package com.dordevan.healthplan.viewmodel

import app.content.AlphaIndexList
import com.dordevan.healthplan.data.model.ui.InsuranceInfoUiModel

/**
 * Pairs the current insurance info with the indexed list of choices.
 */
class InsuranceSelection(
    val insuranceInfo: InsuranceInfoUiModel,
    val insurances: AlphaIndexList
)
