/*
 * Models one answer option. Its id and exclusive flag fall back to -1 when absent from JSON, while
 * its text may be null.
 */
package com.dordevan.healthassessment.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
class ResponseOption(
    @Json(name = "option_id")
    val optionId: Int = -1,
    @Json(name = "option_text")
    val _optionText: String?,
    @Json(name = "option_exclusive")
    val optionExclusive: Int = -1,
) {
    /**
     * Turns null text into an empty string.
     */
    @Json(ignore = true)
    val optionText: String
        get() = _optionText.orEmpty()
}
