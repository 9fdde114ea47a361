/*
 * Seeds height and weight from the health config, lets the screen change either value, emits each
 * value as a one-off event, and writes both values back to the config when saveSettings is called.
 */
package com.dordevan.pregnancy.ui.fragment.profile.myhealth

import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.UiAction
import config.HealthConfig

class MyHealthViewModel(
    repository: OviaRepository,
    private val config: HealthConfig
) : SettingsInputViewModel(repository) {

    override lateinit var model: MyHealthModel

    /**
     * The model must exist before onModelInitialized runs, so initModel comes first; reading the
     * lateinit model any earlier would throw.
     */
    init {
        initModel()
        onModelInitialized()
    }

    fun setHeight(height: Float) {
        model.heightField.value = height
    }

    fun emitWeight() {
        _action.value = UiAction.Event(
            WeightState(model.weightField.value)
        )
    }

    fun setWeight(weight: Float) {
        model.weightField.value = weight
    }

    override fun initModel() {
        model = MyHealthModel(
            config.height,
            config.weight,
            config.heightUnits,
            config.weightUnits
        )
        with(model) {
            // Hands both fields to the base class.
            setFields(listOf(heightField, weightField))
        }
    }

    /**
     * Only the two values are written back; the units read at init are never saved.
     */
    override fun saveSettings() {
        config.height = model.heightField.value
        config.weight = model.weightField.value
    }

    fun emitHeight() {
        _action.value = UiAction.Event(
            HeightState(model.heightField.value)
        )
    }

}
