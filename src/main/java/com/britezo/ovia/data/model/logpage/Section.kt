/*
 * Describes one log-page section read from JSON and answers simple questions about its block list,
 * falling back to MISC when no color category is given.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class Section(
    @Json(name = "section_id") val id: Int,
    @Json(name = "section_title") val title: String,
    @Json(name = "section_icon") val icon: String,
    @Json(name = "section_color_category") val _colorCategory: SectionColorCategory?,
    @Json(name = "ad_unit_code") val adUnit: String? = null,
    @Json(name = "blocks") val blocks: List<Block>? = null,
    @Json(name = "modal") val modal: Modal? = null
) {
    /**
     * A null from JSON reads as MISC, whether the key was absent or explicitly null.
     */
    val colorCategory: SectionColorCategory
        get() = _colorCategory ?: SectionColorCategory.MISC

    fun hasBlocks(): Boolean {
        return !blocks.isNullOrEmpty()
    }

    fun hasConditionalBlocks(): Boolean {
        // False for a null or empty list; otherwise true once any block is conditional.
        return blocks.isNullOrEmpty().not() && blocks?.any { it.isConditional } == true
    }

    // A summary section has a block of type 4 as its first block
    fun hasSummarySection() = blocks?.firstOrNull()?.blockType == 4
}
