/*
 * Loads the user's height and pre-pregnancy weight from AppPreferences into a MyHealthInputModel,
 * lets the screen edit them, and writes them back to preferences when the settings are saved. The
 * setters change the model's question states. The emit methods post an about-dialog state that
 * carries the current value.
 */
package com.dordevan.profile.pregnancy.myhealth

import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.DialogState
import app.main.AppPreferences

class MyHealthViewModel(
    repository: ProfileRepository,
    private val config: AppPreferences
) : SettingsInputViewModel(repository) {
    override lateinit var model: MyHealthInputModel

    /**
     * initModel has to run before postInitialState because model is lateinit, and reading it
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    init {
        initModel()
        postInitialState()
    }

    open fun initModel() {
        model = MyHealthInputModel(
            config.userHeight.toFloat(),
            config.prePregnancyWeight.toFloat(),
            config.heightMeasureUnits,
            config.weightMeasureUnits
        )
        model.wrappers = listOf(model.height, model.weight)
    }

    /**
     * Copies the edited values back into preferences. Weight is widened to Double for
     * setPrePregnancyWeight.
     */
    override fun onSaved() {
        config.userHeight = model.height.value
        config.setPrePregnancyWeight(model.weight.value.toDouble())
    }

    fun emitHeightState() {
        mutableProgress.value =
            DialogState.AboutDialogShown(HeightState(model.height.value))
    }

    fun emitWeightState() {
        mutableProgress.value =
            DialogState.AboutDialogShown(WeightState(model.weight.value))
    }

    fun setHeight(height: Float) {
        model.height.value = height
    }

    fun setWeight(weight: Float) {
        model.weight.value = weight
    }

}
