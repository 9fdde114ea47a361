/*
 * Copies the baby count, nickname and gender from AppConfig into a MyBabyModel, registers its
 * fields, and writes them back to AppConfig on save.
 */
package com.dordevan.pregnancy.ui.fragment.profile.mybaby

import androidx.compose.runtime.internal.StabilityInferred
import appconfig.AppConfig
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel

@StabilityInferred(parameters = 0)
class MyBabyViewModel(
    repository: OviaRepository,
    private val config: AppConfig
) : SettingsInputViewModel(
    repository
) {

    override lateinit var model: MyBabyModel

    /**
     * initModel has to come first so the lateinit model is assigned before initInputs runs.
     */
    init {
        initModel()
        initInputs()
    }

    override fun initModel() {
        model = MyBabyModel(
            config.babiesCount,
            config.babyNickName,
            config.babyGender
        )
        model.setFields(
            listOf(
                model.babiesCount,
                model.babyNickname,
                model.babySex
            )
        )
    }

    override fun saveSettings() {
        // The first .value reads the field's current entry, and the second reads that entry's own
        // value property, which is what config stores.
        config.setBabiesCount(model.babiesCount.value.value)
        config.setBabyNickName(model.babyNickname.value)
        config.setBabyGender(model.babySex.value.value)
    }

    /**
     * Only the nickname is checked; validate() refreshes its error state before isValid() reports
     * the result.
     */
    override fun validateInputs(): Boolean {
        model.babyNickname.validate()
        return model.babyNickname.isValid()
    }
}
