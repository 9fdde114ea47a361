/*
 * Holds the settings screen's model. The constructor fixes the icon list and visibility flags. The
 * var fields are Compose snapshot state that SettingsViewModel writes, so reads of them in
 * composition refresh when the values change.
 */
package com.britezo.ovia.ui.fragment.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.common.collect.ImmutableList
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.model.DeviceAppIcon

class SettingsFormState(
    val deviceAppIcons: ImmutableList<DeviceAppIcon>,
    val showResetAccount: Boolean,
    val showDoNotSell: Boolean,
    val showPrivacy: Boolean,
    val notPremium: Boolean
) {
    var avatarUrl by mutableStateOf("")
    var enabledFlag by mutableStateOf(false)
    /**
     * -1 means not loaded yet. A finished load stores the repository count here, or 0 when that
     * count is null.
     */
    var emailSubscriptionCount by mutableIntStateOf(-1)
    var pushSubscriptionCount by mutableIntStateOf(-1)
    var startWeekOn by mutableStateOf(StartWeekOn.SUNDAY)
    /**
     * Stays -1 until loadUserSettings copies config.defaultTheme into it.
     */
    var selectedOption by mutableIntStateOf(-1)
}
