/*
 * Holds one poll option's answer counts as parsed from JSON and turns them into an AnswerUi,
 * scaling the integer percentage into a fraction.
 */
package com.dordevan.community.data.model

import com.dordevan.community.data.model.ui.AnswerUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Answer(
    @Json(name = "option_id") val optionId: Int = 0,
    val count: Int = 0,
    val percentage: Int = 0,
) {
    fun toUi(): AnswerUi {
        // An API percentage of 45 becomes 0.45f here.
        return AnswerUi(optionId, count, percentage = percentage / 100f)
    }

    companion object {
        /** The option id that stands for "not answered yet". */
        const val EMPTY = -1
    }
}
