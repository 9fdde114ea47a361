package com.britezo.ovia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Simple response model for feature flag checks
 */
@JsonClass(generateAdapter = true)
class IsFeatureEnabledResponse(
    @param:Json(name = "value") val isEnabled:
    Boolean = false
)
