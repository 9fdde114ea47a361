package com.britezo.pregnancy.ui.fragment.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import apptentive.com.android.feedback.Apptentive
import com.dordevan.branding.theme.spacingMedium
import com.dordevan.branding.theme.views.ProgressIndicator as LoadingIndicator
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.Heading as SectionHeader
import com.britezo.ovia.domain.extensions.capitalize as capitalizeFirst
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingsRow as SettingItem
import com.britezo.ovia.ui.fragment.settings.common.SettingsGroup
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.AppUtils as MeasurementUtils
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState as UiState
import com.britezo.pregnancy.R
import com.dordevan.duedate.ui.DueDateFragment
import com.dordevan.profile.pregnancy.PregnancyProfileContent as ProfileContent
import com.dordevan.profile.pregnancy.PregnancyProfileDialog as ProfileDialog
import com.dordevan.profile.pregnancy.PregnancyProfileModel as ProfileModel
import com.dordevan.profile.pregnancy.PregnancyProfileViewModel as ProfileViewModel

class ProfileFragment : ProfileBaseFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes and is cleared
     * with the fragment.
     */
    private val viewModelDelegate: ProfileViewModel by viewModels()

    @Composable
    private fun Content(model: ProfileModel) {
        // The sections below can be taller than the screen, hence the vertical scroll.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Call order here is the top-to-bottom order on screen.
            ProfileHeader(model)
            ProfileAvatar(model)
            MyHealth(model)
            MyBaby(model)
            SettingsSection(model)
            AccountSection(model)
            SupportSection(model)
            ProfileFooter(model.hasAcceptedTerms)
        }
    }

    @Composable
    private fun MyBaby(model: ProfileModel) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader(text = stringResource(R.string.my_baby))
            SettingItem(
                label = stringResource(R.string.due_date_weeks),
                value = model.dueDate,
                onClick = {
                    val args = DueDateFragment.createArguments(model.dueDate.isNotEmpty())
                    BaseFragmentHolderActivity.startFragmentWithArgs(context, "DueDateFragment", args)
                    trackScreen("Due date/weeks pregnant")
                }
            )
            // The whole group shares one onClick, so tapping any of the three rows opens
            // MyBabyFragment. The last row hides its divider to avoid a double line with the
            // group's edge.
            SettingsGroup(
                items = arrayOf(
                    {
                        SettingItem(
                            label = stringResource(R.string.im_pregnant_with),
                            value = model.babiesCount.getLabel(requireContext()).capitalizeFirst()
                        )
                    },
                    {
                        SettingItem(
                            label = stringResource(R.string.baby_nickname),
                            value = model.babyNickname
                        )
                    },
                    {
                        SettingItem(
                            label = stringResource(R.string.baby_sex),
                            value = model.babyGender.getLabel(requireContext()).capitalizeFirst(),
                            showDivider = false
                        )
                    }
                ),
                onClick = {
                    BaseFragmentHolderActivity.startFragment(requireContext(), "MyBabyFragment")
                    trackScreen("My baby")
                },
                showDivider = false
            )
        }
    }

    @Composable
    private fun MyHealth(model: ProfileModel) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader(text = stringResource(R.string.my_health))
            // Both rows open MyHealthFragment through the group's shared onClick.
            SettingsGroup(
                items = arrayOf(
                    {
                        SettingItem(
                            label = stringResource(R.string.height),
                            value = MeasurementUtils.formatHeight(resources, model.height, model.heightUnits)
                        )
                    },
                    {
                        SettingItem(
                            label = stringResource(R.string.pre_pregnancy_weight),
                            value = MeasurementUtils.formatWeight(resources, model.weight, model.weightUnits),
                            showDivider = false
                        )
                    }
                ),
                onClick = {
                    BaseFragmentHolderActivity.startFragment(requireContext(), "MyHealthFragment")
                    trackScreen("My health")
                }
            )
            HealthSettings(model)
            SettingItem(
                stringResource(R.string.report_a_loss),
                onClick = {
                    BaseFragmentHolderActivity.startFragment(context, "PregnancyReportLossFragment")
                    trackScreen("Report a loss")
                    Apptentive.engage("PrfRMXT")
                }
            )
            PrimaryButton(
                text = stringResource(R.string.i_gave_birth),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(spacingMedium)
            ) {
                BaseFragmentHolderActivity.startFragment(context, "CyvaLorFragment")
                trackScreen("Report Birth")
                Apptentive.engage("PrfRBXT")
            }
        }
    }

    /**
     * Hands the base class this fragment's own view model, so both read the same uiState and
     * dialogState.
     */
    override fun getViewModel(): ProfileViewModel {
        return viewModelDelegate
    }

    @Composable
    override fun ProfileScreen() {
        // collectAsState recomposes this screen on every new uiState. States not matched here
        // leave the screen empty.
        when (val state = getViewModel().state.collectAsState().value) {
            is UiState.ErrorState -> ErrorScreen(
                ErrorUtils.createErrorInfo(LocalContext.current),
                onRetry = {
                    getViewModel().loadHealthConditionsCount()
                }
            )
            UiState.LoadingState -> LoadingIndicator()
            is UiState.ContentState -> {
                // The cast assumes this view model only ever publishes ProfileContent as success
                // content, so any other type would throw here. A ContentState that is not Content draws
                // nothing.
                val content = state.content as ProfileContent
                if (content is ProfileContent.Content) {
                    Content(content.model)
                }
            }
            else -> {}
        }
    }

    @Composable
    override fun Dialogs() {
        val state = getViewModel().progress.collectAsState().value
        if (state is DialogState.AboutDialogShown) {
            // The dialog is cast to ProfileDialog, so only its LogOut and AvatarUploadError cases
            // draw a dialog. Any other shown dialog draws nothing, and a hidden state draws nothing.
            when (state.dialog as ProfileDialog) {
                is ProfileDialog.LogOut -> ProfileConfirmationDialog()
                is ProfileDialog.AvatarUploadError -> ProfileAlertDialog()
                else -> {}
            }
        }
    }

    companion object
}
