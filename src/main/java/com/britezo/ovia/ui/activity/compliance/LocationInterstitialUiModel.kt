/*
 * Holds form state for a location interstitial. It has a residence-country question seeded from
 * the given code, a region question, three boolean flags and three Compose-observable booleans, so
 * the UI recomposes when those three change.
 */
package com.britezo.ovia.ui.activity.compliance

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.branding.theme.views.ChoiceOptions
import com.britezo.ovia.viewmodel.QuestionItemState
import resources.R

class LocationInterstitialUiModel(countryCode: String) {
    val residenceCountry = QuestionItemState(
        key = countryCode,
        descriptionRes = R.string.location_interstitial_residence_country,
        hintRes = R.string.location_interstitial_residence_country_hint,
        payload = 316
    ).apply {
        // The rule holds whenever a country code is present, so an empty code fails it.
        setVisibilityRule { value.isNotEmpty() }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var countries: ChoiceOptions

    val region = QuestionItemState(
        descriptionRes = R.string.location_interstitial_region,
        hintRes = R.string.location_interstitial_region_hint,
        payload = 317,
        key = "",
        selected = residenceCountry.value == "US"
    )
    val consentFlag = QuestionItemState(key = false)
    val secondaryFlag = QuestionItemState(key = false)
    val tertiaryFlag = QuestionItemState(key = false)
    /**
     * This is a plain var rather than Compose state, so changing it does not trigger
     * recomposition.
     */
    var isReady = true
    var isOptedIn by mutableStateOf(false)
    var isDismissed by mutableStateOf(false)
    var isRequired by mutableStateOf(false)

}
