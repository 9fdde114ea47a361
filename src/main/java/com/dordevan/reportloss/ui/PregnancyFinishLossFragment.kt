/*
 * Shows the screen that follows a recorded pregnancy loss and draws it with Jetpack Compose from
 * PregnancyFinishLossViewModel. ComposableContent renders FinishLossScreen from the view model's
 * state flow and then Dialogs from its separate progress flow, so the page and any dialog or
 * one-off action change independently. The page's buttons either call back into the view model
 * (dismiss) or leave the screen by starting other activities. Progress content of a given
 * registration type picks a reset dialog, a toast, or a reset that schedules BaseSettingsWorker
 * and finishes the host activity.
 */
package com.dordevan.reportloss.ui

import com.britezo.pregnancy.R
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.fragment.app.viewModels
import app.main.BaseApplication
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.appendLink
import com.dordevan.branding.theme.handleLinkClick
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.reportloss.viewmodel.PregnancyFinishLossContent
import com.dordevan.reportloss.viewmodel.FertilityFinishLossRegistration
import com.dordevan.reportloss.viewmodel.FertilityReportLossRegistration
import com.dordevan.reportloss.viewmodel.PregnancyFinishLossViewModel
import com.dordevan.reportloss.viewmodel.PregnancyReportLossRegistration
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import content.BoxContent

@AndroidEntryPoint
class PregnancyFinishLossFragment : PregnancyFinishLossHiltBaseFragment() {
    companion object {
        /**
         * Puts the loss date into the arguments bundle under "lossDate", which the framework keeps
         * when it recreates the fragment.
         */
        fun newInstance(date: String): PregnancyFinishLossFragment {
            val args = Bundle()
            val fragment = PregnancyFinishLossFragment()
            args.putString("lossDate", date)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * viewModels() scopes the view model to this fragment: it is created lazily on first access
     * and kept across configuration changes.
     */
    private val viewModel: PregnancyFinishLossViewModel by viewModels()

    /**
     * Invoked with a context, a fragment name and null to build the intent that sits at the bottom
     * of the back stack in openMoreThenProfile.
     */
    @Inject
    lateinit var mainActivityFragmentIntent: BoxContent

    /**
     * Injected intent placed on top of the stack, so it is the activity the user sees first.
     */
    @Inject
    lateinit var profileIntent: Intent

    override fun getScreenName(): String = "PregnancyFinishLossFragment"

    /**
     * TaskStackBuilder starts both intents together as one back stack, so pressing back from the
     * profile intent lands on the "MoreFragment" screen rather than this one.
     */
    private fun openMoreThenProfile() {
        TaskStackBuilder.create(requireActivity())
            .addNextIntent(
                mainActivityFragmentIntent.invoke(
                    requireContext(),
                    "MoreFragment",
                    null
                )
            )
            .addNextIntent(profileIntent)
            .startActivities()
    }

    /**
     * Runs from Dialogs when progress content is FertilityReportLossRegistration.
     */
    private fun showToast() {
        Toast.makeText(
            requireContext(),
            resources.getString(R.string.pregnancy_loss_error),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * requireActivity and requireContext throw if the fragment is detached, so the worker is
     * scheduled and the toast is shown before finish() closes the host activity.
     */
    private fun resetAccountAndExit() {
        BaseSettingsWorker.schedule(requireActivity())
        Toast.makeText(
            requireContext(),
            resources.getString(R.string.account_reset_success),
            Toast.LENGTH_SHORT
        ).show()
        requireActivity().finish()
    }

    /**
     * Passes the nullable activity straight through; the nickname screen opens on top and this
     * activity stays open.
     */
    private fun openBabyNickname() {
        startActivity(
            BaseFragmentHolderActivity.createIntent(
                activity,
                "BabyNicknameFragment"
            )
        )
    }

    /**
     * Fertility builds keep this activity open and push the stack from openMoreThenProfile; other
     * builds open a path URL and then finish this activity.
     */
    private fun onContinueClicked() {
        if (BaseApplication.getInstance().isFertilityApp) {
            openMoreThenProfile()
        } else {
            AppUtils.openPathUrl(
                context,
                "gZn1",
                "de6caf68"
            )
            requireActivity().finish()
        }
    }

    /**
     * lossDate fills the format argument of finish_loss_message; verticalScroll lets the column
     * scroll when its content is taller than the screen.
     */
    @Composable
    private fun Content(lossDate: String) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = Sizes.screenPadding(),
                    vertical = Sizes.verticalSpacing()
                )
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(id = R.string.finish_loss_message, lossDate),
                style = TextStyle(
                    color = BrandColorNames.textPrimary(),
                    fontSize = Sizes.messageTextSize(),
                    fontFamily = AppTypography.getPrimaryFontFamily()
                )
            )

            Text(
                text = stringResource(id = R.string.finish_loss_more),
                modifier = Modifier
                    .padding(vertical = Sizes.verticalSpacing()),
                style = TextStyle(
                    color = BrandColorNames.secondaryText(),
                    fontSize = Sizes.bodyTextSize(),
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppTypography.getPrimaryFontFamily()
                )
            )

            // Inline text whose middle span opens a web page when tapped.
            TextWithLink()

            // Hands the outcome to the view model instead of navigating here, so any result shows
            // up through its state or progress flows.
            InverseButton(
                text = stringResource(id = R.string.finish_loss_continue),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Sizes.buttonTopSpacing(), bottom = Sizes.screenPadding()),
                onClick = { viewModel.dismiss() }
            )
            // Despite the profile label, this runs the build-dependent navigation in
            // onContinueClicked.
            InverseButton(
                text = stringResource(id = R.string.finish_loss_profile),
                modifier = Modifier.fillMaxWidth(),
                onClick = { onContinueClicked() }
            )
            InverseButton(
                text = stringResource(id = R.string.finish_loss_nickname),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Sizes.screenPadding()),
                onClick = { openBabyNickname() }
            )
        }
    }

    @Composable
    private fun Dialogs() {
        // Only ContentState does anything here, and any other progress state draws nothing.
        // The dialog type picks the outcome: a confirm dialog, a reset that exits, or an error
        // toast.
        viewModel.progress.collectAsState().value.let { progressState ->
            if (progressState is DialogState.ContentState) {
                // The when has no else branch, so any other content type in ContentState does
                // nothing.
                when (progressState.content) {
                    is FertilityFinishLossRegistration -> {
                        ResetAccountDialog()
                    }

                    is PregnancyReportLossRegistration -> {
                        // LaunchedEffect is keyed on progressState, so the reset runs once per new
                        // state object and is not repeated when recomposition emits the same state
                        // again.
                        LaunchedEffect(progressState) {
                            resetAccountAndExit()
                        }
                    }

                    is FertilityReportLossRegistration -> {
                        LaunchedEffect(progressState) {
                            showToast()
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun FinishLossScreen() {
        // Only ContentState carrying PregnancyFinishLossContent draws the page. Any other state, or any
        // other content type, shows nothing.
        viewModel.state.collectAsState().value.let { contentState ->
            when (contentState) {
                is ScreenState.ErrorState -> {
                    // Error info is built from the composition's current context on each
                    // recomposition of this branch.
                    ErrorScreen(
                        errorInfo = ErrorUtils.createErrorInfo(LocalContext.current),
                        onRetry = {}
                    )
                }

                // LoadingState is matched by equality, with no is check, so it is a single object.
                ScreenState.LoadingState -> {
                    ProgressIndicator()
                }

                is ScreenState.ContentState -> {
                    // Only PregnancyFinishLossContent carries the lossDate that Content formats
                    // into its message.
                    contentState.type.let { type ->
                        when (type) {
                            is PregnancyFinishLossContent -> {
                                Content(type.lossDate)
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    @Composable
    private fun ResetAccountDialog() {
        // stringResource can only be called from composable code, so the texts are read here
        // rather than inside the dialog callbacks.
        val title = stringResource(id = R.string.reset_account_title)
        val text = stringResource(id = R.string.reset_account_text)
        val confirmText = stringResource(id = R.string.reset_account_confirm)

        // The dialog stays up only while progress holds ContentState with
        // FertilityFinishLossRegistration. Confirming starts the reset, and dismissing hands back
        // to hideProgress().
        AlertDialog(
            title = title,
            text = text,
            confirmText = confirmText,
            onConfirm = { viewModel.resetAccount() },
            onDismiss = { viewModel.hideProgress() }
        )
    }

    @Composable
    private fun TextWithLink() {
        val context = LocalContext.current
        // The body style is turned into a SpanStyle because buildAnnotatedString styles its
        // segments with span styles, not with text styles.
        val textDefaultStyle = BrandedThemeValues
            .typography
            .bodyBase
            .default
            .toSpanStyle()
        // remember has no keys, so the string and its styles are built only when this composable
        // first enters composition and are reused on every recomposition after that.
        val text = remember {
            buildAnnotatedString {
                withStyle(style = textDefaultStyle) {
                    append(context.resources.getString(R.string.link_prefix))
                }
                // The link style is copied with the body text size so the link matches the size of
                // the text around it.
                withStyle(style = AppTypography.linkStyle().copy(fontSize = Sizes.bodyTextSize()).toSpanStyle()) {
                    appendLink(
                        context.resources.getString(R.string.link_text),
                        "https://www.healthguide.example/guide/10545/what-happens-after-miscarriage/"
                    )
                }
                withStyle(style = textDefaultStyle) {
                    append(context.resources.getString(R.string.link_suffix))
                }
            }
        }
        // ClickableText reports the character offset of a tap. handleLinkClick resolves the url at
        // that offset, and the as? String cast passes a non-String value on to LinkRouter.openUrl
        // as null.
        ClickableText(
            text = text,
            onClick = { offset ->
                text.handleLinkClick(
                    offset = offset
                ) { url ->
                    LinkRouter.openUrl(context, url as? String)
                }
            }
        )
    }

    @Composable
    override fun ComposableContent() {
        // The page is drawn first and Dialogs after it, so any dialog is composed over the page
        // content.
        FinishLossScreen()
        Dialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // activity is null when the fragment is not attached, and then the title is not set.
        val activity = activity
        activity?.setTitle(R.string.finish_loss_title)
    }
}
