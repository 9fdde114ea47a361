/*
 * Wraps the device list found under JSON key "1141"; the list defaults to empty.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DevicesResponse(
    @Json(name = "1141")
    val data: MutableList<Device> = ArrayList()
)
