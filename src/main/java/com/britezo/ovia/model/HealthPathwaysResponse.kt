/*
 * Holds the pathways read from JSON key "health_profile", falling back to Pathways() when that key
 * is absent.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 1)
@JsonClass(generateAdapter = true)
class HealthPathwaysResponse constructor(
    @Json(name = "health_profile") val healthProfile: Pathways = Pathways()
)
