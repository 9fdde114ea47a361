/*
 * Holds the loss form's date and type answers; an empty date or a -1 type means unanswered.
 */
package com.dordevan.reportloss.model

import com.britezo.pregnancy.R
import com.britezo.ovia.viewmodel.QuestionItemState

class LossDetailsModel(
    val dateOfLoss: QuestionItemState<String> = QuestionItemState("", errorRes = R.string.loss_date),
    val typeOfLoss: QuestionItemState<Int> = QuestionItemState(-1)
)
