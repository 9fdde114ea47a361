/*
 * Loads the saved measurement units into a UnitsModel, exposes its four questions as the wrappers
 * list and writes the chosen units back to preferences on save. loadUnits must run before anything
 * reads model, and reload repeats it and then posts the initial state again.
 */
package com.britezo.ovia.ui.fragment.settings.units

import app.main.AppPreferences
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel

open class UnitsViewModel(
    repository: OviaRepository,
    private val config: AppPreferences
) : SettingsInputViewModel(repository) {

    /**
     * Reading this before loadUnits throws UninitializedPropertyAccessException.
     */
    override lateinit var model: UnitsModel

    open fun loadUnits() {
        val tempUnits = config.getTemperatureMeasureUnits()
        val heightUnits = config.getHeightMeasureUnits()
        val weightUnits = config.getWeightMeasureUnits()
        val bloodSugarUnits = config.getBloodSugarUnits()

        model = UnitsModel(tempUnits, heightUnits, weightUnits, bloodSugarUnits)

        model.apply {
            wrappers = listOf(
                temperature,
                height,
                weight,
                bloodSugar
            )
        }
    }

    /**
     * Expects the payload to be UnitsWrapperData; blood sugar's nameKey 292 gives "292".
     */
    override fun toKey(data: Any?): String =
        (data as UnitsWrapperData).nameKey.toString()

    override fun formatValue(key: String, value: Any?): String =
        (value as Units).value.toString()

    /**
     * Writes the inner value of each question's current value back to the matching preference, one
     * setter per unit kind.
     */
    override fun onSaved() {
        config.setTemperatureMeasureUnits(model.temperature.value.value)
        config.setHeightMeasureUnits(model.height.value.value)
        config.setWeightMeasureUnits(model.weight.value.value)
        config.setBloodSugarUnits(model.bloodSugar.value.value)
    }

    fun reload() {
        // Rebuilding the model first means postInitialState works from freshly read preferences.
        loadUnits()
        postInitialState()
    }

}
