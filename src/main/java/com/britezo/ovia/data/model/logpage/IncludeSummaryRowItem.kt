package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A row that only says whether its block adds to the section summary. (Written for the build from
 * IncludeSummaryRowItemJsonAdapter.)
 */
@JsonClass(generateAdapter = true)
class IncludeSummaryRowItem(
    @Json(name = "add_to_summary") val addToSummary: Int = 0
) : RowItem() {
    fun addToSummary(): Boolean = addToSummary == 1
}
