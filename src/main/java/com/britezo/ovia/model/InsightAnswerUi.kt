/*
 * Holds one answer option for display, with its text, explanation, stat and answer id.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class InsightAnswerUi(
    val optionText: String = "",
    val explanation: String = "",
    val stat: Int,
    val answerId: String
)
