package com.britezo.ovia.ui.fragment.settings.common

/**
 * @param textColor color value as returned by [android.content.res.Resources.getColor].
 */
class SettingsHeaderItem(
    val label: String,
    visible: Boolean = true,
    backgroundColor: Int? = null,
    textColor: Int? = null
) : SettingsItemType {

    /**
     * Header rows always report view type 0.
     */
    override fun getType(): Int = 0

    /**
     * Used for visibility logic
     */
    var visible: Boolean = visible

    /**
     * The view holder applies these only when both colors are set.
     */
    var backgroundColor: Int? = backgroundColor
    var textColor: Int? = textColor
}
