package com.britezo.fonts

/**
 * Written for the build (missing in the first commit): the icon-font text of an icon name the
 * server sends. As IconManager reads such names, a one-character name is its own glyph and a
 * longer one carries the code point in its last four hex digits; anything else has no glyph.
 */
object IconUtils {
    @JvmStatic
    fun getIcon(name: String?): String = when {
        name == null -> ""
        name.length == 1 -> name
        name.length > 4 -> name.takeLast(4).toIntOrNull(16)?.toChar()?.toString() ?: ""
        else -> ""
    }
}
