/*
 * Settings model with one wrapper for the start-of-week choice. The view model must put it into
 * wrappers, and the default toKey turns payload 293 into the key "293".
 */
package com.britezo.ovia.ui.fragment.settings.startweekon

import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState

class StartWeekOnModel(startWeekOn: StartWeekOn) : SettingsModel() {
    val wrapper = QuestionItemState(startWeekOn, payload = 293)
}
