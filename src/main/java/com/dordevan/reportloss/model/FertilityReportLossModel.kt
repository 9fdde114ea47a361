/*
 * Holds the report-loss questions: a date string, a week count and a loss type, where -1 means
 * unset, plus a confirmation flag kept in Compose state.
 */
package com.dordevan.reportloss.model

import androidx.compose.runtime.mutableStateOf
import com.britezo.pregnancy.R
import com.britezo.ovia.viewmodel.QuestionItemState

class FertilityReportLossModel constructor(
    private val dateOfLoss: QuestionItemState<String> = QuestionItemState("", descriptionRes = R.string.loss_date,
        hintRes = R.string.miscarriage_date_calendar_hint).apply {
        visibilityRule = { value.isNotEmpty() }
    },
    private val weeksPregnant: QuestionItemState<Int> = QuestionItemState(-1, descriptionRes = R.string.age_pregnant,
        hintRes = R.string.number_of_weeks_hint).apply {
        // The week count starts at -1, so this question shows only after a count is chosen.
        visibilityRule = { value != -1 }
    },
    private val typeOfLoss: QuestionItemState<Int> = QuestionItemState(-1)
) {
    private val confirmed = mutableStateOf(false)
}
