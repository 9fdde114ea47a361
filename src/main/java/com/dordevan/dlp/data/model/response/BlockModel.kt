/*
 * Maps one block's JSON onto Kotlin: a grid of row items, ids, a type and display settings, with a
 * missing data_pid read back as -1.
 */
package com.dordevan.dlp.data.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Requests a generated adapter; absent timed and max_chars fall back to false and null.
 */
@JsonClass(generateAdapter = true)
class BlockModel(
    @Json(name = "rows") val rows: List<List<RowItemModel>>,
    @Json(name = "block_id") val blockId: Int,
    @Json(name = "block_type_constant") val blockTypeConstant: String,
    @Json(name = "conditional_display") val conditionalDisplay: Int?,
    @Json(name = "data_pid") val _dataPid: Int?,
    @Json(name = "timed") val timed: Boolean = false,
    @Json(name = "max_chars") val maxChars: Int? = null,
    @Json(name = "block_type") val blockType: Int
) {
    // Non-nullable data point id, -1 when the JSON has none
    @Json(ignore = true)
    val dataPid: Int
        get() = _dataPid ?: -1
}
