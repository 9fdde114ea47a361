/*
 * Backs a personal-info settings form: it builds a UI model from stored preferences, fills the
 * country choices from the REST service, and on save shapes the outgoing properties and writes the
 * edited values back to preferences. Construction and reload both run populateModel and then
 * fetchListOfCountries. The overridden hooks of SettingsInputViewModel share the model: canSave
 * validates it, formatValue and updateProperties shape the payload, onSaved persists it and
 * postSaveResult chooses the screen event.
 */
package com.dordevan.profile.personalinfo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.main.AppPreferences
import app.util.parseDate
import app.util.reformatDate
import com.dordevan.branding.theme.views.ChoiceOptions
import com.dordevan.profile.AdInfoLoader
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import java.time.format.DateTimeFormatter

class PersonalInfoViewModel(
    repository: ProfileRepository,
    private val restService: OviaRestService,
    private val config: AppPreferences,
    private val adInfoLoader: AdInfoLoader
) : SettingsInputViewModel(repository) {
    /**
     * Assigned in populateModel, which init runs before fetchListOfCountries, so the launched
     * fetch finds it set.
     */
    override lateinit var model: PersonalInfoUiModel

    /**
     * Holds the getIndex values of items flagged by the last failing canSave; it is only replaced
     * when errors exist, so a passing check leaves the old list in place.
     */
    var fieldsWithErrors: List<Int> by mutableStateOf(emptyList())

    init {
        populateModel()
        fetchListOfCountries()
    }

    private fun fetchListOfCountries() {
        safeLaunch {
            val choiceOptions = restService.getListOfCountries().let {
                ChoiceOptions(it.first, it.second)
            }
            model.setOptions(choiceOptions)
            // The initial state is posted only after the country options are on the model.
            postInitialState()
        }
    }

    fun populateModel() {
        // A missing birth date shows as an empty string; for example, 5 March 1990 displays as
        // "03/05/1990".
        val birthDate = config.userBirthDate?.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
            ?: ""

        val firstName = config.userFirstName
        val lastName = config.userLastName
        val email = config.userEmail
        val country = config.countryOfResidenceCode
        val area = config.areaOfResidenceCode
        val zip = config.zipCode


        val newModel = PersonalInfoUiModel(
            firstName,
            lastName,
            email,
            birthDate,
            country,
            area,
            zip,
        )
        model = newModel
        // canSave and updateProperties walk this list, so a field left out here is neither
        // validated nor read for the age check.
        newModel.setItems(
            listOf(
                newModel.firstName,
                newModel.lastName,
                newModel.email,
                newModel.birthDate,
                newModel.countryCode,
                newModel.areaCode,
                newModel.zipCode
            )
        )
        model.setEmailVerificationRequired(config.isEmailVerificationRequired)
    }

    fun showSelector(isCountryFlow: Boolean) {
        mutableProgress.value =
            DialogState.AboutDialogShown(PersonalInfoEvent.WhyWeAskDialogEvent(isCountryFlow))
    }

    fun reload() {
        populateModel()
        fetchListOfCountries()
    }

    override fun postSaveResult(success: Boolean) {
        val isEmailVerificationRequired = config.isEmailVerificationRequired
        if (success) {
            safeLaunch {
                adInfoLoader.loadAdInfo()
            }
        }
        mutableState.value = ScreenState.ContentState(
            when {
                // The location interstitial wins over the email event when both apply; a failed
                // save always yields DataSaved with false.
                success && PrivacyRules.didConsentCategoryChange(
                    config.isUserEnt,
                    model.countryCode.value as String,
                    model.areaCode.getKey() as String,
                    model.areaCode.value as String
                ) -> ShowLocationInterstitialEvent(
                    isEmailVerificationRequired
                )

                success && isEmailVerificationRequired -> EmailUpdatedEvent.INSTANCE
                else -> DataSaved(model, success)
            }
        )
    }

    override fun formatValue(payloadKey: String, stringValue: Any?): Any {
        // The birth-date payload is sent in ISO form; for example, "03/05/1990" becomes
        // "1990-03-05".
        if (payloadKey == "38") {
            return (stringValue as String).reformatDate(
                "MM/dd/yyyy",
                "yyyy-MM-dd"
            )
        }
        return super.formatValue(payloadKey, stringValue)
    }

    override suspend fun updateProperties(properties: Map<String, Any>) {
        // Items are keyed by payload id; an absent id makes its value the string "null" through
        // toString.
        model.items.associateBy { it.getPayload() }.let { map ->
            val country = map[316]?.value.toString()
            val area = map[317]?.value.toString()
            val rawBirthDate = map[38]?.value.toString()
            // The birth date is converted to ISO form before it is passed to the age check.
            val formattedBirthDate = rawBirthDate.parseDate("MM/dd/yyyy")
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            val isAgeRestricted =
                PrivacyRules.requiresAgeVerification(formattedBirthDate, country, area)
            super.updateProperties(
                when (isAgeRestricted) {
                    // Age-restricted users get "281" set to 1 added to the payload; otherwise the
                    // properties pass through unchanged.
                    true -> properties.plus(
                        "281" to 1
                    )

                    else -> properties
                }
            )
        }
    }

    override fun onSaved() {
        config.userFirstName = model.firstName.value as String
        config.userLastName = model.lastName.value as String
        config.userEmail = model.email.value as String
        config.setUserBirthDate((model.birthDate.value as String).reformatDate(
            "MM/dd/yyyy",
            "yyyy-MM-dd"

        ))
        config.countryOfResidenceCode = model.countryCode.value as String
        config.areaOfResidenceCode = model.areaCode.value as String
        config.zipCode = model.zipCode.value as String
        // A difference between the email's key and its edited value marks verification as
        // required; this method never clears the flag.
        if (model.email.getKey() != model.email.value) {
            config.isEmailVerificationRequired = true
        }
    }

    override fun canSave(): Boolean {
        model.items.let { items ->
            items.forEach { it.updateFlag() }
            model.setHasErrors(items.any { it.isFlagged() })
            if (model.hasErrors) {
                items.filter { it.isFlagged() }.map { it.getIndex() }.let {
                    fieldsWithErrors = it
                }
            }
        }
        return !model.hasErrors
    }
}
