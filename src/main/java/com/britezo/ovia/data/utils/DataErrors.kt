package com.britezo.ovia.data.utils

import time.DisplayMessage

/** An error a screen can show: the app's DisplayMessage. */
typealias DataError = DisplayMessage

/** Makes the errors a data source hands to its screens. */
object DataErrors {
    fun fromMessage(message: String): DataError = DisplayMessage.ofText(message)

    fun fromStringRes(stringRes: Int): DataError = DisplayMessage.create(stringRes)
}
