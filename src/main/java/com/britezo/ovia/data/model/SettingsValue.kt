/*
 * Three integer fields, read from the JSON keys type, value and child_id, each defaulting to 0.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SettingsValue(
    @Json(name = "type") val type: Int = 0,
    @Json(name = "value") val value: Int = 0,
    @Json(name = "child_id") val childId: Int = 0,
)
