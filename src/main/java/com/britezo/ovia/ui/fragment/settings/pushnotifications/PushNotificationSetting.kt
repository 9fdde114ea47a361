/*
 * Holds one settings row: a header carrying only a label, or a toggle with type, childId and
 * observable checked state.
 */
package com.britezo.ovia.ui.fragment.settings.pushnotifications

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class PushNotificationSetting(
    val notificationType: Int = -1,
    val header: Boolean = false,
    val label: String = "",
    val childId: Int = -1,
    val checked: MutableState<Boolean> = mutableStateOf(true),
)
