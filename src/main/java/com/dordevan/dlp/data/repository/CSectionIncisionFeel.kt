/*
 * Lists incision sensations, each with its own subpid code from 40 to 44 and a label resource.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class CSectionIncisionFeel(val subpid: Int, val text: Int) {
    NUMBNESS(40, R.string.numbness),
    ITCHY(41, R.string.itchy),
    SORE(42, R.string.sore),
    HOT(43, R.string.hot),
    FEELING_FINE(44, R.string.feelingFine),
}
