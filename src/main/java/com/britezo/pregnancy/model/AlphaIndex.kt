/*
 * Pairs a letter with a position and a Compose-observable selection flag.
 */
package com.britezo.pregnancy.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class AlphaIndex(val letter: Char, val position: Int) {
    var isSelected by mutableStateOf(false)
}
