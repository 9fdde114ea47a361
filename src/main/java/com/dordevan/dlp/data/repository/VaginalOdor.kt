/*
 * Two odor options, NONE at 1 and STRONG at 2, each with a display string resource.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class VaginalOdor(val value:Int, val text: Int) {
    STRONG(2, R.string.strong),
    NONE(1, R.string.noOdor);

    companion object {
        const val KEY = "odor"
    }
}
