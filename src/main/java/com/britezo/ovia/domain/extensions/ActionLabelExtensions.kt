package com.britezo.ovia.domain.extensions

import java.util.Locale

/**
 * Written for the build (missing in the first commit): the text cut to its first [maxLength]
 * characters (card action icon codes are at most 4 long).
 */
fun String.truncate(maxLength: Int = 4): String = take(maxLength)

/**
 * Written for the build (missing in the first commit): an accessibility action label, trimmed and
 * starting with a capital letter.
 */
fun String.toActionLabel(): String =
    trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
