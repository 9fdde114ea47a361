package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonClass

/**
 * The row of a period block (block type 50). (Written for the build from PeriodItemJsonAdapter.)
 */
@JsonClass(generateAdapter = true)
class PeriodItem : RowItem()
