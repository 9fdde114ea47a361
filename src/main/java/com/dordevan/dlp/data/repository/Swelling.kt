package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * THE_SAME is coded 4 though declared first, so map by value, not ordinal.
 */
enum class Swelling(val value: Int, val text: Int) {
    THE_SAME(4, ResourceIds.theSame),
    GETTING_BETTER(2, ResourceIds.gettingBetter),
    GETTING_WORSE(3, ResourceIds.gettingWorse),
    NO_SWELLING(1, ResourceIds.noSwelling);

    companion object {
        const val SUBPID = 1
    }
}
