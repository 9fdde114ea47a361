package com.britezo.ovia.data.model.logpage

/**
 * A row item that carries the value it stores when selected. (Written for the build.)
 */
interface ValuableRowItem {
    val dataValue: Int
}
