package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * Codes follow declared order, 1 to 4, and this set has no NONE entry.
 */
enum class VaginalBleedingColor(val value:Int, val text: Int) {
    RED(1, ResourceIds.red),
    PINK_BROWN(2, ResourceIds.pinkBrown),
    WHITE(3, ResourceIds.white),
    YELLOW_GREEN(4, ResourceIds.yellowGreen);

    companion object {
        const val KEY = "color"
    }
}
