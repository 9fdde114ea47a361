package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonClass

/**
 * The row of a save-button block. (Written for the build from SaveButtonRowItemJsonAdapter.)
 */
@JsonClass(generateAdapter = true)
class SaveButtonRowItem : RowItem()
