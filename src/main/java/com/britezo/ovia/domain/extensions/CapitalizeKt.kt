package com.britezo.ovia.domain.extensions

import java.util.Locale

/**
 * Upper-cases the first character in the default locale (day names in settings). Written for
 * this build: the first commit imports it from here (StartWeekOn, StartWeekOnFragment) but does
 * not hold it.
 */
fun String.capitalize(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
