package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * Feel subpids run 40 to 44, in declaration order, each distinct.
 */
enum class CSectionIncisionFeel(val subpid: Int, val text: Int) {
    NUMBNESS(40, ResourceIds.numbness),
    ITCHY(41, ResourceIds.itchy),
    SORE(42, ResourceIds.sore),
    HOT(43, ResourceIds.hot),
    FEELING_FINE(44, ResourceIds.feelingFine),
}
