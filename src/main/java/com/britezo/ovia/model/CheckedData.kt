package com.britezo.ovia.model

/**
 * One choice of a multi-choice list: the type code that is stored when it is checked and the
 * string resource of its label.
 */
interface CheckedData {
    val type: Int
    val labelResId: Int
}
