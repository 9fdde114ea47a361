/*
 * Wraps a color int, either given directly or parsed from a hex or comma-separated RGB string,
 * with Integer.MIN_VALUE as the invalid marker that isValid checks.
 */
package com.britezo.ovia.ui.utils

import android.graphics.Color
import timber.log.Timber
import java.util.NoSuchElementException
import java.util.StringTokenizer

class OviaColor {
    class ReservedColorException : RuntimeException()

    // Integer.MIN_VALUE marks an invalid color
    private val colorValue: Int

    constructor(colorString: String?) {
        colorValue = parseColor(colorString)
    }

    constructor(intColor: Int) {
        if (intColor == Integer.MIN_VALUE) {
            // Rejecting the marker here means every instance built from an int is valid.
            throw ReservedColorException()
        }
        colorValue = intColor
    }

    private fun parseColor(colorString: String?): Int {
        return if (colorString.isNullOrEmpty()) {
            Integer.MIN_VALUE
        } else {
            try {
                if (colorString.startsWith("#")) {
                    Color.parseColor(colorString)
                } else {
                    // For example, "255,128,0" gives Color.rgb(255, 128, 0). Tokens after the
                    // third are ignored, and fewer than three throw NoSuchElementException, which
                    // is caught below.
                    val st = StringTokenizer(colorString, ",")
                    Color.rgb(st.nextToken().toInt(), st.nextToken().toInt(), st.nextToken().toInt())
                }
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
                Integer.MIN_VALUE
            } catch (e: NoSuchElementException) {
                Timber.e(e)
                Integer.MIN_VALUE
            }
        }
    }

    val color: Int
        get() {
            if (!isValid) {
                // This only logs; the marker value is still returned.
                Timber.w("Accessing invalid color")
            }
            return colorValue
        }

    val isValid: Boolean
        get() = colorValue != Integer.MIN_VALUE

    companion object
}
