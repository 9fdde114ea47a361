/*
 * Builds the privacy model from stored preferences, turns it into a save payload under a fixed
 * key, and copies the toggles back into preferences after saving; the user's opt-out group decides
 * which toggles the payload carries.
 */
package com.britezo.ovia.ui.fragment.settings.privacy

import app.main.AppPreferences
import app.main.BaseApplication
import app.util.toInt
import com.britezo.ovia.model.enums.USState
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel

class PrivacySettingsViewModel(
    repository: OviaRepository,
    private val config: AppPreferences,
) : SettingsInputViewModel(repository) {
    override lateinit var model: PrivacySettingsState

    /**
     * initModel runs first so the lateinit model is assigned before postInitialState is called.
     */
    init {
        initModel()
        postInitialState()
    }

    override fun postSaveResult(isSuccess: Boolean) {
        super.postSaveResult(isSuccess)
        // Dependencies are refreshed only after a successful save, so a failed save leaves the
        // current setup untouched.
        if (isSuccess) {
            BaseApplication.getInstance().updateAppsFlyerTracking()
            val app = BaseApplication.getInstance()
            app.updateAppsFlyerTracking()
            app.initDependencies()
        }
    }

    override fun toKey(data: Any?): String = "318"

    override fun formatValue(
        key: String,
        value: Any?
    ): Any {
        val m = model
        // The primary check runs first, so a primary-group user sends only key "3" with the
        // disclosure toggle; only otherwise are the sale and ads toggles sent under keys "1" and
        // "2".
        return if (PrivacyRules.isInPrimaryGroup(m.country, m.state.code)) {
            mapOf("3" to (m.disclosureToggle.value as Boolean).toInt())
        } else if (PrivacyRules.isInSecondaryGroupForCountry(m.country, m.state.code)) {
            mapOf(
                "1" to (m.saleOptOutToggle.value as Boolean).toInt(),
                "2" to (m.adsOptOutToggle.value as Boolean).toInt()
            )
        } else {
            super.formatValue(key, value)
        }
    }

    override fun onSaved() {
        val m = model
        // Each toggle's current value is copied into its matching preference; the casts assume
        // every toggle holds a Boolean.
        config.setSensitiveTargetingAdvertising(m.disclosureToggle.value as Boolean)
        config.isSensitiveDataCollection = m.saleOptOutToggle.value as Boolean
        config.isSensitiveDataDisclosure = m.adsOptOutToggle.value as Boolean
    }

    fun initModel() {
        val country = config.userCountryCode
        val us = USState.from(config.areaOfResidenceCode)
        // A missing stored targeting flag starts the disclosure toggle as off.
        val disclosureTarget = config.getSensitiveTargetingAdvertising() ?: false
        val saleOptOutCollection = config.isSensitiveDataCollection
        val adsTargetDisclosure = config.isSensitiveDataDisclosure
        val inPrimaryGroup = PrivacyRules.isInPrimaryGroup(country, us.code)
        val inSecondaryGroup = PrivacyRules.isInSecondaryGroupForCountry(country, us.code)
        model = PrivacySettingsState(
            country,
            us,
            disclosureTarget,
            saleOptOutCollection,
            adsTargetDisclosure
        ).apply {
            val m = this
            wrappers = (listOf(m.disclosureToggle, m.saleOptOutToggle, m.adsOptOutToggle))
            // The disclosure toggle is selected only for primary-group users, the other two only
            // for secondary-group users.
            m.disclosureToggle.setSelected(inPrimaryGroup)
            m.saleOptOutToggle.setSelected(inSecondaryGroup)
            m.adsOptOutToggle.setSelected(inSecondaryGroup)
        }
    }
}
