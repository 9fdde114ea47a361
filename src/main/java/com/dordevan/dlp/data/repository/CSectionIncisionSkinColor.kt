/*
 * Lists incision skin colours, each with its own subpid code from 1 to 5 and a label resource.
 */
package com.dordevan.dlp.data.repository

import com.britezo.pregnancy.R

enum class CSectionIncisionSkinColor(val subpid: Int, val text: Int) {
    USUAL(1, R.string.usual),
    PINK(2, R.string.pink),
    RED(3, R.string.red),
    PURPLE(4, R.string.purple),
    YELLOW_GREEN(5, R.string.yellowGreen)
}
