package com.britezo.ovia.domain.extensions

import app.util.parseLocalDateOrNull
import java.time.format.DateTimeFormatter

/**
 * This date text written in [pattern] (leading zeros added, e.g. "1/2/1990" becomes "01/02/1990"
 * for MM/dd/yyyy); text that is no date in that pattern is returned as it is.
 */
fun String.formatDate(pattern: String): String =
    parseLocalDateOrNull(pattern.replace("MM", "M").replace("dd", "d"))
        ?.format(DateTimeFormatter.ofPattern(pattern)) ?: this
