/*
 * Edits the baby settings by building a MyBabyModel from preferences when created. It converts
 * answers for the generic settings flow, checks the nickname before saving, and writes all three
 * values back to preferences on save.
 */
package com.dordevan.profile.pregnancy.mybaby

import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import app.main.AppPreferences

class MyBabyViewModel(
    repository: ProfileRepository,
    private val config: AppPreferences,
) : SettingsInputViewModel(
    repository,
) {
    override lateinit var model: MyBabyModel

    /**
     * initModel must run before postInitialState, because model is lateinit and the initial state
     * reads it.
     */
    init {
        initModel()
        postInitialState()
    }

    /**
     * Keys 90 and 89 unwrap the stored enum from its wrapper. The nickname key 88 falls through to
     * the base formatting.
     */
    override fun formatValue(key: String, value: Any?): Any {
        // Keys are the question ids given in MyBabyModel
        return when (key.toIntOrNull()) {
            90 -> model.babiesCount.value.value
            89 -> model.babySex.value.value
            else -> super.formatValue(key, value)
        }
    }

    override fun onSaved() {
        config.setBabiesCount(model.babiesCount.value.value)
        config.babyNickname = model.babyNickname.value
        config.setBabyGender(model.babySex.value.value)
    }

    /**
     * updateFlag refreshes the nickname's error flag first, so a blank nickname both blocks saving
     * and is marked as invalid.
     */
    override fun canSave(): Boolean {
        model.babyNickname.updateFlag()
        return model.babyNickname.passesRule()
    }

    fun initModel() {
        val babiesCount = config.babiesCount
        val babyNickname = config.babyNickname
        val babySex = config.babyGender

        model = MyBabyModel(babiesCount, babyNickname, babySex)

        // The wrapper order sets the question order: count, nickname, sex.
        model.wrappers = listOf(model.babiesCount, model.babyNickname, model.babySex)
    }
}
