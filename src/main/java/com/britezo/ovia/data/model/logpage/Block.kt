/*
 * Layout block of a log page that exposes its raw rows as typed RowItem lists and collapses
 * horizontal button sets into a single row.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json

class Block(
    @Json(name = "block_id") val blockId: Int = 0,
    @Json(name = "block_type") val blockType: Int = 0,
    @Json(name = "data_pid") val _dataPid: Int? = 0, // data point identifier
    @Json(name = "timed") val timed: Boolean = false,
    @Json(name = "rows") val rows: List<List<Any>>? = null, // all the rows that this block composed off
    @Json(name = "conditional_display") val conditionalDisplay: Int? = null,
    @Json(name = "validation") val validation: BlockValidation? = null
) {

    // Horizontal button sets are merged into a single row of buttons
    val blockRows: List<List<RowItem>>
        get() = when {
            // For example, rows [[b1,b2],[b3]] become [[b1,b2,b3]]; non-button entries are
            // dropped, and a set with no buttons gives an empty list.
            isHorizontalButtonSet -> rows?.fold(mutableListOf<RowItem>()) { acc, list ->
                acc.addAll(list.filterIsInstance<ButtonRowItem>()); acc
            }.orEmpty().let { if (it.isNotEmpty()) listOf(it) else emptyList() }
            else -> rows?.map { it.filterIsInstance<RowItem>() } ?: emptyList()
        }

    /**
     * A null data_pid reads as 0.
     */
    val dataPid: Int
        get() = _dataPid ?: 0

    /**
     * Only the first item of the first row decides this: block type 5 with a button whose icon
     * placement is not top.
     */
    private val isHorizontalButtonSet: Boolean
        get() = blockType == 5 && !rows.isNullOrEmpty() && rows.first()
            .isNotEmpty() && rows.first().first() is ButtonRowItem && !(rows.first()
            .first() as ButtonRowItem).isVerticalOrientation

    val isConditional: Boolean
        get() = conditionalDisplay == 1
}
