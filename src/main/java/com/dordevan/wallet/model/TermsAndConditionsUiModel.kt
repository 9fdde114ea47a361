/*
 * Holds three checkbox fields for terms acceptance, each starting unchecked with a rule that
 * passes only once its value is true; hasErrors reports whether any field is flagged.
 */
package com.dordevan.wallet.model

import com.britezo.pregnancy.R
import com.britezo.ovia.viewmodel.QuestionItemState

class TermsAndConditionsUiModel {

    val oviaTerms = QuestionItemState(false, hintRes = R.string.termsHint)
        .apply { visibilityRule = { item -> item.value } }

    val healthDataTerms = QuestionItemState(false, hintRes = R.string.termsHint)
        .apply { visibilityRule = { item -> item.value } }

    val eligibilityTerms = QuestionItemState(false, hintRes = R.string.termsHint)
        .apply { visibilityRule = { item -> item.value } }

    /**
     * Lists the fields in the order hasErrors checks them.
     */
    val fields: List<QuestionItemState<*>>
        get() = listOf(
            oviaTerms,
            healthDataTerms,
            eligibilityTerms
        )

    fun hasErrors() = fields.any { it.isFlagged() }
}
