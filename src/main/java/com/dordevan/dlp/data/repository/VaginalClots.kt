/*
 * Clot size options from NONE at 1 to LARGE at 4, each with a display string resource.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class VaginalClots(val value:Int, val text: Int) {
    SMALL(2, R.string.small),
    MEDIUM(3, R.string.medium),
    LARGE(4, R.string.large),
    NONE(1, R.string.none);

    companion object {
        const val KEY = "clots"
    }
}
