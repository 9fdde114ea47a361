package com.britezo.ovia.model

import androidx.annotation.DrawableRes

/**
 * The logo of a device or app the user has connected, shown in the settings' "Devices & apps"
 * row. Written for this build: the first commit names it (SettingsFragment, and as AppIconModel
 * in SettingsViewModel / SettingsFormState) but does not hold it.
 */
data class DeviceAppIcon(
    @DrawableRes val drawableRes: Int,
    val contentDescription: String?,
)
