/*
 * View model for the start-of-week setting, built from the stored preference when it is
 * constructed. On save, the chosen StartWeekOn is sent as its int value and, after that succeeds,
 * written back to preferences.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon

import app.main.AppPreferences
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel

class StartWeekOnViewModel(
    repository: OviaRepository,
    private val config: AppPreferences
) : SettingsInputViewModel(repository) {

    override lateinit var model: StartWeekOnModel

    override fun formatValue(key: String, value: Any?): Any {
        return (value as StartWeekOn).value
    }

    override fun onSaved() {
        config.setStartWeekOn((model.wrapper.value as StartWeekOn).value)
    }

    /**
     * loadModel must run before postInitialState, which reads the lateinit model.
     */
    init {
        loadModel()
        postInitialState()
    }

    fun loadModel() {
        model = StartWeekOnModel(StartWeekOn.fromInt(config.startWeekOn))
        model.wrappers = listOf(model.wrapper)
    }
}
