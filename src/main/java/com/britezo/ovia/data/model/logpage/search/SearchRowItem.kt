/*
 * Describes a search row read from JSON, using Kotlin defaults for absent keys and passing the
 * primary text to RowItem.
 */
package com.britezo.ovia.data.model.logpage.search

import com.britezo.ovia.data.model.logpage.RowItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchRowItem(
        @Json(name = "add_to_summary") val addToSummary: Int = 0,
        @Json(name = "item_input_type") val inputType: Int = -1,
        @Json(name = "item_input_type_constant") val inputTypeConstant: String? = null,
        @Json(name = "item_primary_text") primaryText: String = ""
) : RowItem(primaryText) {

    /**
     * Only exactly 1 counts as true; 0, 2 or -1 give false.
     */
    fun addToSummary(): Boolean = addToSummary == 1
}
