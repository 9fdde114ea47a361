/*
 * Holds two lists read from the JSON keys 1105 and 206, each an empty list when its key is absent.
 */
package com.britezo.ovia.model

import com.britezo.ovia.model.CategoryOption
import com.britezo.ovia.data.model.SettingsValue
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PushSettingsResponse(
    @Json(name = "1105")
    val categoryOptions: List<CategoryOption> = mutableListOf(),
    @Json(name = "206")
    val values: List<SettingsValue> = mutableListOf()
)
