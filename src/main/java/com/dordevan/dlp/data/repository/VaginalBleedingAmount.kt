/*
 * Bleeding amount options from NONE at 1 to HEAVY at 4, each with a display string resource.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class VaginalBleedingAmount(val value:Int, val text: Int) {
    HEAVY(4, R.string.heavy),
    MODERATE(3, R.string.moderate),
    LIGHT(2, R.string.light),
    NONE(1, R.string.none);

    companion object {
        const val KEY = "amount"
    }
}
