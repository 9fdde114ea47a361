/*
 * Option with a fixed id, text and enabled flag. Its expanded and visible flags are Compose state,
 * starting collapsed and visible.
 */
package com.dordevan.wallet.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class SelectableOption(
    val id: String,
    val label: String,
    val description: String,
    val isEnabled: Boolean
) {
    var isExpanded by mutableStateOf(false)
    var isVisible by mutableStateOf(true)
}
