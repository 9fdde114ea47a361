/*
 * Holds one counter reading mapped to four JSON keys; each has a default, so partial JSON objects
 * still build.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CounterModel(
    @Json(name = "type")
    var type: String = "",
    @Json(name = "subtype")
    var subtype: Int = 0,
    @Json(name = "value")
    var value: Int = 0,
    @Json(name = "datetime")
    var datetime: String = ""
)
