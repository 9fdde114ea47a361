/*
 * Pairs a fixed loss date string with a replaceable list of selected period dates, which is empty
 * by default.
 */
package com.dordevan.reportloss.model

import kotlinx.collections.immutable.PersistentList
import app.content.persistentListOf

class LossDateForm(
    private val lossDate: String,
    selectedPeriodDates: PersistentList<Int> = persistentListOf()
) {
    private var selectedPeriodDates: PersistentList<Int> = selectedPeriodDates
}
