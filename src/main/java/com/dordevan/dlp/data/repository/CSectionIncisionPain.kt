/*
 * Grades incision pain as 1 for NONE and 2 to 4 for MILD to SEVERE, so declaration order differs
 * from value order.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class CSectionIncisionPain(val value: Int, val text: Int) {
    MILD(2, R.string.mild),
    MODERATE(3, R.string.moderate),
    SEVERE(4, R.string.severe),
    NONE(1, R.string.none),
}
