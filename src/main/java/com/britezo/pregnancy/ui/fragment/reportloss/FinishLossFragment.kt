/*
 * Renders the screen shown after a loss has been reported, driven by two state streams of one view
 * model. The state stream picks between an error screen, a spinner and the content with the loss
 * date. The progress stream drives the reset confirmation dialog and the one-shot side effects
 * that follow it. Resetting goes through the view model: the button calls dismiss, the dialog
 * calls resetAccount or hideProgress, and the resulting progress value decides whether the account
 * is reset and the activity closed, or a toast says the reset cannot happen. The other two buttons
 * leave for another screen.
 */
package com.britezo.pregnancy.ui.fragment.reportloss

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.fragment.app.viewModels

import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.appendLink
import com.dordevan.branding.theme.handleLinkClick
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import com.dordevan.reportloss.viewmodel.FertilityFinishLossRegistration
import com.dordevan.reportloss.viewmodel.FertilityReportLossRegistration
import com.dordevan.reportloss.viewmodel.PregnancyFinishLossContent
import com.dordevan.reportloss.viewmodel.PregnancyFinishLossViewModel
import com.dordevan.reportloss.viewmodel.PregnancyReportLossRegistration

class FinishLossFragment : BaseFinishLossFragment() {

    /**
     * Scoped to this fragment by viewModels(), so both streams outlive recomposition but end with
     * the fragment.
     */
    private val viewModel: PregnancyFinishLossViewModel by viewModels()

    companion object {
        // The date is stored under the key "lossDate" in the fragment arguments, which survive
        // fragment recreation.
        fun newInstance(lossDate: String): FinishLossFragment = FinishLossFragment().apply {
            arguments = Bundle().apply { putString("lossDate", lossDate) }
        }
    }

    override fun screenName(): String = "FinishLossFragment"

    @Composable
    override fun ComposableContent() {
        // Both are composed side by side, and each collects its own stream, so a progress change
        // shows or hides dialogs whatever the screen state is.
        FinishLossScreen()
        Dialogs()
    }

    @Composable
    private fun FinishLossScreen() {
        val lossState = viewModel.state.collectAsState()
        val value = lossState.value
        if (value is ScreenState.ErrorState) {
            // Error info is built from the current context alone, not from anything carried in the
            // error state.
            val errorMessage = ErrorUtils.createErrorInfo(LocalContext.current)
            ErrorScreen(errorMessage) {}
        } else if (value == ScreenState.LoadingState) {
            ProgressIndicator()
        } else if (value is ScreenState.ContentState) {
            val success = value.type
            // A ContentState whose type is not PregnancyFinishLossContent renders nothing, leaving
            // the screen blank.
            if (success is PregnancyFinishLossContent) {
                Content(success.lossDate)
            }
        }
    }

    @Composable
    private fun Dialogs() {
        val dialogState = viewModel.progress.collectAsState()
        val value = dialogState.value
        // Any progress value other than these three content types composes nothing, so the dialog
        // disappears once the stream moves away from FertilityFinishLossRegistration.
        if (value is DialogState.ContentState) {
            val success = value.content
            if (success is FertilityFinishLossRegistration) {
                ResetAccountDialog()
            } else if (success is PregnancyReportLossRegistration) {
                // Keying the effect on the state value runs the reset once when the value arrives,
                // not on every recomposition; it runs again only when a different value is
                // emitted.
                LaunchedEffect(value) {
                    resetAccountAndExit()
                }
            } else if (success is FertilityReportLossRegistration) {
                // Keyed the same way, so the toast appears once per emitted value.
                LaunchedEffect(value) {
                    showCannotResetToast()
                }
            }
        }
    }

    @Composable
    private fun Content(lossDate: String) {
        val modifier = Modifier.padding(
            vertical = Sizes.verticalSpacing(),
            horizontal = Sizes.contentSpacing()
        )
        Column(modifier = modifier) {
            val lossMessage = stringResource(R.string.reported_loss_on_date, lossDate)
            val lossMessageTextStyle = TextStyle(
                color = BrandColorNames.secondaryTextColor(),
                fontSize = Sizes.captionFontSize(),
                fontFamily = AppTypography.getPrimaryFontFamily()
            )
            Text(
                text = lossMessage,
                style = lossMessageTextStyle
            )
            val lossDescription = stringResource(R.string.sorry_for_loss)
            val lossDescriptionStyle = TextStyle(
                color = BrandColorNames.primaryTextColor(),
                fontSize = Sizes.bodyFontSize(),
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.getPrimaryFontFamily()
            )
            Text(
                text = lossDescription,
                modifier = Modifier.padding(vertical = Sizes.verticalSpacing()),
                style = lossDescriptionStyle
            )
            TextWithLink()
            val resetAccount = stringResource(R.string.reset_account)
            InverseButton(
                text = resetAccount,
                Modifier
                    .fillMaxWidth()
                    .padding(top = Sizes.sectionSpacing(), bottom = Sizes.contentSpacing())
            ) {
                // The reset button does not reset anything itself; the confirmation dialog appears
                // only if the progress stream then carries FertilityFinishLossRegistration.
                viewModel.dismiss()
            }
            val trackOnOvia = stringResource(R.string.track_cycle_with_ovia)
            InverseButton(text = trackOnOvia, Modifier.fillMaxWidth()) {
                openTrackCycle()
            }
            val startNewPregnancy = stringResource(R.string.start_new_pregnancy)
            InverseButton(text = startNewPregnancy, Modifier.fillMaxWidth().padding(top = Sizes.contentSpacing())) {
                navigateToBabyNickname()
            }
        }
    }

    @Composable
    private fun TextWithLink() {
        val context = LocalContext.current
        // Built once: plain start, linked middle part, plain end
        val stringWithLink = remember {
            buildAnnotatedString {
                withStyle(AppTypography.bodyStyle().toSpanStyle()) {
                    append(context.resources.getString(R.string.sorry_for_loss_start))
                }
                // The link span copies the link style with the body font size, so the linked part
                // matches the size of the plain text around it.
                withStyle(AppTypography.linkStyle().copy(fontSize = Sizes.bodyFontSize()).toSpanStyle()) {
                    appendLink(
                        context.resources.getString(R.string.sorry_for_loss_middle),
                        "https://www.health-guide.example/guide/10545/what-happens-after-miscarriage/"
                    )
                }
                withStyle(AppTypography.bodyStyle().toSpanStyle()) {
                    append(context.resources.getString(R.string.sorry_for_loss_end))
                }
            }
        }
        // The tap offset is matched against the link annotations; a link value that is not a
        // String reaches openUrl as null through the safe cast.
        ClickableText(text = stringWithLink) { offset ->
            stringWithLink.handleLinkClick(offset = offset) { link ->
                LinkRouter.openUrl(context, link as? String)
            }
        }
    }

    @Composable
    private fun ResetAccountDialog() {
        val resetAccountMessage = stringResource(R.string.reset_account_confirmation)
        val areYouSure = stringResource(R.string.are_you_sure)
        val cancel = stringResource(R.string.cancel)

        // Whatever resetAccount or hideProgress changes is seen here only through the progress
        // stream handled in Dialogs.
        AlertDialog(
            text = resetAccountMessage,
            message = areYouSure,
            negativeButtonTitle = cancel,
            onPositiveClick = { viewModel.resetAccount() },
            onNegativeClick = { viewModel.hideProgress() }
        )
    }

    /**
     * Both requireActivity calls throw once the fragment is detached, so the worker is scheduled
     * and the toast is shown before finish.
     */
    private fun resetAccountAndExit() {
        BaseSettingsWorker.schedule(requireActivity())
        // The toast outlives the finishing activity.
        Toast.makeText(requireContext(), resources.getString(R.string.account_reset_message), Toast.LENGTH_SHORT).show()
        requireActivity().finish()
    }

    private fun showCannotResetToast() {
        Toast.makeText(requireContext(), resources.getString(R.string.cannot_reset_account), Toast.LENGTH_SHORT).show()
    }

    private fun navigateToBabyNickname() {
        // The target fragment is named by a string, and this activity stays on the back stack,
        // unlike in openTrackCycle, which finishes it.
        val intent = BaseFragmentHolderActivity.createIntent(getActivity(), "BabyNicknameFragment")
        startActivity(intent)
    }

    private fun openTrackCycle() {
        // Opens a path URL built from two constant values, then finishes the activity, so going
        // back does not return to this screen.
        AppUtils.openPathUrl(getContext(), "gZn1", "de6caf68")
        requireActivity().finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getActivity returns null when the fragment is detached, hence the check; the title is
        // set again each time the view is created.
        val activity = getActivity()
        if (activity != null) {
            activity.setTitle(R.string.report_loss)
        }
    }
}
