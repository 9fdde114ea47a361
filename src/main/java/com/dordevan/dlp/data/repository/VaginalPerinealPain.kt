/*
 * Perineal pain severity options valued 1 to 4, declared with NONE last, each with a display
 * string resource.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class VaginalPerinealPain(val value: Int, val text: Int) {
    MILD(2, R.string.mild),
    MODERATE(3, R.string.moderate),
    SEVERE(4, R.string.severe),
    NONE(1, R.string.none)
}
