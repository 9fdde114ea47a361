/*
 * Email option entry whose checked flag is mutable Compose state.
 */
package com.britezo.ovia.ui.fragment.settings.email

import androidx.compose.runtime.MutableState

data class EmailSettingsModel(
    val type: Int,
    val label: String = "",
    val checked: MutableState<Boolean>
)
