/*
 * Edits the user's personal details through PersonalInfoViewModel. The form has six text fields
 * plus a country dropdown that appears only once the model's options are loaded. Every input goes
 * through setWrapperValue on the matching QuestionItemState, and the button calls save. The screen
 * leaves on a successful DataSaved and also on EmailUpdatedEvent or ShowLocationInterstitialEvent,
 * each once per event value. A text field shows its error only when its index is listed in the
 * view model's fieldsWithErrors and the field itself is flagged.
 */
package com.dordevan.profile.personalinfo

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.AppDelegate
import app.main.BaseApplication
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.profile.AdInfoLoader
import com.dordevan.profile.remote.profileRepository
import kotlinx.collections.immutable.toPersistentList
import com.britezo.pregnancy.R

/**
 * Personal info: name, email, birth date (MM/dd/yyyy), country, area and zip code. Save checks the
 * fields, sends the changed ones and stores them; a saved screen closes.
 */
class PersonalInfoFragment : Hilt_PersonalInfoFragment() {

    /**
     * Built from the profile repository, the REST service, the preferences and an ad loader. The
     * cast to AppDelegate throws if the application is anything else.
     */
    private val viewModel: PersonalInfoViewModel by viewModels {
        viewModelFactory {
            initializer {
                val app = BaseApplication.getInstance()
                PersonalInfoViewModel(
                    profileRepository(),
                    app.restService,
                    app.preferences,
                    AdInfoLoader((app as AppDelegate).adLoaderRestService)
                )
            }
        }
    }

    override fun getScreenName(): String = "PersonalInfoFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.personalInfo)
    }

    @Composable
    override fun ComposableContent() {
        // Loading and error states draw nothing here.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> when (val type = state.type) {
                is SettingsInputWithModel -> Content(type.model as PersonalInfoUiModel)
                is DataSaved -> {
                    // Keyed by the DataSaved value. Success pops the screen once, while a failure
                    // leaves the form with its values.
                    LaunchedEffect(type) {
                        if (type.isSuccess) activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                    Content(type.model as PersonalInfoUiModel)
                }
                is EmailUpdatedEvent, is ShowLocationInterstitialEvent -> LaunchedEffect(type) {
                    // Both events pop the screen without drawing the form first.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
                else -> Unit
            }
            else -> Unit
        }
    }

    @Composable
    private fun Content(model: PersonalInfoUiModel) {
        Column(
            modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Field(model.firstName, R.string.hp_first_name)
            Field(model.lastName, R.string.hp_last_name)
            Field(model.email, R.string.emailHint)
            Field(model.birthDate, R.string.birth_date)
            // While options is null no dropdown is drawn. labelFor turns the stored country code
            // into the label shown, and a choice writes the selected value back to countryCode.
            model.options?.let { options ->
                DropdownMenu(
                    items = options.options.map { DropdownItem(it.name(), it.value()) }.toPersistentList(),
                    value = options.labelFor(model.countryCode.value),
                    label = stringResource(R.string.country),
                    onItemChangedListener = { viewModel.setWrapperValue(model.countryCode, it) }
                )
            }
            // Area and zip have no rule in the model, so unless one is added they never show an
            // error.
            Field(model.areaCode, R.string.state)
            Field(model.zipCode, R.string.hp_postal_code)
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier.fillMaxWidth(),
                onClick = { viewModel.save() }
            )
        }
    }

    /**
     * Both conditions are needed. For example, the email field (index 2) shows its error only
     * while 2 is in fieldsWithErrors and its email rule has flagged it. A field that is flagged
     * but not listed stays plain.
     */
    @Composable
    private fun Field(row: QuestionItemState<String>, label: Int) {
        PrimaryTextField(
            value = row.value,
            label = stringResource(label),
            isError = row.getIndex() in viewModel.fieldsWithErrors && row.isFlagged(),
            errorText = stringResource(R.string.personal_info_field_error),
            onValueChange = { viewModel.setWrapperValue(row, it) },
            singleLine = true
        )
    }
}
