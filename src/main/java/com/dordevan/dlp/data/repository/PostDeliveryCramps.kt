/*
 * Cramp severity options, each with a numeric value and a display string resource. NONE is value 1
 * even though it is declared last.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class PostDeliveryCramps(val value: Int, val text: Int) {
    MILD(2, R.string.mild),
    MODERATE(3, R.string.moderate),
    SEVERE(4, R.string.severe),
    NONE(1, R.string.none)
}
