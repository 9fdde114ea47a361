package com.dordevan.reportloss.model

import app.content.AlphaIndexList
import app.content.persistentListOf

/**
 * Loss date is fixed once built; selected period dates start empty.
 */
class LossDateForm(
    private val lossDate: String,
    selectedPeriodDates: AlphaIndexList<Int> = persistentListOf()
) {
    private var selectedPeriodDates: AlphaIndexList<Int> = selectedPeriodDates
}
