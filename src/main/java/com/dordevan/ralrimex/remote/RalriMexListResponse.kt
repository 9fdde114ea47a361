/*
 * Holds the optional liked and loved name lists; the error field is left out of JSON and defaults
 * to null.
 */
package com.dordevan.ralrimex.remote

import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class RalriMexListResponse(
    val likes: List<BabyNameModel>?,
    val loves: List<BabyNameModel>?,
    @Json(ignore = true) val error: RestError? = null
)
