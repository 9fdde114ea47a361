/*
 * Holds one HealthAssessmentQuestion read from JSON key "3900", which defaults to a question with
 * null text and options, plus a RestError that is kept out of JSON.
 */
package com.dordevan.healthassessment.model

import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class HealthAssessmentResponse(
    @Json(name = "3900")
    val data: HealthAssessmentQuestion = HealthAssessmentQuestion(_questionText = null, _options = null),
    @Json(ignore = true)
    val restError: RestError? = null,
) {
    val hasRestError: Boolean
        get() = restError != null
}
