/*
 * Edits the partner's name and email through MyPartnerViewModel, drawing the form from the
 * MyPartnerUiModel carried in the content state. Both fields write through setWrapperValue, and
 * the button calls save. The result comes back as DataSaved holding the same model, so the form
 * stays drawn while a successful result pops the back stack once. An optional intro line comes
 * from the MyPartnerTextContent parcelable in the "content" argument.
 */
package com.dordevan.profile.mypartner

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.BaseApplication
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.profile.remote.profileRepository
import com.britezo.pregnancy.R

/**
 * My partner: the partner's name and (optional, but valid when given) email, under the text the
 * profile passes in its "content" argument. Save sends the changed values and stores them; a saved
 * screen closes.
 */
class MyPartnerFragment : Hilt_MyPartnerFragment() {

    /**
     * Built from the profile repository and the app preferences. The instance survives
     * configuration changes, so typed values are kept.
     */
    private val viewModel: MyPartnerViewModel by viewModels {
        viewModelFactory {
            initializer { MyPartnerViewModel(profileRepository(), BaseApplication.getInstance().preferences) }
        }
    }

    override fun getScreenName(): String = "MyPartnerFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.my_partner)
    }

    @Composable
    override fun ComposableContent() {
        // Any state other than ContentState, and any content type other than the two handled,
        // draws nothing.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> when (val type = state.type) {
                is SettingsInputWithModel -> Content(type.model as MyPartnerUiModel)
                is DataSaved -> {
                    // Keyed by the DataSaved value, so a successful save pops the screen once and
                    // not on every recomposition.
                    LaunchedEffect(type) {
                        if (type.isSuccess) activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                    // The form is drawn for failed results too, keeping the typed values so the
                    // user can correct them.
                    Content(type.model as MyPartnerUiModel)
                }
                else -> Unit
            }
            else -> Unit
        }
    }

    @Composable
    private fun Content(model: MyPartnerUiModel) {
        // Read again on each recomposition. A missing bundle or key gives null and no intro line.
        val content = arguments?.let { BundleCompat.getParcelable(it, "content", MyPartnerTextContent::class.java) }
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // A stringResId of -1 also means no intro line.
            if (content != null && content.stringResId != -1) {
                Text(text = stringResource(content.stringResId))
            }
            PrimaryTextField(
                value = model.nameField.value,
                label = stringResource(R.string.partnerNameTitle),
                onValueChange = { viewModel.setWrapperValue(model.nameField, it) },
                singleLine = true
            )
            // The label comes from the model's hintRes. The field shows the invalid email error
            // whenever model.isBusy is set.
            PrimaryTextField(
                value = model.emailField.value,
                label = stringResource(model.emailField.hintRes),
                isError = model.isBusy,
                errorText = stringResource(R.string.invalidEmail),
                onValueChange = { viewModel.setWrapperValue(model.emailField, it) },
                singleLine = true
            )
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier.fillMaxWidth(),
                onClick = { viewModel.save() }
            )
        }
    }
}
