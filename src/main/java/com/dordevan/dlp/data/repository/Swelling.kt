/*
 * Swelling trend options, each with a numeric value and a display string resource. The values run
 * 1 to 4 but are not in declared order.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class Swelling(val value: Int, val text: Int) {
    THE_SAME(4, R.string.theSame),
    GETTING_BETTER(2, R.string.gettingBetter),
    GETTING_WORSE(3, R.string.gettingWorse),
    NO_SWELLING(1, R.string.noSwelling);

    companion object {
        const val SUBPID = 1
    }
}
