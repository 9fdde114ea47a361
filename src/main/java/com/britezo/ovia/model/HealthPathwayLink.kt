/*
 * Holds one link string read from the JSON key "link", falling back to the parameter default when
 * the key is absent.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
class HealthPathwayLink(@Json(name = "link") val link: String = "")
