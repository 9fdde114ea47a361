package util

/**
 * Written for the build (missing in the first commit): the value as an Int, or null when it does
 * not fit in one.
 */
fun Long.toIntOrNull(): Int? = if (this in Int.MIN_VALUE..Int.MAX_VALUE) toInt() else null
