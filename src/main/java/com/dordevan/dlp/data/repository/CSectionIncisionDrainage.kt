package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * Drainage subpids run 20 to 23, one per entry, in declaration order.
 */
enum class CSectionIncisionDrainage(val subpid: Int, val text: Int) {
    RED_BLOOD(20, ResourceIds.redBlood),
    BROWN_PINK_BLOOD(21, ResourceIds.brownPinkBlood),
    CLEAR(22, ResourceIds.clear),
    YELLOW_GREEN_PUS(23, ResourceIds.yellowGreenPus);
}
