package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

enum class CSectionIncisionPain(val value: Int, val text: Int) {
    MILD(2, ResourceIds.mild),
    MODERATE(3, ResourceIds.moderate),
    SEVERE(4, ResourceIds.severe),
    /**
     * NONE is declared last yet holds value 1, so ordinal differs from value.
     */
    NONE(1, ResourceIds.none),
}
