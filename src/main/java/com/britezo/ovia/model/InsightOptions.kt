package com.britezo.ovia.model

import com.squareup.moshi.Json

/** One answer option of an insight question; stat is the share of members who chose it, in percent. */
class InsightOptions(
    @Json(name = "option_text") val optionText: String = "",
    @Json(name = "explanation") val explanation: String = "",
    @Json(name = "stat") val stat: Int = 0,
    @Json(name = "answer_id") val answerId: String = "",
) {
    fun toUiModel(): InsightAnswerUi = InsightAnswerUi(optionText, explanation, stat, answerId)
}
