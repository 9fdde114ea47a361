/*
 * Pairs yes and no answers with integer codes and label resources, sharing one SUBPID constant.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class BowelIncontinence(val value: Int, val text: Int) {
    YES(1, R.string.yes),
    NO(2, R.string.no);

    companion object {
        const val SUBPID = 2
    }
}
