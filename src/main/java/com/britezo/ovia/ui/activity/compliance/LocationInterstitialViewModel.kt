package com.britezo.ovia.ui.activity.compliance

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import utils.toInt
import com.dordevan.branding.theme.views.CountryListData
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import java.time.format.DateTimeFormatter

class LocationInterstitialViewModel(
    private val restService: OviaRestService,
    private val config: AppPreferences,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {
    var uiModel = LocationInterstitialUiModel(config.countryOfResidenceCode)
        private set

    val skipLocation: Boolean

    init {
        // The completed flag is reset on every entry and is set again only by saveToConfig after a
        // successful save.
        config.locationInterstitialCompleted = false

        if (config.areaOfResidence.isNotEmpty()) {
            // This goes through setWrapperValue so the toggle applicability is recomputed for the
            // restored region.
            setWrapperValue(uiModel.region, config.areaOfResidence)
        }

        // A missing argument counts as false. Skipping starts at the toggle stage, prefilled from
        // stored preferences, without loading countries.
        skipLocation = savedStateHandle["skipLocation"] ?: false
        if (skipLocation) {
            uiModel.run {
                consentFlag.value = config.sensitiveTargetingAdvertising == true
                secondaryFlag.value = config.abstractIsSensitiveDataCollection
                tertiaryFlag.value = config.abstractIsSensitiveDataDisclosure
                required = true
                ready = false
            }

            mutableState.value = ScreenState.ContentState(LocationInterstitialState.StageToggles)
        } else {
            fetchCountries()
        }
    }

    private fun fetchCountries() {
        viewModelScope.safeLaunch {
            val data = restService.getListOfCountries()
            uiModel.countries = CountryListData(data.first, data.second)
            mutableState.value = ScreenState.ContentState(LocationInterstitialState.StageLocation)
        }
    }

    private fun saveToConfig() {
        config.locationInterstitialCompleted = true
        config.countryOfResidenceCode = uiModel.residenceCountry.value as String?
        if (uiModel.region.isSelected) {
            config.areaOfResidence = uiModel.region.value as String?
        }

        if (uiModel.isDismissedValue) {
            config.sensitiveTargetingAdvertising = uiModel.consentFlag.value as Boolean?
            config.abstractIsSensitiveDataCollection = uiModel.secondaryFlag.value as Boolean?
            config.abstractIsSensitiveDataDisclosure = uiModel.tertiaryFlag.value as Boolean?
        }
    }

    private fun saveValues() {
        // This gives an ISO date such as 1990-03-07, or null when no birth date is stored.
        val birthDate = config.userBirthDate?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        val ageRequired = PrivacyRules.requiresAgeVerification(
            birthDate,
            uiModel.residenceCountry.value as String?,
            uiModel.region.value as String?
        )

        val builder = UpdatableBuilder.Builder(
            "316",
            uiModel.residenceCountry.value as String?,
            true
        ).apply {
            if (uiModel.region.isSelected) {
                addBasicTimestampProperty(
                    317,
                    uiModel.region.value
                )
            }

            if (ageRequired) {
                addBasicTimestampProperty(281, 1)
            }

            // Only keys for the groups that apply to the chosen location are sent.
            if (uiModel.isDismissedValue) {
                val map = buildMap<String, Any> {
                    if (PrivacyRules.isInPrimaryGroup(uiModel.residenceCountry.value as String?, uiModel.region.value as String?)) {
                        put("3", (uiModel.consentFlag.value as Boolean?).toInt())
                    }

                    if (PrivacyRules.isInSecondaryGroupForCountry(uiModel.residenceCountry.value as String?, uiModel.region.value as String?)) {
                        put("1", (uiModel.secondaryFlag.value as Boolean?).toInt())

                        put("2", (uiModel.tertiaryFlag.value as Boolean?).toInt())
                    }
                }

                addTimestampMappedProperty(
                    "318",
                    map,
                    true
                )
            }
        }

        viewModelScope.safeLaunch {
            val success = restService.updateDataCoroutine(builder.build())
            if (success.isSuccess) {
                // Preferences are written only after the server reports success. On failure,
                // config and screen state stay unchanged.
                saveToConfig()
                mutableState.value =
                    ScreenState.ContentState(LocationInterstitialState.ValuesSaved)
            }
        }
    }

    private fun updateCheckboxState() {
        val consentFlagState = PrivacyRules.isInPrimaryGroup(
            uiModel.residenceCountry.value as String?,
            uiModel.region.value as String?
        )

        val toggleState = PrivacyRules.isInSecondaryGroupForCountry(
            uiModel.residenceCountry.value as String?,
            uiModel.region.value as String?
        )

        uiModel.run {
            consentFlag.selected = consentFlagState

            secondaryFlag.selected = toggleState
            tertiaryFlag.selected = toggleState

            // Marked dismissed whenever any of the toggles applies to the selected location
            dismissed = consentFlagState || toggleState
        }
    }

    private fun clearErrors() {
        uiModel.run {
            residenceCountry.updateFlag()
            region.updateFlag()
            optedIn = residenceCountry.isFlagged || region.isFlagged
        }
    }

    fun setWrapperValue(wrapper: QuestionItemState, value: Any?) {
        wrapper.value = value
        // A new value clears that field's error flag and re-evaluates which toggles apply.
        wrapper.flagged = false

        updateCheckboxState()
    }

    fun onContinueClicked() {
        clearErrors()

        // clearErrors sets optedIn from the field flags just before this check, so any flagged
        // field stops here.
        if (uiModel.isOptedInValue) {
            return
        }

        // The first Continue with applicable toggles only shows the toggle stage and sets
        // required, so the next Continue saves. This step is skipped when userIsEnt is set.
        if (uiModel.isDismissedValue && !uiModel.isRequiredValue && !config.userIsEnt) {
            uiModel.required = true
            mutableState.value = ScreenState.ContentState(LocationInterstitialState.StageToggles)
            return
        }

        saveValues()
    }

    fun dismiss() {
        // Clearing required means the next Continue shows the toggle stage again instead of
        // saving.
        uiModel.required = false
        mutableState.value = ScreenState.ContentState(LocationInterstitialState.StageLocation)
    }

    fun showSelector(isCountry: Boolean) {
        mutableProgress.value = DialogState.AboutDialogShown(WhyWeAskDialog(isCountry))
    }
}
