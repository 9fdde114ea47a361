/*
 * Runs an email verification screen in Compose: a form that shows the account email, takes a
 * numeric code and sends verify and resend requests to EmailIdentityVerificationViewModel. Two
 * flows from that view model drive the UI. state picks between a spinner, the form, an error
 * dialog or the success path, and progress picks which dialog is layered on top. The screen
 * reports back to the calling activity through setResult: RESULT_OK when verification succeeds, or
 * RESULT_CANCELED with a failure flag when the error dialog appears. The companion builds the
 * argument Bundle the fragment is started with.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.DescriptionText
import com.dordevan.branding.theme.views.LinkButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.SectionSpacer
import com.dordevan.branding.theme.views.ThemedDivider
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.britezo.ovia.R
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import androidx.appcompat.app.AppCompatActivity
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import app.main.AppPreferences
import config.BrandConfig
import kotlinx.coroutines.delay
import java.util.HashMap
import javax.inject.Inject

/**
 * Gets the composable entry point and screen-name hook from HiltEmailIdentityVerificationFragment,
 * and is drawn by overriding ComposableContent below.
 */
class EmailIdentityVerificationFragment : HiltEmailIdentityVerificationFragment() {
    /**
     * Scoped to this fragment through viewModels(), so the form object and both flows outlive
     * configuration changes and are shared by every composable here.
     */
    private val viewModel: EmailIdentityVerificationViewModel by viewModels()

    /**
     * In this class it is used only to call logOut when the fragment is destroyed mid-request.
     */
    @Inject
    lateinit var config: AppPreferences

    /**
     * If the fragment is destroyed while the form is still marked as loading, the user is logged
     * out. The success branch clears loading before finishing the activity, so a completed
     * verification does not reach this logout.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (viewModel.form.loading) {
            config.logOut()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, so the title follows the form's current titleResId.
        requireActivity().setTitle(viewModel.form.titleResId)
        // An editable form locks the user in: the up arrow is hidden and a back callback is tied
        // to the view lifecycle, so it is removed again when the view is destroyed.
        if (viewModel.form.editable) {
            (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
            (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(
                viewLifecycleOwner,
                BackPressCallback()
            )
        }
        // Logged each time the view is created, including after a configuration change.
        Analytics.logScreen("EmailVerificationDisplayed")
    }

    /**
     * Created enabled, so from registration onward it takes priority over the activity's default
     * back handling.
     */
    private class BackPressCallback : OnBackPressedCallback(true) {
        // Back presses are consumed and ignored
        override fun handleOnBackPressed() {
        }
    }

    /**
     * Opens the support conversation screen, passing the custom issue fields through unchanged,
     * and null when there are none.
     */
    private fun startHelpshiftConversation(customIssueFields: HashMap<String, Any>?) {
        startActivity(
            HelpshiftHolderActivity.createIntent(
                requireActivity(),
                "helpshift_conversation",
                customIssueFields
            )
        )
    }

    /**
     * Only sets the result and does not finish the activity. A later RESULT_OK from the success
     * branch replaces it, because the last setResult before finish wins.
     */
    private fun setVerificationFailedResult() {
        activity?.setResult(
            Activity.RESULT_CANCELED,
            Intent().apply {
                putExtra("verification_failure", true)
            }
        )
    }

    @Composable
    private fun Dialogs() {
        // collectAsState makes Dialogs recompose whenever the view model posts a new progress
        // value.
        val event = viewModel.progress.collectAsState().value
        if (event is DialogState.AboutDialogShown) {
            // The cast assumes every dialog posted on progress for this screen is an
            // EmailVerificationDialogState; any other type throws ClassCastException. Variants
            // not listed fall through and show nothing.
            when (val dialogState = event.dialog as EmailVerificationDialogState) {
                is EmailVerificationDialogState.VerificationError -> {
                    // Because this runs during composition, the analytics event and the failure
                    // result are recorded when this branch composes, before the user interacts
                    // with the dialog.
                    Analytics.logScreen("EmailVerificationFailure")
                    setVerificationFailedResult()
                    ShowVerificationErrorDialog(
                        stringResId = dialogState.dialogTextRes,
                        showContactSupportButton = dialogState.showContactSupportButton
                    )
                }

                is EmailVerificationDialogState.HelpDialog -> ShowHelpDialog {
                    // The help dialog's callback hands control back to the view model through
                    // hideProgress.
                    viewModel.hideProgress()
                }

                else -> {}
            }
        }
    }

    @Composable
    private fun EmailIdentityVerificationScreen() {
        // Collecting state here drives which screen body is drawn; states not listed draw nothing.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> {
                // The form is drawn before the success handling so the screen still shows content
                // on the frame in which the activity is finishing.
                VerificationForm(viewModel.form)
                // Same assumption for the content type: anything that is not an
                // EmailVerificationState throws here.
                when (state.type as EmailVerificationState) {
                    is EmailVerificationState.VerificationSuccessful -> {
                        Analytics.logScreen("EmailVerificationCompleted")
                        Toast.makeText(context, R.string.wallet_https_lost, Toast.LENGTH_SHORT)
                            .show()
                        // Cleared before finishing so onDestroy does not treat the successful exit
                        // as an interrupted request.
                        viewModel.form.loading = false
                        // The result carries source 5 as an extra for the caller; requireActivity
                        // throws if the fragment is no longer attached.
                        requireActivity().setResult(
                            Activity.RESULT_OK,
                            Intent().apply {
                                putExtra("source", 5)
                            }
                        )
                        requireActivity().finish()
                    }

                    is EmailVerificationState.ShowForm -> {
                    }
                }
            }

            is ScreenState.LoadingState -> {
                // Loading replaces the whole form with the progress indicator.
                ProgressIndicator()
            }
            // when error state is emitted dialog is shown
            is ScreenState.ErrorState -> {
                // The form stays visible underneath the error dialog.
                VerificationForm(viewModel.form)
                // Keyed on the state instance, so the error dialog is shown once for each new
                // ErrorState value and not again on recomposition.
                LaunchedEffect(state) {
                    ErrorUtils.showErrorDialog(
                        requireContext(),
                        childFragmentManager
                    )
                }
            }

            else -> {}
        }
    }

    @Composable
    private fun VerificationForm(uiModel: EmailVerificationFormModel) {
        // remember keeps one FocusRequester across recompositions; it is handed to
        // VerifyCodeSection so the effect below can focus the code field.
        val focusRequester = remember { FocusRequester() }
        val keyboardController = LocalSoftwareKeyboardController.current
        // show the keyboard and focus the code field when an inline error appears
        LaunchedEffect(uiModel.resendLocked) {
            if (uiModel.resendLocked) {
                keyboardController?.show()
                delay(100)
                focusRequester.requestFocus()
            }
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // show description
            DescriptionText(
                text = stringResource(uiModel.descriptionResId),
                textColor = if (BrandConfig.instance().useAlternateTextColor()) {
                    BrandColorNames.textAlternate()
                } else {
                    BrandedThemeValues.colors.text
                }
            )
            SectionSpacer(
                modifier = Modifier.padding(
                    start = Sizes.spacingLarge(),
                    top = Sizes.spacingSmall()
                )
            )
            // The sections are stacked in a fixed order inside one vertically scrolling column:
            // email, code entry, footer.
            EmailSection(uiModel)
            VerifyCodeSection(uiModel, focusRequester)
            Footer(uiModel)
        }
    }

    @Composable
    private fun ShowVerificationErrorDialog(
        @StringRes stringResId: Int,
        showContactSupportButton: Boolean
    ) {
        val header = stringResource(R.string.email_verification_error_title)
        val verificationErrorDescription = stringResource(stringResId)
        // A null positive title is passed when support should not be offered; the positive action
        // opens a support conversation with the form's analytics parameters.
        val acceptTitle = if (showContactSupportButton) {
            stringResource(R.string.contact_support)
        } else {
            null
        }
        BrandedDialog(
            header = header,
            message = verificationErrorDescription,
            negativeButton = {
                viewModel.hideProgress()
            },
            positiveButtonTitle = acceptTitle,
            negativeButtonTitle = "",
            positiveButton = {
                startHelpshiftConversation(viewModel.form.analyticsParams)
            }
        )
    }

    @Composable
    private fun EmailSection(uiModel: EmailVerificationFormModel) {
        Column(
            modifier = Modifier.padding(horizontal = Sizes.spacingLarge())
        ) {
            ThemedDivider(
                modifier = Modifier.padding(top = Sizes.spacingSmall()),
                color = BrandColorNames.divider()
            )
            Text(
                text = stringResource(R.string.email_verification_email_title),
                modifier = Modifier.padding(vertical = Sizes.spacingSmall()),
                color = BrandColorNames.textPrimary(),
                fontSize = Sizes.textSizeMedium(),
                fontWeight = FontWeight.SemiBold
            )
            Row(
                modifier = Modifier.padding(bottom = Sizes.spacingSmall()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_check_16dp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = Sizes.spacingTiny(), end = Sizes.spacingTiny())
                        .size(Sizes.spacingXLarge()),
                    tint = BrandColorNames.textPrimary()
                )
                Text(
                    text = uiModel.email,
                    color = BrandColorNames.textPrimary(),
                    fontWeight = FontWeight.Bold
                )
            }
            // The go-back row calls the activity's onBackPressed, which goes through the back
            // dispatcher. While BackPressCallback is registered for an editable form, that
            // callback receives this tap too.
            if (uiModel.cancellable) {
                Row(
                    modifier = Modifier
                        .padding(bottom = Sizes.spacingSmall())
                        .clickable(role = Role.Button) {
                            activity?.onBackPressed()
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.icon_24_close),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = Sizes.spacingMedium())
                            .size(Sizes.spacingLarge()),
                        tint = BrandColorNames.iconSecondary()
                    )
                    Text(
                        text = stringResource(R.string.email_verification_go_back),
                        fontSize = Sizes.textSizeSmall(),
                        style = AppTypography.headlineStyle()
                    )
                }
            }
            ThemedDivider(
                modifier = Modifier.padding(bottom = Sizes.spacingSmall()),
                color = BrandColorNames.divider()
            )
        }
    }

    @Composable
    private fun VerifyCodeSection(
        uiModel: EmailVerificationFormModel,
        focusRequester: FocusRequester
    ) {
        Column(modifier = Modifier.padding(horizontal = Sizes.spacingLarge())) {
            Column(
                Modifier
                    .background(
                        color = BrandColorNames.surfaceSecondary(),
                        shape = RoundedCornerShape(Sizes.cornerRadius())
                    )
                    .padding(Sizes.spacingSmall())
            ) {
                // The field value lives in the shared form model, so typed input survives
                // recomposition and is there when verifyCode runs.
                PrimaryTextField(
                    value = uiModel.emailInput,
                    label = stringResource(R.string.email_verification_code_label),
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .fillMaxWidth(),
                    singleLine = true,
                    isError = uiModel.resendLocked,
                    errorText = stringResource(R.string.email_verification_code_error),
                    hintText = stringResource(R.string.email_verification_code_hint),
                    onValueChange = { newInput ->
                        if (TextUtils.isDigitsOnly(newInput)) {
                            // Input that contains any non-digit is dropped and the field keeps its
                            // previous value. "12a" is rejected while "123" is stored. An empty
                            // string has no non-digit characters, so clearing the field is
                            // accepted. The length cap of 6 is passed to PrimaryTextField.
                            uiModel.emailInput = newInput
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    characterLimit = 6
                )
                // When showResend is false, a spacer takes the link's place so the spacing below
                // the field stays the same.
                if (uiModel.showResend) {
                    LinkButton(
                        modifier = Modifier.padding(start = Sizes.spacingSmall()),
                        text = stringResource(R.string.email_verification_help),
                        fontSize = Sizes.textSizeSmall(),
                        onClick = viewModel::dismissDialog
                    )
                } else {
                    // space between labels
                    Spacer(modifier = Modifier.height(Sizes.spacingSmall()))
                }
            }
            PrimaryButton(
                text = stringResource(R.string.email_verification_verify),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Sizes.spacingLarge(),
                        top = Sizes.spacingXLarge(),
                        end = Sizes.spacingLarge()
                    ),
            ) {
                // The button only triggers verifyCode; the screen reacts to whatever the view
                // model later posts on state or progress.
                viewModel.verifyCode()
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun Footer(uiModel: EmailVerificationFormModel) {
        Column(
            modifier = Modifier.padding(horizontal = Sizes.spacingLarge()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ThemedDivider(
                modifier = Modifier.padding(top = Sizes.spacingXLarge(), bottom = Sizes.spacingMedium()),
                color = BrandColorNames.divider()
            )
            // FlowRow lets the button wrap under the footer text on narrow screens while both stay
            // centered.
            FlowRow(horizontalArrangement = Arrangement.Center) {
                Text(
                    text = stringResource(R.string.email_verification_footer_text),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    fontSize = Sizes.textSizeSmall(),
                    textAlign = TextAlign.Center
                )
                // The button label comes from the form's secondaryButtonResId, so one button
                // serves whatever wording the form sets; it always calls requestVerificationCode.
                Button(
                    onClick = {
                        viewModel.requestVerificationCode()
                    },
                    modifier = Modifier.align(Alignment.CenterVertically),
                    content = {
                        Text(text = stringResource(uiModel.secondaryButtonResId))
                    }
                )
            }
            // The support link is shown only when backVisible is set, and sends the form's
            // analyticsParams as custom issue fields.
            if (uiModel.backVisible) {
                Text(
                    text = stringResource(R.string.contact_support),
                    modifier = Modifier
                        .padding(bottom = Sizes.spacingXXLarge())
                        .align(Alignment.CenterHorizontally)
                        .clickable {
                            startHelpshiftConversation(uiModel.analyticsParams)
                        },
                    fontSize = Sizes.textSizeSmall(),
                    textAlign = TextAlign.Center,
                    style = AppTypography.headlineStyle()
                )
            }
            ThemedDivider(
                modifier = Modifier.padding(top = Sizes.spacingMedium()),
                color = BrandColorNames.divider()
            )
        }
    }

    /**
     * A fixed name, reported to the base class for screen tracking.
     */
    override fun getScreenName(): String = "EmailIdentityVerificationFragment"

    @Composable
    override fun ComposableContent() {
        // The screen body and the dialog layer read separate flows, so a dialog can appear over
        // any screen state; Dialogs is emitted second so it draws on top.
        EmailIdentityVerificationScreen()
        Dialogs()
    }

    companion object ArgsFactory {
        /**
         * Packs the launch options into a Bundle under fixed keys; null strings are stored as null
         * entries. For example, createArguments(true, 3) gives request_verification_code=true,
         * source=3, wallet_source=null, mode=1 and email=null.
         */
        fun createArguments(
            startVerification: Boolean,
            source: Int,
            walletSource: String? = null,
            mode: Int = 1,
            email: String? = null
        ): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("request_verification_code", startVerification)
            bundle.putInt("source", source)
            bundle.putString("wallet_source", walletSource)
            bundle.putInt("mode", mode)
            bundle.putString("email", email)
            return bundle
        }
    }
}
