/*
 * Edits the stored partner name and email through the shared settings-input flow, reading both
 * from preferences on init and writing the field values back in onSaved.
 */
package com.dordevan.profile.mypartner

import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import app.main.AppPreferences

class MyPartnerViewModel(
    repository: ProfileRepository,
    private val config: AppPreferences,
) : SettingsInputViewModel(repository) {

    override lateinit var model: MyPartnerUiModel

    /**
     * initModel must run before postInitialState because model is lateinit and is only assigned
     * there.
     */
    init {
        initModel()
        postInitialState()
    }

    override fun onSaved() {
        config.partnerName = model.nameField.value
        config.partnerEmail = model.emailField.value
    }

    /**
     * Refreshes the email flag first, then returns true only when the field is not flagged; the
     * flag result also stays in isBusy.
     */
    override fun canSave(): Boolean {
        return model.apply {
            emailField.updateFlag()
            isBusy = emailField.isFlagged()
        }.isBusy.not()
    }

    open fun initModel() {
        val partnerName = config.partnerName
        val partnerEmail = config.partnerEmail
        model = MyPartnerUiModel(partnerName, partnerEmail).apply {
            wrappers = listOf(
                nameField,
                emailField
            )
        }
    }

}
