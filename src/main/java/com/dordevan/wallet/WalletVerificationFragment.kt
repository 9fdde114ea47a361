/*
 * Hosts a wallet verification screen that shows one of several Compose layouts, picked by the
 * content the view model publishes. From there it starts email identity verification, personal
 * info editing, wallet enrollment or a support conversation. Verification and personal info
 * screens are started through one shared result launcher. When any of them returns, the screen
 * either closes or asks the view model to initialize again, so the displayed state is recomputed
 * after the user acts elsewhere. Support conversations use a plain startActivity, so returning
 * from them does not trigger a reload.
 */
package com.dordevan.wallet

import com.dordevan.branding.theme.Sizes
import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.contentTopPadding
import com.dordevan.branding.theme.highlightTextColor
import com.dordevan.branding.theme.smallTextPadding
import com.dordevan.branding.theme.textButtonHorizontalPadding
import com.dordevan.branding.theme.textButtonVerticalPadding
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.AccentPaleHeading
import com.dordevan.helpshiftwrapper.MultilineString
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.viewmodel.ScreenState
import javax.inject.Inject
import app.main.AppPreferences
import com.britezo.pregnancy.R

class WalletVerificationFragment : WalletVerificationFragmentBase() {

    companion object {
        /**
         * Packs source, mode and the existing-wallet-user flag into a Bundle under fixed "arg_"
         * keys. It then asks the holder activity to show this fragment by its name string. Reading
         * those keys back must use the same strings, because a mismatch silently yields defaults.
         */
        fun launch(
            context: Context,
            source: String,
            mode: Int,
            isExistingWalletUser: Boolean = false
        ) {
            val args = Bundle().apply {
                putString("arg_source", source)
                putInt("arg_mode", mode)
                putBoolean("arg_is_existing_wallet_user", isExistingWalletUser)
            }
            // The fragment name passed here must match the string the holder activity resolves. It
            // is the same literal that getScreenName returns.
            BaseFragmentHolderActivity.startWithArguments(
                context,
                "WalletVerificationFragment",
                args
            )
        }
    }

    @Inject
    internal lateinit var analyticsTracker: AppPreferences

    override fun getScreenName(): String = "WalletVerificationFragment"

    /**
     * Scoped to this fragment through the viewModels delegate. It survives configuration changes,
     * and its state flow drives every branch of ComposableContent.
     */
    private val viewModel by viewModels<WalletVerificationViewModel>()

    // Closes the screen when verification failed, otherwise reloads the verification state
    private val verificationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK &&
            result.data?.getBooleanExtra(
                "verification_failure",
                false
            ) == true
        ) {
            activity?.onBackPressed()
        } else {
            viewModel.initialize()
        }
    }

    private fun launchDefaultEmailIdentityVerification() {
        // Starts verification without an email and without a wallet source, using mode 1. The
        // result comes back through verificationLauncher.
        val args = EmailIdentityVerificationFragment.createArguments(
            startVerification = true,
            source = 4,
            mode = 1
        )
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            context,
            "EmailIdentityVerificationFragment",
            args
        )
        verificationLauncher.launch(intent)
    }

    private fun launchEmailIdentityVerification(email: String, source: String) {
        // Unlike the default launcher, this passes the known email and the wallet source from the
        // view model with mode 2. The verification screen can then target that address.
        val args = EmailIdentityVerificationFragment.createArguments(
            startVerification = true,
            source = 4,
            walletSource = source,
            mode = 2,
            email = email
        )

        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            context,
            "EmailIdentityVerificationFragment",
            args
        )
        verificationLauncher.launch(intent)
    }

    private fun launchPersonalInfo() {
        // Asks the personal info screen to dismiss itself after verifying. Because it goes through
        // verificationLauncher, returning from it re-runs the close-or-reload check.
        val args = Bundle().apply {
            putBoolean("shouldDismissAfterVerification", true)
        }
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            context,
            "PersonalInfoFragment",
            args
        )
        verificationLauncher.launch(intent)
    }

    /**
     * Takes custom issue fields keyed by string and opens the support conversation in a separate
     * holder activity. requireActivity throws if the fragment is detached, so this should only run
     * from UI callbacks while attached.
     */
    private fun openHelpshiftConversation(helpshiftCustomIssueFields: java.util.HashMap<String, Any>) {
        startActivity(
            HelpshiftHolderActivity.createIntent(
                requireActivity(),
                "helpshift_conversation",
                helpshiftCustomIssueFields
            )
        )
    }

    @Composable
    override fun ComposableContent() {
        // Recomposes whenever the view model emits a new ScreenState. Each emission selects
        // exactly one layout below.
        val state by viewModel.state.collectAsState()
        when (val screenState = state) {
            is ScreenState.ContentState -> {
                // The unchecked cast assumes ContentState only ever carries a
                // WalletVerificationContent. Any other type throws ClassCastException during
                // composition.
                when (val content = screenState.type as WalletVerificationContent) {
                    WalletVerificationContent.Closed -> {
                        // Closed dismisses the screen directly from composition, so nothing is
                        // drawn for this state.
                        activity?.onBackPressed()
                    }

                    is WalletVerificationContent.EmailVerification -> {
                        walletEmailVerificationContent(content.email)
                    }

                    is WalletVerificationContent.IdentityVerification -> {
                        walletIdentityVerificationContent(content.email)
                    }

                    WalletVerificationContent.NoEmailIdentity -> {
                        walletIdentityVerificationNoEmail()
                    }

                    is WalletVerificationContent.StartEnrollment -> {
                        // Keyed on content, so enrollment starts once per distinct StartEnrollment
                        // value rather than on every recomposition. A new StartEnrollment with a
                        // different source would start it again.
                        LaunchedEffect(content) {
                            startWalletEnrollment(content.source)
                        }
                    }
                    else -> {}
                }

            }

            is ScreenState.ErrorState -> {
                // The error layout's first callback opens support with the email field set to the
                // literal text "null", since no address is known in this state.
                ErrorContent(
                    {
                        openHelpshiftConversation(
                            java.util.HashMap<String, Any>().apply {
                                put(
                                    "ovia_wallet_identity_verification_email",
                                    MultilineString("null")
                                )
                            }
                        )
                    },
                    onBackPressed = {
                        activity?.onBackPressed()
                    }
                )
            }

            // Shown while the view model is still resolving which content applies, including after
            // initialize is called from the result callback.
            ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            else -> {}
        }
    }

    /**
     * Opens enrollment first and then closes this screen, so pressing back from enrollment does
     * not return to the verification step.
     */
    private fun startWalletEnrollment(source: String) {
        WalletEnrollmentFragment.launch(requireContext(), source)
        activity?.onBackPressed()
    }

    @Composable
    private fun walletIdentityVerificationNoEmail() {
        // Sets the host activity title as a side effect of composition, so it is reapplied on each
        // recomposition of this layout.
        activity?.setTitle(getString(R.string.walletIdentityVerificationTitle))
        // The outer column scrolls vertically, so long translated texts and the button stay
        // reachable on small screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AccentPaleHeading(
                text = stringResource(id = R.string.walletIdentityVerificationTitle)
            )

            // Texts are read by accessibility services as one unit
            Column(
                modifier = Modifier.semantics(mergeDescendants = true) {},
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.walletIdentityNoEmailMessage),
                    modifier = Modifier.padding(start = Sizes.textPadding(), top = contentTopPadding, end = Sizes.textPadding()),
                )
                Text(
                    text = stringResource(id = R.string.walletIdentityNoEmailHighlight),
                    modifier = Modifier.padding(start = Sizes.textPadding(), top = Sizes.textPadding(), end = Sizes.textPadding()),
                    color = highlightTextColor,
                    fontWeight = FontWeight.Bold
                )

                Text(
                    text = stringResource(id = R.string.walletIdentityNoEmailNote),
                    modifier = Modifier.padding(start = Sizes.textPadding(), top = Sizes.textPadding(), end = Sizes.textPadding())
                )
            }

            // Has the same support payload as the error state, because this layout also has no
            // email to report.
            PrimaryButton(
                text = stringResource(id = R.string.contactSupport),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = Sizes.buttonHorizontalPadding(), top = Sizes.buttonTopPadding(), end = Sizes.buttonHorizontalPadding()),
                onClick = {
                    openHelpshiftConversation(
                        java.util.HashMap<String, Any>().apply {
                            put(
                                "ovia_wallet_identity_verification_email",
                                MultilineString("null")
                            )
                        }
                    )
                }
            )
        }
    }

    @Composable
    private fun walletIdentityVerificationContent(
        email: String
    ) {
        // Uses the same title as the no-email layout. Only the body text and the actions differ.
        activity?.setTitle(getString(R.string.walletIdentityVerificationTitle))
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AccentPaleHeading(
                text = stringResource(id = R.string.walletIdentityVerificationTitle)
            )

            // Texts are read by accessibility services as one unit
            Column(
                modifier = Modifier.semantics(mergeDescendants = true) {},
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.walletIdentityVerificationMessage),
                    modifier = Modifier.padding(start = Sizes.textPadding(), top = contentTopPadding, end = Sizes.textPadding()),
                )

                // Shows the address that verification will target, in bold, inside the merged
                // accessibility group so it is announced together with the message.
                Text(
                    text = email,
                    modifier = Modifier.padding(start = Sizes.textPadding(), top = Sizes.textPadding(), end = Sizes.textPadding()),
                    fontWeight = FontWeight.Bold
                )

                Text(
                    text = stringResource(id = R.string.walletIdentityVerificationNote),
                    modifier = Modifier.padding(start = Sizes.textPadding(), top = Sizes.textPadding(), end = Sizes.textPadding()),
                )
            }

            // Passes the displayed email together with the view model's source. The verification
            // screen therefore works on exactly the address the user sees.
            PrimaryButton(
                text = stringResource(id = R.string.verifyEmail),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = Sizes.buttonHorizontalPadding(), top = Sizes.buttonTopPadding(), end = Sizes.buttonHorizontalPadding()),
                onClick = {
                    launchEmailIdentityVerification(email, viewModel.source)
                }
            )

            // This secondary support action, unlike the no-email and error paths, sends the real
            // email in the issue fields. It is centred, with text-button padding, to set it apart
            // from the primary action.
            Button(
                onClick = {
                    openHelpshiftConversation(
                        java.util.HashMap<String, Any>().apply {
                            put(
                                "ovia_wallet_identity_verification_email",
                                MultilineString(email)
                            )
                        }
                    )
                },
                modifier = Modifier.align(Alignment.CenterHorizontally),
                contentPadding = PaddingValues(
                    horizontal = textButtonHorizontalPadding,
                    vertical = textButtonVerticalPadding
                )
            ) {
                Text(text = stringResource(id = R.string.contactSupport))
            }
        }
    }

    @Composable
    private fun walletEmailVerificationContent(
        email: String
    ) {
        // title
        activity?.setTitle(getString(R.string.walletEmailVerificationTitle))

        // body
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AccentPaleHeading(
                text = stringResource(id = R.string.walletEmailVerificationTitle)
            )

            Text(
                text = stringResource(id = R.string.walletEmailVerificationMessage),
                modifier = Modifier.padding(start = Sizes.textPadding(), top = contentTopPadding, end = Sizes.textPadding()),
            )

            Text(
                text = email,
                modifier = Modifier.padding(start = Sizes.textPadding(), top = smallTextPadding, end = Sizes.textPadding()),
                fontWeight = FontWeight.Bold
            )

            // Starts the default verification without passing the shown email, with mode 1.
            PrimaryButton(
                text = stringResource(id = R.string.verifyEmail),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = Sizes.buttonHorizontalPadding(), top = Sizes.buttonTopPadding(), end = Sizes.buttonHorizontalPadding()),
                onClick = {
                    launchDefaultEmailIdentityVerification()
                }
            )

            // Lets the user change personal details instead of verifying. Its result also flows
            // through verificationLauncher and reloads the state.
            InverseButton(
                text = stringResource(id = R.string.updatePersonalInfo),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = Sizes.buttonHorizontalPadding(), top = Sizes.textPadding(), end = Sizes.buttonHorizontalPadding()),
                onClick = {
                    launchPersonalInfo()
                }
            )
        }
    }
}
