package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R.string as ResourceIds

/**
 * Codes rise with amount, from NONE at 1 through HEAVY at 4.
 */
enum class VaginalBleedingAmount(val value:Int, val text: Int) {
    HEAVY(4, ResourceIds.heavy),
    MODERATE(3, ResourceIds.moderate),
    LIGHT(2, ResourceIds.light),
    NONE(1, ResourceIds.none);

    companion object {
        const val KEY = "amount"
    }
}
