package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonClass

/**
 * The row of a text-area block (block type 7). (Written for the build from
 * TextAreaRowItemJsonAdapter.)
 */
@JsonClass(generateAdapter = true)
class TextAreaRowItem : RowItem()
