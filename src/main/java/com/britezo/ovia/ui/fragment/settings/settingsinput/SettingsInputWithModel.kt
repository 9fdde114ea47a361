package com.britezo.ovia.ui.fragment.settings.settingsinput

import com.britezo.ovia.viewmodel.ViewState

/** The first state of a settings input screen: its model, before anything is saved. */
data class SettingsInputWithModel(val model: SettingsModel) : ViewState
