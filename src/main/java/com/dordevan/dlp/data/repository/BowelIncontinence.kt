package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * Codes are explicit, YES 1 and NO 2, so they do not follow ordinal order.
 */
enum class BowelIncontinence(val value: Int, val text: Int) {
    YES(1, ResourceIds.yes),
    NO(2, ResourceIds.no);

    companion object {
        const val SUBPID = 2
    }
}
