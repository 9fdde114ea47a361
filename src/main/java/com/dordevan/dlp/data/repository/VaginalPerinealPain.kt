package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * Same codes as the cramp scale, from NONE at 1 through SEVERE at 4.
 */
enum class VaginalPerinealPain(val value: Int, val text: Int) {
    MILD(2, ResourceIds.mild),
    MODERATE(3, ResourceIds.moderate),
    SEVERE(4, ResourceIds.severe),
    NONE(1, ResourceIds.none)
}
