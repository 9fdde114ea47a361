/*
 * Wraps one question under the JSON key "3901" and defaults it to an all-default question.
 * restError is excluded from JSON, and hasRestError reports whether it was set.
 */
package com.dordevan.healthassessment.model

import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HealthAssessmentQuestionResponse(
    @Json(name = "3901")
    val data: HealthAssessmentQuestion = HealthAssessmentQuestion(_questionText = null, _options = null),

    @Json(ignore = true)
    val restError: RestError? = null
) {
    fun hasRestError() = restError != null
}
