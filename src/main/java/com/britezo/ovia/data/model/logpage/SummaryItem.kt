/*
 * A row read from JSON whose item_primary_text, or an empty string when absent, goes to RowItem.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SummaryItem(
    @Json(name = "item_primary_text")
    primaryText: String = ""
) : RowItem(primaryText)
