/*
 * Bleeding color options valued 1 to 4 in declared order, so ordinal plus one equals value here.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class VaginalBleedingColor(val value:Int, val text: Int) {
    RED(1, R.string.red),
    PINK_BROWN(2, R.string.pinkBrown),
    WHITE(3, R.string.white),
    YELLOW_GREEN(4, R.string.yellowGreen);

    companion object {
        const val KEY = "color"
    }
}
