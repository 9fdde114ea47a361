/*
 * Hosts a birth report form as a Compose screen inside a fragment, and draws whatever the view
 * model's screen-state and dialog-state flows emit. Loading, error and content states become a
 * spinner, a retry screen or the form. A done state runs the follow-up work after submission, and
 * an exit state opens the main activity. The form has two steps: delivery details while the model
 * is not expanded, then a lazy list. Hospital search and complications open in other activities
 * through result launchers, and their results go back to the view model; companion helpers let
 * other code in the module reach those launchers and the view model.
 */
package com.dordevan.cyvalor.ui

import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.dordevan.branding.theme.buttonPadding
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.pregnancy.R
import com.dordevan.cyvalor.data.model.BabyDetailsModel
import com.dordevan.cyvalor.data.model.BirthReportState
import com.dordevan.cyvalor.ui.complications.ComplicationsFragment
import com.dordevan.cyvalor.viewmodel.BirthState
import com.dordevan.cyvalor.viewmodel.DateDialogState
import com.dordevan.cyvalor.viewmodel.DoneState
import com.dordevan.cyvalor.viewmodel.ErrorDialogState
import com.dordevan.cyvalor.viewmodel.ExitState
import com.dordevan.cyvalor.viewmodel.CyvaLorViewModel
import com.dordevan.cyvalor.viewmodel.TimeDialogState
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.BrandedTimePickerDialog
import com.britezo.ovia.ui.fragment.SearchHospitalFragment
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.squareup.phrase.Phrase
import com.britezo.pregnancy.ui.fragment.CyvaLorSuccessFragment

class CyvaLorFragment : CyvaLorHiltBaseFragment() {

    /**
     * A fixed name, so that renaming the class does not change the name this screen reports.
     */
    override fun getScreenName(): String = "CyvaLorFragment"

    private val viewModel: CyvaLorViewModel by viewModels()

    /**
     * Internal alias so that code elsewhere in the module can reach the fragment-scoped view
     * model, which is private.
     */
    internal val vm: CyvaLorViewModel get() = viewModel

    /**
     * Must be assigned before openMainActivity runs; reading a lateinit property that was never
     * set throws UninitializedPropertyAccessException.
     */
    lateinit var getMainActivityIntent: (Context, Int) -> Intent

    /**
     * Both launchers are registered as property initializers because AndroidX needs result
     * callbacks registered before the fragment reaches STARTED; registering later throws. Each
     * launcher sends its ActivityResult to a handler that ignores any result that is not
     * RESULT_OK.
     */
    private val hospitalSearchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onHospitalResult(it)
        }
    private val complicationsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onComplicationsResult(it)
        }

    @Composable
    override fun ComposableContent() {
        // The dialogs are composed beside the screen, not inside it, so a dialog state is handled
        // whichever screen state is showing.
        CyvaLorScreen()
        Dialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The menu provider is tied to the view lifecycle in addMenuProvider, so each new view
        // adds one provider and that provider is removed when the view is destroyed.
        activity?.setTitle(R.string.report_birth_title)
        (requireActivity() as MenuHost).addMenuProvider()
    }

    @Composable
    private fun CyvaLorScreen() {
        // collectAsState recomposes this function whenever the view model emits a new screen
        // state.
        val viewState = viewModel.screenState.collectAsState().value
        when (viewState) {
            is ScreenState.ErrorState -> {
                ErrorScreen(ErrorUtils.defaultError(LocalContext.current)) { viewModel.retry() }
            }

            ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            is ScreenState.ContentState -> {
                when (val state = viewState.content) {
                    is BirthState -> {
                        Content(model = state.model)
                    }

                    is DoneState -> {
                        // LaunchedEffect keyed on the state object runs the navigation once for
                        // each new DoneState, not on every recomposition; a fresh instance would
                        // run it again.
                        LaunchedEffect(state) { onReportSubmitted() }
                    }

                    is ExitState -> {
                        LaunchedEffect(state) { openMainActivity() }
                    }

                    else -> {
                        // Any content type that is not handled here falls back to the same retry
                        // screen as ScreenState.ErrorState.
                        ErrorScreen(ErrorUtils.defaultError(LocalContext.current)) { viewModel.retry() }
                    }
                }
            }

            else -> {}
        }
    }

    @Composable
    private fun Dialogs() {
        // The activity's fragment manager hosts the picker dialogs, so they are attached to the
        // activity and not to this fragment's child manager.
        val fm = requireActivity().supportFragmentManager
        val dialogState = viewModel.dialogState.collectAsState().value
        // Only AboutDialogShown is drawn; any other dialog state shows nothing, and pickers
        // already on screen stay until they dismiss themselves.
        if (dialogState is DialogState.AboutDialogShown) {
            when (val dialog = dialogState.dialog) {
                is DateDialogState -> {
                    // The string is resolved here because stringResource is a composable call and
                    // cannot run inside the LaunchedEffect coroutine.
                    val dateTitle = stringResource(R.string.date_picker_title)
                    // Keying on the dialog state shows each picker once per state instance.
                    // Dismissing it calls viewModel.dismissDialog, which lets the view model clear
                    // or replace the state.
                    LaunchedEffect(dialog) {
                        BrandedDatePickerDialog(
                            onPositiveListener = dialog.params.datePicked,
                            titleText = dateTitle,
                            maxDateMillis = dialog.params.maxDate,
                            onDismissListener = { viewModel.dismissDialog() },
                        )
                            .create()
                            .show(fm, "BrandedDatePickerDialog")
                    }
                }

                is TimeDialogState -> {
                    // The context is captured during composition for the same reason as the date
                    // title: LocalContext cannot be read inside the effect.
                    val timeContext = LocalContext.current
                    LaunchedEffect(dialog) {
                        BrandedTimePickerDialog(
                            onTimeSetListener = dialog.params.timePicked,
                            titleText = dialog.params.fieldLabel,
                            titleResId = R.string.time_picker_title,
                            timeFormat = BrandedTimePickerDialog.defaultStyle(timeContext),
                            hour = dialog.params.maxTime.hour,
                            minute = dialog.params.maxTime.minute,
                            onDismissListener = { viewModel.dismissDialog() },
                        )
                            .createDialog()
                            .show(fm, "BrandedDatePickerDialog")
                    }
                }

                ErrorDialogState -> {
                    // Unlike the pickers, this is a composable dialog, so it stays on screen only
                    // while ErrorDialogState is the current dialog.
                    AlertDialog(
                        title = stringResource(id = R.string.error_dialog_title),
                        onDismiss = { viewModel.dismissDialog() },
                    )
                }

                else -> {}
            }
        }
    }

    private fun onHospitalResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing extra or a null Intent falls back to an empty name and id -1, and the view
            // model is still called with those values.
            val hospitalName = result.data?.getStringExtra("keyHospitalName") ?: ""
            val hospitalId = result.data?.getIntExtra("keyHospitalId", -1) ?: -1
            viewModel.onHospitalSelected(hospitalName, hospitalId)
        }
    }

    private fun onComplicationsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Without data the position is -1 and the list is empty. An extra of [3, 7] becomes
            // the list [3, 7] for the view model.
            val position = result.data?.getIntExtra("babyPosition", -1) ?: -1
            val complications =
                result.data?.getIntArrayExtra("complications")?.toList() ?: emptyList()
            viewModel.onComplicationsSelected(position, complications)
        }
    }

    /**
     * Builds error lines only for babies whose isValidated is true. Each baby adds up to three
     * messages, in a fixed order: name, then date and time together, then primary weight.
     */
    private fun buildSummaryErrors(babies: List<BabyDetailsModel>) = buildList {
        // With more than one baby, the "_multiple" strings are used so each message can name the
        // baby. With one baby the plain strings are used, and the index is still passed as a
        // format argument.
        val isMultipleBabies = babies.size > 1
        babies.forEachIndexed { index, babyDetailsModel ->
            val babyIndex = index + 1
            if (babyDetailsModel.isValidated) {
                if (babyDetailsModel.name.isFlagged()) {
                    add(
                        getString(
                            if (isMultipleBabies) R.string.error_baby_name_multiple else R.string.error_baby_name,
                            babyIndex
                        )
                    )
                }
                // A flagged date and a flagged time together give one birth date message, not two.
                if (babyDetailsModel.date.isFlagged() || babyDetailsModel.time.isFlagged()) {
                    add(
                        getString(
                            if (isMultipleBabies) R.string.error_birth_date_multiple else R.string.error_birth_date,
                            babyIndex
                        )
                    )
                }
                if (babyDetailsModel.weightPrimary.isFlagged()) {
                    add(
                        getString(
                            if (isMultipleBabies) R.string.error_birth_weight_multiple else R.string.error_birth_weight,
                            babyIndex
                        )
                    )
                }
            }
        }
    }

    private fun openHospitalSearch(state: String) {
        val intent = BaseFragmentHolderActivity.createIntent(
            requireActivity(),
            "SearchHospitalFragment",
            SearchHospitalFragment.newArguments(state)
        )
        // The result comes back through hospitalSearchLauncher to onHospitalResult.
        hospitalSearchLauncher.launch(intent)
    }

    private fun openComplications(position: Int, complications: List<Int>) {
        // The current position and selection are passed in, and the edited values return through
        // complicationsLauncher to onComplicationsResult.
        complicationsLauncher.launch(
            BaseFragmentHolderActivity.createIntent(
                requireContext(),
                "ComplicationsFragment",
                ComplicationsFragment.createArgs(position, complications)
            )
        )
    }

    private fun onReportSubmitted() {
        // These steps run before the branch, so a standalone flow and an embedded one both log the
        // event and reschedule the background work.
        Analytics.logEvent("RBXS")
        BaseSettingsWorker.schedule(requireContext().applicationContext)
        // The existing refresh is cancelled before a periodic one is scheduled, so the schedule is
        // created again after the report.
        LocalNotificationRefreshService.cancelRefresh(requireContext().applicationContext)
        LocalNotificationRefreshService.schedulePeriodic(requireContext().applicationContext)
        // In a standalone flow the whole activity closes and no success screen is shown.
        if (viewModel.isFlowStandalone()) {
            requireActivity().finish()
            return
        }
        // Fragment.id is the container this fragment was added to, so the success fragment takes
        // its place in that container. The back stack entry lets Back return to the form, and the
        // same enter and exit animations play both ways.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.report_birth_enter,
                R.anim.report_birth_exit,
                R.anim.report_birth_enter,
                R.anim.report_birth_exit
            )
            .replace(id, CyvaLorSuccessFragment(), "CyvaLorSuccessFragment")
            .addToBackStack(null)
            .commit()
    }

    private fun MenuHost.addMenuProvider() {
        addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_report_birth, menu)
                // The menu item's title is set in code after inflation, which replaces any title
                // given in the menu resource.
                menu.findItem(R.id.menu_action).setTitle(getString(R.string.menu_action_title))
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning true consumes the menu action; false lets other providers and the
                // activity handle other items.
                return if (menuItem.itemId == R.id.menu_action) {
                    viewModel.onMenuActionClick()
                    true
                } else {
                    false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    companion object {
        /**
         * The companion functions give other code in the module access to private members and
         * state holders without making them public on the fragment.
         */
        internal fun getViewModelOf(fragment: CyvaLorFragment): CyvaLorViewModel = fragment.viewModel

        internal fun readIntStateFor(state: MutableIntState): Int = state.intValue

        internal fun writeIntStateFor(state: MutableIntState, value: Int) {
            state.intValue = value
        }

        internal fun <T> readListStateFor(state: MutableState<List<T>>): List<T> = state.value

        /** Opens the complications of the baby with this number (and id), or of the delivery (-1, null). */
        internal fun launchComplicationsFor(fragment: CyvaLorFragment, babyNumber: Int, babyId: Int?) {
            fragment.openComplications(babyNumber, fragment.viewModel.complicationsOf(babyId))
        }

        /** Opens the hospital search in the state picked on the form. */
        internal fun launchHospitalSearchFor(fragment: CyvaLorFragment, state: String?) {
            // A null state becomes an empty string before it is passed to
            // SearchHospitalFragment.newArguments.
            fragment.openHospitalSearch(state.orEmpty())
        }
    }

    private fun openMainActivity() {
        val context = requireContext()
        // The second argument is always -1 here.
        startActivity(getMainActivityIntent(context, -1))
    }

    @Composable
    private fun Content(model: BirthReportState) {
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        // These holders are remembered, so they keep their values across recompositions while
        // Content stays in composition. They are handed to ContentBuilder, which reads and writes
        // them; focusOnIndex starts at 1 and shouldFocus starts at false.
        val focusOnIndex = remember { mutableIntStateOf(1) }
        val shouldFocus = remember { mutableStateOf(false) }
        val summaryErrors = remember { mutableStateOf(emptyList<String>()) }
        val errorSummaryVisibleState = remember { MutableTransitionState(false) }
        val errorSummaryFocusRequested = remember { mutableStateOf(false) }

        // Rebuild the summary errors and go back to the top of the list
        LaunchedEffect(viewModel.showSummaryErrors) {
            // The flag is cleared before the errors are built. Clearing it changes the effect's
            // key, so the effect restarts with false and returns at once instead of rebuilding the
            // list again.
            if (!viewModel.showSummaryErrors) return@LaunchedEffect
            viewModel.showSummaryErrors = false
            summaryErrors.value = buildSummaryErrors(model.babyDetailsList)
            // Jumping to item 0 brings the top of the list into view after the errors are rebuilt.
            listState.scrollToItem(0)
        }
        // The delivery details come first; their Next opens the babies' part.
        if (!model.isExpanded) {
            DeliveryStep(model)
        } else {
            // The list state is shared with the effect above and with ContentBuilder, so both
            // scroll the same list.
            LazyColumn(
                state = listState,
                content = ContentBuilder(
                    model, errorSummaryFocusRequested, errorSummaryVisibleState, summaryErrors, this,
                    shouldFocus, focusOnIndex, coroutineScope, listState
                )
            )
        }
    }

    @Composable
    private fun DeliveryStep(model: BirthReportState) {
        // A plain scrolling Column is used here, not a lazy list, because this step is a fixed set
        // of fields plus one button.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            DeliveryDetails(
                model = model.deliveryDetails,
                weightIsMetric = model.isWeightMetric,
                onOutsideUSChecked = { DeliveryTypeAction(this@CyvaLorFragment).invoke() },
                onStateInfoButtonClicked = {},
                onHospitalNameClicked = HospitalSearchAction(this@CyvaLorFragment),
                updateStateVisibility = DeliveryLocationAction(this@CyvaLorFragment),
                onDayAdmittedClicked = { viewModel.onDeliveryDayClick(model.deliveryDetails.dayAdmitted) },
                onDayDischargedClicked = { viewModel.onDeliveryDayClick(model.deliveryDetails.dayDischarged) },
                onComplicationsClicked = { launchComplicationsFor(this@CyvaLorFragment, -1, null) },
            )
            PrimaryButton(
                text = stringResource(id = R.string.next),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = buttonPadding, vertical = Sizes.contentPadding()),
                onClick = DeliveryNextAction(this@CyvaLorFragment),
            )
        }
    }

    @Composable
    internal fun renderPostpartumHeader(displayDate: String) {
        PostpartumHeader(displayDate)
    }

    @Composable
    private fun PostpartumHeader(date: String) {
        Column(
            modifier = Modifier.padding(
                start = Sizes.contentPadding(),
                top = Sizes.sectionPadding(),
                end = Sizes.contentPadding(),
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = Phrase.from(requireContext(), R.string.postpartum_header_title)
                    .put("birth_date", date)
                    .format()
                    .toString(),
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(id = R.string.postpartum_header_subtitle),
                modifier = Modifier.padding(top = Sizes.contentPadding()),
            )
            PrimaryButton(
                text = stringResource(id = R.string.postpartum_primary_action),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = buttonPadding,
                        top = Sizes.itemSpacing(),
                        end = buttonPadding,
                        bottom = Sizes.contentPadding(),
                    ),
                onClick = {
                    Analytics.logEvent("RBBNPXT")
                    startActivity(
                        BaseFragmentHolderActivity.createIntentForFragment(
                            requireContext(),
                            "DueDateFragment",
                            true
                        )
                    )
                    requireActivity().finish()
                },
            )
            InverseButton(
                text = stringResource(id = R.string.postpartum_secondary_action),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = buttonPadding),
                onClick = { viewModel.onPostpartumSecondaryAction() },
            )
            Divider(
                modifier = Modifier
                    .padding(top = Sizes.itemSpacing(), bottom = Sizes.sectionPadding())
                    .fillMaxWidth(),
                color = BrandColorNames.dividerColor(),
            )
            Text(
                text = stringResource(id = R.string.postpartum_footer),
            )
        }
    }

}
