package com.britezo.ovia.ui.logpage

import com.britezo.ovia.data.model.logpage.ButtonRowItem

/**
 * View types of chip rows (block type 5), which depend on the row's buttons: a grouped type
 * carries a subtype (2: icons above their text, 3: one exclusive choice as equal segments, 1: a
 * wrapping flow of chips) and how many buttons the row has. Grouped types sit above every block
 * type, so the two never meet; the negative row types (the summary chip, -4) are never grouped.
 */
object LogPageTypes {
    private const val GROUPED = 0x10000

    @JvmStatic
    fun grouped(subtype: Int, count: Int): Int = GROUPED or (subtype shl 8) or count

    @JvmStatic
    fun isGrouped(viewType: Int): Boolean = viewType > 0 && viewType and GROUPED != 0

    @JvmStatic
    fun subtype(viewType: Int): Int = (viewType shr 8) and 0xFF

    @JvmStatic
    fun count(viewType: Int): Int = viewType and 0xFF

    @JvmStatic
    fun resolveType(items: List<*>): Int {
        val buttons = items.filterIsInstance<ButtonRowItem>()
        val subtype = when {
            buttons.any { it.iconPlacement == "top" } -> 2
            buttons.isNotEmpty() && buttons.all { it.exclusiveSelection == "block" } -> 3
            else -> 1
        }
        return grouped(subtype, items.size)
    }
}
