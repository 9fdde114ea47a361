/*
 * Turns nullable day and year counts into dates or day spans, and returns null whenever an input
 * is null.
 */
package com.dordevan.fentavia.model

import java.time.LocalDate
import time.DateDiff

fun dateDaysAgo(daysAgo: Int?): LocalDate? = daysAgo.dateFromDaysAgo()

/**
 * Negative counts also give null; 0 gives today, and 3 gives the date three days before today.
 */
private fun Int?.dateFromDaysAgo(): LocalDate? = when {
    this != null && this >= 0 -> LocalDate.now().minusDays(toLong())
    else -> null
}

fun daysSpanningYears(from: LocalDate?, numberOfYears: Long?): Int? =
    when {
        from == null || numberOfYears == null -> null
        else -> DateDiff.between(from, from.plusYears(numberOfYears))
    }
