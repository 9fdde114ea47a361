/*
 * Row item pairing an optional data_value string with a data_pid2 that defaults to -1, passing
 * primary text to RowItem.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ImageRowItem(
    @Json(name = "data_value") val dataValue: String? = null,
    @Json(name = "data_pid2") val dataPid2: Int = -1,
    @Json(name = "item_primary_text") primaryText: String = ""
) : RowItem(primaryText)
