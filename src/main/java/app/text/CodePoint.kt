/*
 * Converts a Unicode code point to UTF-16: one char below 0x10000, a surrogate pair up to
 * 0x10FFFF, otherwise it throws.
 */
package app.text

@Suppress("NOTHING_TO_INLINE")
inline fun Char.Companion.toChars(codePoint: Int): CharArray {
    return if (codePoint >= 0 && codePoint < 0x10000) {
        charArrayOf(codePoint.toChar())
    } else if (0x10000 <= codePoint && codePoint < 0x110000) {
        // For example, 0x1F600 gives a base of 0xF600, a high surrogate of 0xD83D and a low
        // surrogate of 0xDE00.
        val codePointBase = codePoint - 0x10000
        charArrayOf(
            (((codePointBase ushr 10) and 0x3FF) + 0xD800).toChar(),
            ((codePointBase and 0x3FF) + 0xDC00).toChar()
        )
    } else {
        throw IllegalArgumentException("invalid codepoint $codePoint")
    }
}
