package com.dordevan.branding.theme.icons

import com.britezo.pregnancy.R
import timber.log.Timber

class IconManager(icons: Array<IconEntry>) {

    /**
     * Built on first lookup; if two entries share a code point, the last entry's resId wins.
     */
    private val mapOfIcons: Map<Int, Int> by lazy {
        icons.associate { it.codePoint to it.resId }
    }

    /**
     * Returns -1 for null and for two to four characters; longer text must end in four hex digits
     * or toInt throws NumberFormatException.
     */
    private fun parseCode(text: String?): Int {
        return when {
            text == null -> -1
            text.length == 1 -> text.single().code

            // Longer names carry the code point in their last four hex digits
            text.length > 4 -> {
                val lastFour = text.substring(text.length - 4)
                lastFour.toInt(16)
            }
            else -> -1
        }
    }

    fun getIconResource(codePoint: Int): Int {
        val iconResource = mapOfIcons.getOrDefault(codePoint, R.drawable.E03D)

        // Log only when a real code point was looked up and no valid icon was found
        if ((!mapOfIcons.containsKey(codePoint) || !IconValidator.isValidIcon(iconResource)) && codePoint != -1) {
            Timber.w("Icon not found: ${codePoint.toString(16)}")
        }

        return iconResource
    }

    fun getIconResourceByName(text: String?): Int {
        return getIconResource(parseCode(text))
    }

}
