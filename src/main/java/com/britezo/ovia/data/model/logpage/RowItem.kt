package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Base class for the row items of a log page.
 */
@JsonClass(generateAdapter = true)
open class RowItem(
    @Json(name = "item_primary_text") var primaryText: String = "",
    var colorCategory: SectionColorCategory = SectionColorCategory.MISC,
)
