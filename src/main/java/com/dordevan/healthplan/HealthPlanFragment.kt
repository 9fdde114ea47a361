/*
 * Hosts a three-stage health plan sign-up form in Compose. It draws whichever stage, loading
 * header or error the view model's state flow holds, and sends each form event back to the view
 * model. A second flow, progress, together with the local shownDialog, picks the dialog drawn over
 * the form. Leaving goes through finishFlow, which turns off this screen's back callback and
 * dispatches back again so the activity's own handling runs. Employer search runs in another
 * activity and returns through a result launcher, and the companion builds the intent that opens
 * either this screen or a landing page.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.util.b
import com.google.android.material.snackbar.Snackbar
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.BlockingProgressIndicator
import com.dordevan.healthplan.composable.HealthPlanStageOneForm
import com.dordevan.healthplan.composable.HealthPlanStageThreeForm
import com.dordevan.healthplan.composable.HealthPlanStageTwoForm
import com.dordevan.healthplan.composable.StageHeader
import com.dordevan.healthplan.dialogs.HealthPlanWhatsThisDialog
import com.dordevan.healthplan.dialogs.VerificationFailedDialog
import com.dordevan.healthplan.viewmodel.HealthPlanContentType
import com.dordevan.healthplan.viewmodel.HealthPlanViewModel
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState.ContentState
import com.britezo.ovia.viewmodel.ScreenState.ErrorState
import com.britezo.ovia.viewmodel.ScreenState.LoadingState
import com.britezo.ovia.model.benefit.InfoCard
import com.dordevan.healthplan.viewmodel.ClosePage
import com.dordevan.healthplan.viewmodel.StageOne
import com.dordevan.healthplan.viewmodel.StageThree
import com.dordevan.healthplan.viewmodel.StageTwo
import com.dordevan.healthplan.viewmodel.VerificationFailed
import com.dordevan.healthplan.viewmodel.WelcomeEligibility
import com.britezo.ovia.viewmodel.FormField
import dagger.hilt.android.AndroidEntryPoint
import providers.ProviderCache
import dagger.Lazy
import javax.inject.Inject
import app.main.AppPreferences
import com.britezo.ovia.ui.view.OviaSnackbar
import androidx.compose.runtime.mutableStateOf
import timber.log.Timber

@AndroidEntryPoint
class HealthPlanFragment : HealthPlanFragmentBase() {

    /**
     * Only a sign-up source or a pending invite token turns on the options menu and swaps the up
     * icon; otherwise the action bar is left as the activity set it. Called from onCreate, so it
     * runs once per fragment instance.
     */
    private fun configureActionBar() {
        if (viewModel.getSource() == "signup" || viewModel.hasInviteToken()) {
            setHasOptionsMenu(true)
            (activity as BaseOviaActivity?)?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_up_indicator)
        }
    }

    private fun launchEmployerSearch() {
        // The search screen opens in a holder activity, and its result comes back through
        // employerSearchLauncher below rather than through a direct callback.
        val intent = BaseFragmentHolderActivity.createIntent(requireContext(), "SearchEmployerFragment")
        employerSearchLauncher.launch(intent)
    }

    @Inject
    lateinit var nativeHealthDataSource: Lazy<ProviderCache>

    private fun showVerificationFailed(customIssueFields: Map<*, *>) {
        // Closes this flow before starting the failure screen in a new holder activity. The fields
        // are copied into a HashMap because putSerializable needs a Serializable value, and the
        // parameter is typed only as Map<*, *>.
        finishFlow()
        val args = Bundle().apply {
            putSerializable("custom_issue_fields", HashMap(customIssueFields))
        }
        BaseFragmentHolderActivity.startWithArguments(
            requireActivity(),
            "HPEVerificationFailedFragment",
            args
        )
    }

    private fun showWelcomeCards(cards: List<Any>) {
        val extras = hashMapOf("cardContent" to "WelcomeHealth")
        // Only InfoCard items are kept, so other entries are dropped without notice. The
        // replacement goes through the activity's fragment manager, so it targets the holder
        // container rather than a child of this fragment.
        requireActivity().supportFragmentManager.beginTransaction().replace(
            R.id.holder_fragment_container,
            InfoCardsFragment.newInstance(ArrayList(cards.filterIsInstance<InfoCard>()), extras),
            "InfoCardsFragment"
        ).commit()
    }

    @Inject
    lateinit var config: AppPreferences

    /**
     * Takes the host activity as its only argument; stage three calls it with requireActivity().
     */
    @Inject
    lateinit var launchSecureAccess: (ComponentActivity) -> Unit

    private val viewModel: HealthPlanViewModel by viewModels()
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment reaches STARTED. Only RESULT_OK is forwarded: a result carrying no data reaches the
     * view model as an empty name with id -1.
     */
    private val employerSearchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.onEmployerSelected(
                    result.data?.getStringExtra("keyEmployerName") ?: "",
                    result.data?.getIntExtra("keyEmployerId", -1) ?: -1
                )
            }
        }

    /**
     * Enabled from the start, so each back press while this screen is attached goes to
     * viewModel.onBackPressed instead of popping the screen; only finishFlow turns it off.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onBackPressed()
        }
    }

    override fun getScreenName(): String = "HealthPlanFragment"

    @Composable
    override fun ComposableContent() {
        // Dialogs come after Content in composition, so any dialog is drawn above the current
        // form.
        Content()
        Dialogs()
    }

    @Composable
    private fun Content() {
        // collectAsState recomposes this block on every emission, and each branch draws one screen
        // for the current state.
        when (val state = viewModel.state.collectAsState().value) {
            is ContentState -> {
                when (val value = state.type) {
                    is StageOne -> {
                        // Each stage sits in its own scrolling column under a header showing its
                        // number.
                        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                            StageHeader(stage = 1)
                            HealthPlanStageOneForm(
                                uiData = value.value,
                                healthPlanWhatsThis = { shownDialog.value = HealthPlanContentType.WhatsThis },
                                onStateChanged = { selectedState -> viewModel.onStateChanged(selectedState) },
                                onInsuranceChanged = { insurance -> viewModel.onInsuranceSelected(insurance) },
                                onCustomInsuranceNameChanged = { name -> viewModel.onInsuranceNameSelected(name) },
                                onEmploymentTypeSelected = { employmentType ->
                                    viewModel.onEmploymentTypeSelected(
                                        employmentType,
                                        getString(R.string.default_employer)
                                    )
                                },
                                onEmployerSelected = { launchEmployerSearch() },
                                onContinue = { viewModel.onStageOneContinue() }
                            )
                        }
                    }

                    is StageTwo -> {
                        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                            StageHeader(stage = 2)
                            HealthPlanStageTwoForm(
                                stageTwoData = value.value,
                                enrollmentCodeWhatsThis = { shownDialog.value = HealthPlanContentType.WhatsThis },
                                onChangeField = { field, fieldValue -> @Suppress("UNCHECKED_CAST") viewModel.updateField(field as FormField<Any>, fieldValue) },
                                onSubmit = { viewModel.onStageTwoSubmit() }
                            )
                        }
                    }

                    is StageThree -> {
                        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                            // The verified flag is read from the view model again on each
                            // recomposition, not held in the stage data.
                            StageHeader(stage = 3, verified = viewModel.isStageThreeVerified())
                            HealthPlanStageThreeForm(
                                stageData = value.value,
                                onChangeField = { field, fieldValue -> @Suppress("UNCHECKED_CAST") viewModel.updateField(field as FormField<Any>, fieldValue) },
                                pinCodeWhatsThis = { shownDialog.value = HealthPlanContentType.WhatsThis },
                                launchSecureAccess = { launchSecureAccess(requireActivity()) },
                                onSubmit = { viewModel.onStageThreeSubmit() }
                            )
                        }
                    }

                    is ClosePage -> {
                        val message = value.message
                        // The toast appears only when b(message) holds, but finishFlow runs either
                        // way.
                        if (b(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                        finishFlow()
                    }

                    else -> Unit
                }
            }

            is LoadingState -> {
                Column(modifier = Modifier) {
                    // While loading, the header keeps the view model's current stage so it stays
                    // in place above the blocking spinner.
                    StageHeader(stage = viewModel.getStage(), verified = viewModel.isStageThreeVerified())
                    BlockingProgressIndicator()
                }
            }

            is ErrorState -> {
                // The snackbar is attached to the fragment's root view.
                OviaSnackbar.makeSnackbar(requireView(), state.error, Snackbar.LENGTH_SHORT).show()
            }

            else -> Unit
        }
    }

    @Composable
    private fun Dialogs() {
        val dialogState = viewModel.progress.collectAsState().value
        // A locally opened dialog takes precedence over the view model's. For example, if
        // shownDialog is WhatsThis while progress holds AboutDialogShown with Error1, only
        // WhatsThis is drawn. Any other progress value counts as no dialog.
        when (val dialog = shownDialog.value ?: (dialogState as? DialogState.AboutDialogShown)?.dialog) {
            null -> Unit
            else -> {
                when (dialog) {
                    is HealthPlanContentType.WhatsThis -> HealthPlanWhatsThisDialog(
                        onDismiss = { dismissDialog() }
                    )

                    is HealthPlanContentType.Error1 -> AlertDialog(
                        message = stringResource(R.string.message_error1),
                        title = stringResource(R.string.title_error1),
                        onDismiss = { dismissDialog() }
                    )

                    is HealthPlanContentType.Error2 -> AlertDialog(
                        message = stringResource(R.string.message_error2),
                        title = stringResource(R.string.title_error2),
                        onDismiss = { dismissDialog() }
                    )

                    is VerificationFailed -> {
                        VerificationFailedDialog(
                            onDismiss = { dismissDialog() },
                            onOkayClick = { showVerificationFailed(dialog.value) }
                        )
                    }

                    is WelcomeEligibility -> {
                        // The provider cache is cleared and isAccountReset is set before any
                        // branch, so every status runs both steps.
                        nativeHealthDataSource.get().clear("")
                        config.isAccountReset = true
                        val payload = dialog
                        // A verified payload starts the main activity whatever the status, and the
                        // status branch below still runs.
                        if (payload.verified) {
                            MainBottomNavActivity.start(requireContext())
                        }
                        // Status 1 queues the partner data worker, then shows welcome cards or
                        // closes if there are none. Status 333 removes the client_partner custom
                        // person data from Apptentive and closes. Any other status shows the
                        // failure dialog.
                        when (payload.eligibility.status) {
                            1 -> {
                                FetchPartnerDataWorker.enqueue(requireContext())
                                if (payload.welcomeCards.isNotEmpty()) {
                                    showWelcomeCards(payload.welcomeCards)
                                } else {
                                    finishFlow()
                                }
                            }
                            333 -> {
                                // Not an Ovia+ user
                                Timber.tag("HealthPlanFragment").i(
                                    "Clearing \"%s\" custom person data from Alchemer, not Ovia+ user",
                                    "client_partner"
                                )
                                Apptentive.removeCustomPersonData("client_partner")
                                finishFlow()
                            }
                            else -> {
                                VerificationFailedDialog(
                                    onDismiss = { dismissDialog() },
                                    onOkayClick = { showVerificationFailed(payload.extras.orEmpty()) }
                                )
                            }
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    /** A dialog the screen opens itself (the "what's this" help), shown over the view model's. */
    private val shownDialog = mutableStateOf<Any?>(null)

    private fun dismissDialog() {
        // Clears both dialog sources. Resetting only shownDialog would let a dialog still held in
        // the view model's progress flow show up again.
        shownDialog.value = null
        viewModel.hideProgress()
    }

    private fun finishFlow() {
        // Must come before the dispatch: while the callback is enabled, the dispatcher would hand
        // this press back to viewModel.onBackPressed instead of leaving.
        backPressCallback.isEnabled = false
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    companion object {

        fun createLaunchIntent(
            context: Context,
            config: AppPreferences,
            source: String?,
            landingPageVersion: String = "none",
        ): Intent = Bundle()
            .apply {
                putString("arg_source", source)
                putString("arg_landing_page", landingPageVersion)
            }
            .let { args ->
                val token = config.enterpriseInviteToken
                // The landing page opens only with no stored invite token and the default "none"
                // version. An empty token with "none" opens HPELandingPageFragment; an empty token
                // with any other version, or any stored token, opens this screen.
                val showLanding =
                    token.isEmpty() && landingPageVersion == "none"
                BaseFragmentHolderActivity.createLaunchIntent(
                    context,
                    if (showLanding) "HPELandingPageFragment" else "HealthPlanFragment",
                    args
                )
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this fragment as the lifecycle owner ties the callback to the fragment's
        // lifecycle, so it is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureActionBar()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the employer search or secure access
        // screens, so the view model refreshes its screen state and then its PIN state.
        viewModel.onScreenResumed()
        viewModel.onPinChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set here on each view creation, so it is restored whenever the view is
        // rebuilt.
        requireActivity().setTitle(R.string.title_health_plan)
        // init runs after the view exists and runs again each time the view is recreated, not once
        // per fragment.
        viewModel.init()
    }
}
