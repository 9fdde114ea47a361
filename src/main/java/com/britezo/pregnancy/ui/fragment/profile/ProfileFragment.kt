/*
 * Builds the pregnancy profile screen in Compose on top of ProfileBaseFragment, showing an error
 * screen, a progress indicator or the profile content depending on the view model's state flow.
 * The content is one vertically scrolling column of sections. Rows in the health and baby sections
 * open other screens by name through BaseFragmentHolderActivity, and each click then records a
 * screen name with trackScreen. A separate progress flow drives Dialogs, which draws a
 * confirmation or alert dialog for two pregnancy dialog cases. The fragment-scoped
 * PregnancyProfileViewModel reaches the base class through getViewModel.
 */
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
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.Heading
import com.britezo.ovia.domain.extensions.capitalize
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingsRow
import com.britezo.ovia.ui.fragment.settings.common.SettingsGroup
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import com.dordevan.duedate.ui.DueDateFragment
import com.dordevan.profile.pregnancy.PregnancyProfileContent
import com.dordevan.profile.pregnancy.PregnancyProfileDialog
import com.dordevan.profile.pregnancy.PregnancyProfileModel
import com.dordevan.profile.pregnancy.PregnancyProfileViewModel

class ProfileFragment : ProfileBaseFragment() {

    /**
     * viewModels() creates the view model lazily on first access, scopes it to this fragment and
     * keeps it across configuration changes, so every getViewModel call returns this one instance.
     */
    private val viewModelDelegate: PregnancyProfileViewModel by viewModels()

    /**
     * Lays the sections out top to bottom in a single scrollable column, and the call order here
     * is the order on screen. Only the footer is given a single field instead of the whole model.
     */
    @Composable
    private fun Content(model: PregnancyProfileModel) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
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

    /**
     * Shows the due date as its own tappable row, then groups count, nickname and sex into one
     * SettingsGroup whose single click opens the baby screen. The last row and the group both turn
     * their divider off, so the section ends without a line.
     */
    @Composable
    private fun MyBaby(model: PregnancyProfileModel) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Heading(text = stringResource(R.string.my_baby))
            // The due date row tells DueDateFragment.createArguments whether a due date is already
            // set, judged by a non-empty string. For example, an empty dueDate passes false and
            // "12 weeks" passes true.
            SettingsRow(
                label = stringResource(R.string.due_date_weeks),
                value = model.dueDate,
                onClick = {
                    val args = DueDateFragment.createArguments(model.dueDate.isNotEmpty())
                    BaseFragmentHolderActivity.startFragmentWithArgs(context, "DueDateFragment", args)
                    trackScreen("Due date/weeks pregnant")
                }
            )
            SettingsGroup(
                items = arrayOf(
                    {
                        // The count and sex labels are resolved from the model's values with
                        // requireContext() and then capitalized. requireContext throws if the
                        // fragment is not attached when the row composes.
                        SettingsRow(
                            label = stringResource(R.string.im_pregnant_with),
                            value = model.babiesCount.getLabel(requireContext()).capitalize()
                        )
                    },
                    {
                        SettingsRow(
                            label = stringResource(R.string.baby_nickname),
                            value = model.babyNickname
                        )
                    },
                    {
                        SettingsRow(
                            label = stringResource(R.string.baby_sex),
                            value = model.babyGender.getLabel(requireContext()).capitalize(),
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

    /**
     * Height and pre-pregnancy weight are formatted by AppUtils from the stored value, its units
     * and the fragment's resources, and tapping either row opens the health screen.
     * HealthSettings, a report-a-loss row and a birth button follow below them.
     */
    @Composable
    private fun MyHealth(model: PregnancyProfileModel) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Heading(text = stringResource(R.string.my_health))
            SettingsGroup(
                items = arrayOf(
                    {
                        SettingsRow(
                            label = stringResource(R.string.height),
                            value = AppUtils.formatHeight(resources, model.height, model.heightUnits)
                        )
                    },
                    {
                        SettingsRow(
                            label = stringResource(R.string.pre_pregnancy_weight),
                            value = AppUtils.formatWeight(resources, model.weight, model.weightUnits),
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
            // The report-a-loss click opens the loss screen, records the screen name and then
            // fires an Apptentive engagement event. The birth button below runs the same three
            // steps with its own screen and event.
            SettingsRow(
                stringResource(R.string.report_a_loss),
                onClick = {
                    BaseFragmentHolderActivity.startFragment(context, "PregnancyReportLossFragment")
                    trackScreen("Report a loss")
                    Apptentive.engage("PrfRMXT")
                }
            )
            // The trailing lambda is the button's click handler. The button fills the width and is
            // padded by spacingMedium.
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
     * Hands the fragment-scoped delegate to the base class, so the screen and the dialogs read the
     * same state and progress flows.
     */
    override fun getViewModel(): PregnancyProfileViewModel {
        return viewModelDelegate
    }

    /**
     * collectAsState recomposes this function each time the state flow emits a new value. Retry on
     * the error screen calls loadHealthConditionsCount. Any state outside the three handled
     * branches draws nothing.
     */
    @Composable
    override fun ProfileScreen() {
        when (val state = getViewModel().state.collectAsState().value) {
            is ScreenState.ErrorState -> ErrorScreen(
                ErrorUtils.createErrorInfo(LocalContext.current),
                onRetry = {
                    getViewModel().loadHealthConditionsCount()
                }
            )
            ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                // The cast assumes this view model only ever publishes PregnancyProfileContent as success
                // content, so any other type would throw here. A ContentState that is not Content draws
                // nothing.
                val content = state.content as PregnancyProfileContent
                if (content is PregnancyProfileContent.Content) {
                    Content(content.model)
                }
            }
            else -> {}
        }
    }

    /**
     * Reads the progress flow, which is separate from the screen state, so a dialog depends only
     * on that flow and not on whether content, loading or error is showing.
     */
    @Composable
    override fun Dialogs() {
        val state = getViewModel().progress.collectAsState().value
        if (state is DialogState.AboutDialogShown) {
            // The dialog is cast to PregnancyProfileDialog, so only its LogOut and AvatarUploadError cases
            // draw a dialog. Any other shown dialog draws nothing, and a hidden state draws nothing.
            when (state.dialog as PregnancyProfileDialog) {
                is PregnancyProfileDialog.LogOut -> ProfileConfirmationDialog()
                is PregnancyProfileDialog.AvatarUploadError -> ProfileAlertDialog()
                else -> {}
            }
        }
    }

    companion object
}
