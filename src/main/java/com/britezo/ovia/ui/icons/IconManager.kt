/*
 * Resolves an icon code string to a drawable resource through a lazily built code-to-resource map,
 * falling back to the default icon when no entry matches.
 */
package com.britezo.ovia.ui.icons

import com.britezo.ovia.R

internal class IconManager(
    icons: Array<IconData>
) {
    private val mapOfIcons by lazy {
        buildMap { icons.forEach { put(it.iconCode, it.iconRes) } }
    }

    fun getIconResource(id: String?): Int =
        mapOfIcons.getOrDefault(getIconId(id), R.drawable.ic_default_icon)

    /**
     * Null input and lengths 2 to 4 give -1.
     */
    private fun getIconId(s: String?): Int = s?.run {
        when {
            length == 1 -> {
                single().code
            }

            length > 4 -> {
                substring(length - 4).toInt(16)
            }

            else -> -1
        }
    } ?: -1
}
