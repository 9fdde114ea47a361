package com.dordevan.profile.pregnancy.myhealth

import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState

/**
 * Height and weight are kept as the raw numbers with their units; nothing here converts between
 * units.
 */
class MyHealthInputModel(
    height: Float,
    weight: Float,
    val heightUnits: Units,
    val weightUnits: Units
) : SettingsModel() {
    // 86 and 85 are the server property ids of height and weight
    val height = QuestionItemState(height, payload = 86)
    val weight = QuestionItemState(weight, payload = 85)

}
