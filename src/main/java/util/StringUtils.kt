package util

/**
 * String helpers. (Written for the build: ButtonRowItem calls nonNull.)
 */
object StringUtils {
    /** A null string reads as "". */
    @JvmStatic
    fun nonNull(s: String?): String = s ?: ""
}
