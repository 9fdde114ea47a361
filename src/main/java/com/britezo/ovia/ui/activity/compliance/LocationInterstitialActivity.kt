/*
 * Asks the user for a country of residence and, for the US, a state, then saves the choice to the
 * server before recording it locally. onCreate seeds country and area from the preferences, starts
 * loadCountries and shows a progress indicator until the countries state becomes non-null; Content
 * then draws the dropdowns from it. The Compose state fields are read by Content and written by
 * its dropdown listeners and by onContinue, so each change recomposes the screen. onContinue
 * either flags a missing country, retrying a failed load, or sends one update and, when it
 * succeeds, writes the preferences and closes.
 */
package com.britezo.ovia.ui.activity.compliance

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import app.main.BaseApplication
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.theme.AppThemeDefaultColors
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ChoiceOptions
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.launch
import timber.log.Timber
import com.britezo.pregnancy.R

/**
 * The location interstitial that the timeline opens (LocationInterstitial) and the debug menu
 * previews: the user's country of residence and, in the US, the state. Continue without a country
 * shows an error; otherwise the location is saved on the server (316 and 317) and in the
 * preferences, the interstitial is marked completed and the screen closes.
 */
class LocationInterstitialActivity : BaseOviaActivity() {

    /**
     * Both are getters, so each access goes back to the application instance rather than a value
     * captured at construction.
     */
    private val config get() = BaseApplication.getInstance().preferences
    private val restService get() = BaseApplication.getInstance().restService

    /**
     * Null means the list is still loading. Content is shown only once this holds options, even
     * the empty set that a failed load leaves.
     */
    private var countries by mutableStateOf<ChoiceOptions?>(null)
    private var country by mutableStateOf("")
    private var area by mutableStateOf("")
    private var countryMissing by mutableStateOf(false)
    /**
     * A plain field, not Compose state: it changes nothing on screen and only tells onContinue
     * whether to reload the list.
     */
    private var countriesFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preselects the saved country and area. orEmpty turns a missing code into "", which
        // onContinue treats as no country chosen.
        country = config.countryOfResidenceCode.orEmpty()
        area = config.areaOfResidenceCode.orEmpty()
        loadCountries()
        setContent {
            AppThemeDefaultColors {
                val options = countries
                if (options == null) ProgressIndicator() else Content(options)
            }
        }
    }

    /**
     * Clears the failure flag and sets countries back to null, which swaps the screen to the
     * progress indicator. It then fetches the list in the lifecycle scope, so the request is
     * cancelled if the activity is destroyed.
     */
    private fun loadCountries() {
        countriesFailed = false
        countries = null
        lifecycleScope.launch {
            try {
                val list = restService.getListOfCountries()
                // The pair's first list gives the labels and its second the codes, in the order
                // ChoiceOptions takes them.
                countries = ChoiceOptions(list.first, list.second)
            } catch (e: Exception) {
                Timber.w(e, "countries not loaded")
                countriesFailed = true
                // An empty option set still ends the progress indicator, so the screen shows with
                // an empty country dropdown. The flag lets Continue trigger a reload.
                countries = ChoiceOptions(emptyList(), emptyList())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Analytics.logScreen("LocationInterstitialViews")
    }

    @androidx.compose.runtime.Composable
    private fun Content(options: ChoiceOptions) {
        // ChoiceOptions pairs the labels and codes from these two string arrays by position, so
        // the arrays must keep the same order and length.
        val stateLabels = resources.getStringArray(R.array.states_labels).toList()
        val stateCodes = resources.getStringArray(R.array.states_codes).toList()
        val states = ChoiceOptions(stateLabels, stateCodes)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.contentPadding())
        ) {
            Text(text = stringResource(R.string.location_interstitial_title), fontWeight = FontWeight.Bold)
            Text(text = stringResource(R.string.location_interstitial_message))
            // value shows the label for the current code. The listener stores the picked item's
            // value as the new code and clears the error that onContinue set.
            DropdownMenu(
                items = options.options.map { DropdownItem(it.name(), it.value()) }.toPersistentList(),
                value = options.labelFor(country),
                label = stringResource(R.string.location_interstitial_residence_country),
                modifier = Modifier.fillMaxWidth().padding(top = Sizes.contentPadding()),
                isError = countryMissing,
                errorText = stringResource(R.string.location_interstitial_country_error),
                markRequired = true,
                onItemChangedListener = {
                    country = it as String
                    countryMissing = false
                }
            )
            // Choosing another country hides this dropdown but leaves area unchanged; onContinue
            // then sends an empty area instead.
            if (country == "US") {
                DropdownMenu(
                    items = states.options.map { DropdownItem(it.name(), it.value()) }.toPersistentList(),
                    value = states.labelFor(area),
                    label = stringResource(R.string.location_interstitial_region),
                    modifier = Modifier.fillMaxWidth().padding(top = Sizes.contentPadding()),
                    onItemChangedListener = { area = it as String }
                )
            }
            PrimaryButton(
                text = stringResource(R.string.continue_str),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Sizes.contentPadding()),
                onClick = { onContinue() }
            )
        }
    }

    /**
     * For example, "US" with area "CA" sends both values and saves "CA". "FR" with a leftover "CA"
     * sends only the country and saves "" as the area.
     */
    private fun onContinue() {
        if (country.isEmpty()) {
            countryMissing = true
            // After a failed load the dropdown is empty and nothing can be chosen, so Continue
            // reloads the list as well as showing the error.
            if (countriesFailed) loadCountries()
            return
        }
        // The values are copied before the coroutine starts, so the request and the saved
        // preferences use the choice made at the click, even if the dropdowns change while the
        // request runs.
        val chosenCountry = country
        // Only a US residence has a state; elsewhere no area is kept.
        val chosenArea = if (chosenCountry == "US") area else ""
        val builder = UpdatableBuilder.Builder("316", chosenCountry, true)
        if (chosenArea.isNotEmpty()) {
            builder.addBasicTimestampProperty(317, chosenArea)
        }
        lifecycleScope.launch {
            try {
                // A failed result or an exception leaves the preferences unchanged and the screen
                // open, so Continue can be pressed again.
                if (restService.updateDataCoroutine(builder.build()).isSuccess) {
                    // The preferences change only once the server has the location.
                    config.countryOfResidenceCode = chosenCountry
                    config.areaOfResidenceCode = chosenArea
                    config.isLocationInterstitialCompleted = true
                    Analytics.logScreen("LocationInterstitialSaved")
                    // finish runs only after all three preferences are written.
                    finish()
                }
            } catch (e: Exception) {
                Timber.w(e, "location not saved")
            }
        }
    }
}
