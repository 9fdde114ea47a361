/*
 * Holds the hospitals listed under JSON key "1126"; an absent key yields an empty list.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 0)
@JsonClass(generateAdapter = true)
class HospitalSearchResponse(
    @Json(name = "1126") val hospitalList: List<Hospital> = emptyList(),
)
