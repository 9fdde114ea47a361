package com.dordevan.reportloss.model

import com.britezo.pregnancy.R
import com.britezo.ovia.viewmodel.QuestionItemState

/**
 * An empty date and a -1 type both mean nothing has been entered yet.
 */
class LossDetailsModel(
    val dateOfLoss: QuestionItemState = QuestionItemState("", dialogTitle = R.str.loss_date),
    val typeOfLoss: QuestionItemState = QuestionItemState(-1)
)
