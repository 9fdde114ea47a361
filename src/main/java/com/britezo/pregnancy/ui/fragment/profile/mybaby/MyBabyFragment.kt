package com.britezo.pregnancy.ui.fragment.profile.mybaby

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import backpress.addBackPressedCallback
import com.dordevan.branding.theme.AppSpacing
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.SummaryError
import com.dordevan.branding.theme.views.TopSpacer
import com.britezo.ovia.domain.extensions.toDisplayText
import com.britezo.ovia.ui.fragment.settings.common.SettingsSavedContent
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputContent
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputUpdated
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UIState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.enums.BabiesCount
import com.britezo.pregnancy.model.enums.Gender
import androidx.compose.ui.res.stringResource
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MyBabyFragment : BaseComposeFragment2() {
    private val viewModel: MyBabyViewModel by viewModels()

    override fun getScreenName(): String = "MyBabyFragment"

    @Composable
    override fun ComposableContent() {
        MyBabyScreen()
    }

    @Composable
    private fun MyBabyScreen() {
        // Each new uiState value recomposes the whole screen.
        val contentState = viewModel.uiState.collectAsState().value
        when (contentState) {
            is UIState.Error -> ErrorScreen(
                message = ErrorUtils.getErrorModel(LocalContext.current),
                onRetryClicked = { viewModel.save() })
            UIState.Loading -> ProgressIndicator()
            is UIState.Content -> {
                val data = contentState.data
                when (data) {
                    is SettingsInputContent -> Content(data.model as MyBabyModel)
                    is SettingsInputUpdated -> SettingsSavedContent(data.isSuccess, requireActivity()) {
                        Content(data.model as MyBabyModel)
                    }
                    else -> Unit
                }
            }
        }
    }

    @Composable
    private fun Content(myBabyModel: MyBabyModel) {
        val padding = AppSpacing.contentSpacing
        Column(modifier = Modifier.padding(horizontal = AppSpacing.horizontalPadding, vertical = padding), verticalArrangement = Arrangement.spacedBy(padding)) {
            TopSpacer()

            ImPregnantWith(myBabyModel.babiesCount)

            PrimaryTextField(
                value = myBabyModel.nickname.value,
                onValueChange = { viewModel.update(myBabyModel.nickname, it) },
                isError = myBabyModel.nickname.hasError,
                errorText = stringResource(id = myBabyModel.nickname.errorResId),
                withContentPadding = true,
                hintAndLabel = stringResource(id = R.string.baby_nickname),
                showErrorIcon = myBabyModel.nickname.hasError,
                isNextFocusable = true
            )

            BabySex(myBabyModel.babySex)

            PrimaryButton(
                buttonText = stringResource(id = R.string.save),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.horizontalPadding, vertical = AppSpacing.buttonPadding),
                onClick = {
                    viewModel.save()
                }
            )
        }
    }

    @Composable
    private fun ImPregnantWith(babiesCount: FormField<BabiesCount>) {
        // The option list is built once and kept across recompositions; labels are read from the
        // context at that time, not on each redraw.
        val items = remember {
            BabiesCount.entries.map { count ->
                SummaryError(count.getLabel(requireContext()).toDisplayText(), count)
            }
        }
        DropdownMenu(
            items = items,
            hintAndLabel = stringResource(id = R.string.im_pregnant_with),
            selectedValue = babiesCount.value.getLabel(requireContext()).toDisplayText(),
            onValueSelected = { viewModel.update(babiesCount, it) },
            isNextFocusable = true
        )
    }

    @Composable
    private fun BabySex(babySex: FormField<Gender>) {
        val genders = remember {
            Gender.entries.map { gender ->
                SummaryError(gender.getLabel(requireContext()).toDisplayText(), gender)
            }
        }
        DropdownMenu(
            items = genders,
            hintAndLabel = stringResource(id = R.string.baby_sex),
            selectedValue = babySex.value.getLabel(requireContext()).toDisplayText(),
            onValueSelected = { viewModel.update(babySex, it) },
            isNextFocusable = true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.my_baby)
        // Leaving the screen with the back button saves the form, so edits are never dropped
        // silently on back.
        requireActivity().addBackPressedCallback(this) {
            viewModel.save()
        }
    }

    companion object
}
