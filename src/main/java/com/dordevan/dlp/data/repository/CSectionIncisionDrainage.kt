/*
 * Lists incision drainage kinds, each with its own subpid code from 20 to 23 and a label resource.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class CSectionIncisionDrainage(val subpid: Int, val text: Int) {
    RED_BLOOD(20, R.string.redBlood),
    BROWN_PINK_BLOOD(21, R.string.brownPinkBlood),
    CLEAR(22, R.string.clear),
    YELLOW_GREEN_PUS(23, R.string.yellowGreenPus);
}
