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
import com.dordevan.branding.theme.views.LoadingIndicator
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.SectionHeader
import com.britezo.ovia.domain.extensions.capitalizeFirst
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingItem
import com.britezo.ovia.ui.fragment.settings.common.SettingsGroup
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.MeasurementUtils
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.ui.fragment.duedate.DueDateFragment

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
            ProfileFooter(model.footerInfo)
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
                value = model.dueDateWeeks,
                onClick = {
                    val args = DueDateFragment.createArguments(model.dueDateWeeks.isNotEmpty())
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
                            value = MeasurementUtils.getHeightLabel(resources, model.height, model.heightUnit)
                        )
                    },
                    {
                        SettingItem(
                            label = stringResource(R.string.pre_pregnancy_weight),
                            value = MeasurementUtils.getWeightLabel(resources, model.weight, model.weightUnit),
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
                    BaseFragmentHolderActivity.startFragment(context, "ReportLossFragment")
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
        when (val state = getViewModel().uiState.collectAsState().value) {
            is UiState.Error -> ErrorScreen(
                ErrorUtils.buildError(LocalContext.current),
                onRetryButtonClick = {
                    getViewModel().retry()
                }
            )
            UiState.Loading -> LoadingIndicator()
            is UiState.Success -> {
                // The cast assumes this view model only ever publishes ProfileContent as success
                // content, so any other type would throw here. A Success that is not Loaded draws
                // nothing.
                val content = state.content as ProfileContent
                if (content is ProfileContent.Loaded) {
                    Content(content.model)
                }
            }
            else -> {}
        }
    }

    @Composable
    override fun Dialogs() {
        val state = getViewModel().dialogState.collectAsState().value
        if (state is DialogState.Shown) {
            // The dialog is cast to ProfileDialog, so only its Confirmation and Alert cases draw a
            // dialog. Any other shown dialog draws nothing, and a hidden state draws nothing.
            when (state.dialog as ProfileDialog) {
                is ProfileDialog.Confirmation -> ProfileConfirmationDialog()
                is ProfileDialog.Alert -> ProfileAlertDialog()
                else -> {}
            }
        }
    }

    companion object
}
