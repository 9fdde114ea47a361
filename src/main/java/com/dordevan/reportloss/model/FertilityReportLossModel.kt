package com.dordevan.reportloss.model

import androidx.compose.runtime.mutableStateOf
import com.britezo.ovia.viewmodel.QuestionItemState

class FertilityReportLossModel constructor(
    private val dateOfLoss: QuestionItemState = QuestionItemState("", dialogTitle = R.str.loss_date,
        dialogHint = R.str.miscarriage_date_calendar_hint).apply {
        /**
         * Stays hidden until a date string is set, because the initial value is empty.
         */
        visibilityRule = { (value as String).isNotEmpty() }
    },
    private val weeksPregnant: QuestionItemState = QuestionItemState(-1, dialogTitle = R.str.age_pregnant,
        dialogHint = R.str.number_of_weeks_hint).apply {
        // -1 means no week count was chosen, so this stays hidden until one is set.
        visibilityRule = { value as Int != -1 }
    },
    private val typeOfLoss: QuestionItemState = QuestionItemState(-1)
) {
    private val confirmed = mutableStateOf(false)
}
