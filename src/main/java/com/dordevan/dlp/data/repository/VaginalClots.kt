package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * NONE is coded 1 though declared last, so map by value, not ordinal.
 */
enum class VaginalClots(val value:Int, val text: Int) {
    SMALL(2, ResourceIds.small),
    MEDIUM(3, ResourceIds.medium),
    LARGE(4, ResourceIds.large),
    NONE(1, ResourceIds.none);

    companion object {
        const val KEY = "clots"
    }
}
