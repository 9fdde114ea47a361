package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * Declared order differs from the codes. NONE is 1, so store value, never ordinal.
 */
enum class PostDeliveryCramps(val value: Int, val text: Int) {
    MILD(2, ResourceIds.mild),
    MODERATE(3, ResourceIds.moderate),
    SEVERE(4, ResourceIds.severe),
    NONE(1, ResourceIds.none)
}
