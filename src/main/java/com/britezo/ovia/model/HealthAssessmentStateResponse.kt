/*
 * Wraps a HealthAssessmentState read from the JSON key "3900" together with a RestError that Moshi
 * ignores. A RestError can only be attached when the object is built in code, so hasError is false
 * for any instance parsed from JSON.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class HealthAssessmentStateResponse(
    @Json(name = "3900") val data: HealthAssessmentState,
    @Json(ignore = true) val restError: RestError? = null
) {
    /**
     * Returns true exactly when a RestError was supplied to the constructor.
     */
    fun hasError(): Boolean = restError !=null
}
