/*
 * Holds the "completed" value of a health assessment; when the key is absent from JSON, it
 * defaults to -1.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
class HealthAssessmentState(@Json(name = "completed") val completed: Int = -1)
