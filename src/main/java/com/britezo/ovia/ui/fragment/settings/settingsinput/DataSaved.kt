/*
 * View state carrying the edited settings model and whether saving succeeded.
 */
package com.britezo.ovia.ui.fragment.settings.settingsinput

import com.britezo.ovia.viewmodel.ViewState

data class DataSaved(val model: SettingsModel, val isSuccess: Boolean) : ViewState
