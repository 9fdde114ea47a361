/*
 * A section header row: it keeps the id, modal and ad unit, turns the raw icon string into icon
 * via toIcon, and defaults color to MISC.
 */
package com.britezo.ovia.data.model.logpage

import icons.toIcon

public class SectionRowItem(
    public val sectionId: Int,
    public val title: String,
    rawIconString: String?,
    colorCategory: SectionColorCategory = SectionColorCategory.MISC,
    public val modal: Modal?,
    public val adUnit: String?,
    public val firstSection: Boolean,
) : RowItem(title, colorCategory) {

    public val icon: String = rawIconString.toIcon()
}
