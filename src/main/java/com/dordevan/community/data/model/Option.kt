/*
 * Reads an answer option from the server's JSON; toUi turns it into the screen's AnswerOption.
 */
package com.dordevan.community.data.model

import com.dordevan.community.data.model.ui.AnswerOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Option(
    @Json(name = "option_id") val optionId: Int = 0,
    @Json(name = "text") val text: String? = null,
) {
    /**
     * A missing text becomes empty.
     */
    fun toUi(answered: Boolean): AnswerOption = AnswerOption(optionId, text.orEmpty(), answered)
}
