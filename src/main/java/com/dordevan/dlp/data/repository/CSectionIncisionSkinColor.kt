package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * USUAL is subpid 1; the other colours follow as 2 to 5.
 */
enum class CSectionIncisionSkinColor(val subpid: Int, val text: Int) {
    USUAL(1, ResourceIds.usual),
    PINK(2, ResourceIds.pink),
    RED(3, ResourceIds.red),
    PURPLE(4, ResourceIds.purple),
    YELLOW_GREEN(5, ResourceIds.yellowGreen)
}
