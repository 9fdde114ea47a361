/*
 * Runs a location and privacy interstitial: the user picks a country and optional region, then,
 * where the privacy rules apply, sets three sensitive-data toggles before the choices go to the
 * server and into AppPreferences. The screen moves from StageLocation, shown once countries load,
 * to StageToggles, and ends at ValuesSaved after a successful update. Field changes made through
 * setWrapperValue recompute which toggles apply. onContinueClicked then validates, may insert the
 * toggle stage, and saves. uiModel is the state all methods read and write.
 */
package com.britezo.ovia.ui.activity.compliance

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import app.util.toIntBoxed
import com.dordevan.branding.theme.views.ChoiceOptions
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
    /**
     * Built from the stored country code before init runs, so the init block can use it.
     */
    var uiModel = LocationInterstitialUiModel(config.countryOfResidenceCode)
        private set

    val skipLocation: Boolean

    init {
        // Reset on every creation, so the flow counts as unfinished until saveToConfig runs after
        // a successful update.
        config.isLocationInterstitialCompleted = false

        // Goes through setWrapperValue so toggle applicability is recomputed for the stored
        // region; an empty stored code leaves region unset.
        if (config.areaOfResidenceCode.isNotEmpty()) {
            setWrapperValue(uiModel.region, config.areaOfResidenceCode)
        }

        // A missing key means false. When true, countries are never fetched and the toggles open
        // prefilled from config; isRequired is set so the next Continue saves instead of showing
        // this stage again.
        skipLocation = savedStateHandle["skipLocation"] ?: false
        if (skipLocation) {
            uiModel.run {
                // A null stored value shows as unchecked because of the == true comparison.
                consentFlag.value = config.sensitiveTargetingAdvertising == true
                secondaryFlag.value = config.isSensitiveDataCollection
                tertiaryFlag.value = config.isSensitiveDataDisclosure
                isRequired = true
                isReady = false
            }

            mutableState.value = ScreenState.ContentState(LocationInterstitialState.StageToggles.INSTANCE)
        } else {
            fetchCountries()
        }
    }

    private fun fetchCountries() {
        viewModelScope.safeLaunch {
            val data = restService.getListOfCountries()
            uiModel.countries = ChoiceOptions(data.first, data.second)
            mutableState.value = ScreenState.ContentState(LocationInterstitialState.StageLocation.INSTANCE)
        }
    }

    /**
     * Runs only after the server accepted the update. Region is written only when selected, so a
     * previously stored region otherwise remains; toggle values are written only when isDismissed
     * marks some toggle as applicable.
     */
    private fun saveToConfig() {
        config.isLocationInterstitialCompleted = true
        config.countryOfResidenceCode = uiModel.residenceCountry.value as String?
        if (uiModel.region.isSelected()) {
            config.areaOfResidenceCode = uiModel.region.value as String?
        }

        if (uiModel.isDismissed) {
            config.sensitiveTargetingAdvertising = uiModel.consentFlag.value as Boolean?
            config.isSensitiveDataCollection = uiModel.secondaryFlag.value
            config.isSensitiveDataDisclosure = uiModel.tertiaryFlag.value
        }
    }

    private fun saveValues() {
        // Null when no birth date is stored, otherwise text such as 1990-05-01, which the age
        // check gets with the chosen country and region.
        val birthDate = config.userBirthDate?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        val ageRequired = PrivacyRules.requiresAgeVerification(
            birthDate,
            uiModel.residenceCountry.value as String?,
            uiModel.region.value as String?
        )

        // Optional properties below are added only when they apply, so the request carries only
        // the relevant entries.
        val builder = UpdatableBuilder.Builder(
            "316",
            uiModel.residenceCountry.value,
            true
        ).apply {
            if (uiModel.region.isSelected()) {
                addBasicTimestampProperty(
                    317,
                    uiModel.region.value
                )
            }

            if (ageRequired) {
                addBasicTimestampProperty(281, 1)
            }

            // Keys follow the same group tests as updateCheckboxState: "3" only for the primary
            // group, "1" and "2" together for the secondary group.
            if (uiModel.isDismissed) {
                val map = buildMap<String, Any> {
                    if (PrivacyRules.isInPrimaryGroup(uiModel.residenceCountry.value as String?, uiModel.region.value as String?)) {
                        put("3", (uiModel.consentFlag.value as Boolean?).toIntBoxed())
                    }

                    if (PrivacyRules.isInSecondaryGroupForCountry(uiModel.residenceCountry.value as String?, uiModel.region.value as String?)) {
                        put("1", (uiModel.secondaryFlag.value as Boolean?).toIntBoxed())

                        put("2", (uiModel.tertiaryFlag.value as Boolean?).toIntBoxed())
                    }
                }

                addTimestampMappedProperty(
                    "318",
                    map,
                    true
                )
            }
        }

        // If the update is not successful, neither config nor the screen state changes, so the
        // user can press Continue again.
        viewModelScope.safeLaunch {
            val success = restService.updateDataCoroutine(builder.build())
            if (success.isSuccess) {
                saveToConfig()
                mutableState.value =
                    ScreenState.ContentState(LocationInterstitialState.ValuesSaved.INSTANCE)
            }
        }
    }

    /**
     * Example: a location only in the secondary group selects secondaryFlag and tertiaryFlag,
     * passes false to consentFlag, and sets isDismissed to true.
     */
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
            consentFlag.setSelected(consentFlagState)

            secondaryFlag.setSelected(toggleState)
            tertiaryFlag.setSelected(toggleState)

            // Marked dismissed whenever any of the toggles applies to the selected location
            isDismissed = consentFlagState || toggleState
        }
    }

    /**
     * isOptedIn ends up true when any field is still flagged, which makes onContinueClicked stop.
     */
    private fun clearErrors() {
        uiModel.run {
            residenceCountry.updateFlag()
            region.updateFlag()
            isOptedIn = residenceCountry.isFlagged() || region.isFlagged()
        }
    }

    /**
     * Clears the field's flag and recomputes toggle applicability on every call, so callers need
     * no separate refresh.
     */
    fun <T> setWrapperValue(wrapper: QuestionItemState<T>, value: T) {
        wrapper.value = value
        wrapper.setFlagged(false)

        updateCheckboxState()
    }

    fun onContinueClicked() {
        clearErrors()

        // clearErrors sets isOptedIn from the field flags just before this check, so any flagged
        // field stops here.
        if (uiModel.isOptedIn) {
            return
        }

        // The first Continue with applicable toggles only shows the toggle stage and sets
        // required, so the next Continue saves. This step is skipped when isUserEnt is set.
        if (uiModel.isDismissed && !uiModel.isRequired && !config.isUserEnt) {
            uiModel.isRequired = true
            mutableState.value = ScreenState.ContentState(LocationInterstitialState.StageToggles.INSTANCE)
            return
        }

        saveValues()
    }

    /**
     * Clearing isRequired means the next Continue with applicable toggles shows the toggle stage
     * again instead of saving.
     */
    fun dismiss() {
        uiModel.isRequired = false
        mutableState.value = ScreenState.ContentState(LocationInterstitialState.StageLocation.INSTANCE)
    }

    fun showSelector(isCountry: Boolean) {
        // Posted on mutableProgress rather than mutableState, so the current stage stays as it is.
        mutableProgress.value = DialogState.AboutDialogShown(WhyWeAskDialog(isCountry))
    }
}
