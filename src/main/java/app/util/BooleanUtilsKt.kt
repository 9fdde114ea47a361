/*
 * Converts booleans to 1 or 0; a null Boolean counts as 0.
 */
package app.util

fun Boolean.toInt() = if (this) 1 else 0

fun Boolean?.toIntBoxed() = if (this == true) 1 else 0
