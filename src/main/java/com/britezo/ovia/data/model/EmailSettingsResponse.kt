/*
 * Holds category options under JSON key "1104" and setting values under "146"; both lists default
 * to empty.
 */
package com.britezo.ovia.data.model

import com.britezo.ovia.model.CategoryOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EmailSettingsResponse(
    @Json(name = "1104")
    val categoryOptions: List<CategoryOption> = ArrayList(),
    @Json(name = "146")
    val values: List<SettingsValue> = ArrayList()
)
