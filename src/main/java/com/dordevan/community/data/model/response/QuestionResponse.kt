/*
 * Carries one QuestionDetails with an integer property, defaulting to -1 and an empty
 * QuestionDetails when the JSON omits them.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.QuestionDetails
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QuestionResponse(
    val property: Int = -1,
    val data: QuestionDetails = QuestionDetails(),
    @Json(ignore = true)
    val restError: RestError? = null
) {
    /**
     * Always false for responses from the adapter, which leaves restError null.
     */
    fun hasRestError() = restError != null
}
