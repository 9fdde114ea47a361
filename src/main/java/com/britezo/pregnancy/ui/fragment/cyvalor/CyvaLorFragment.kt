/*
 * Runs a Compose birth-report screen whose content comes from two flows on CyvaLorViewModel:
 * uiState picks between an error screen with retry, a progress indicator, the form, or one-shot
 * navigation, and dialogState picks which picker or alert to show. The hospital and complications
 * pickers open in BaseFragmentHolderActivity through activity-result launchers, and their results
 * go back to the view model. A Done menu item added in onViewCreated calls onDoneClicked. When the
 * view model raises showErrorSummary, the form rebuilds a list of per-baby validation messages and
 * scrolls to the top. Saving runs background refresh work, then either finishes the activity in
 * edit mode or shows a success fragment.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.dordevan.branding.theme.buttonPadding
import com.dordevan.branding.theme.contentPadding
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.elementSpacing
import com.dordevan.branding.theme.sectionPadding
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.BrandedTimePickerDialog
import com.britezo.ovia.ui.fragment.SearchHospitalFragment
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ViewDataState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.ui.activity.MainActivity
import com.britezo.pregnancy.ui.fragment.CyvaLorSuccessFragment
import com.britezo.pregnancy.ui.fragment.cyvalor.complications.ComplicationsFragment
import com.squareup.phrase.Phrase

/**
 * Supplies its UI through the ComposableContent override. The composables here only read view
 * model state and forward user events to it.
 */
class CyvaLorFragment : BaseCyvaLorFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so it survives configuration changes
     * and is shared by every composable and callback below.
     */
    private val viewModel: CyvaLorViewModel by viewModels()

    /**
     * Launchers are registered as property initializers because registerForActivityResult must be
     * called before the fragment is created. This one routes the picker's result to
     * handleHospitalResult.
     */
    private val hospitalLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleHospitalResult(result)
    }

    /**
     * Registered at construction for the same reason as hospitalLauncher, and routes its result to
     * handleComplicationsResult.
     */
    private val complicationsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleComplicationsResult(result)
    }

    override fun getScreenName(): String = "CyvaLorFragment"

    @Composable
    override fun ComposableContent() {
        // Dialogs is composed next to the screen, so dialog state is observed whichever screen
        // state is showing.
        CyvaLorScreen()
        Dialogs()
    }

    @Composable
    private fun CyvaLorScreen() {
        // collectAsState recomposes this function on every new uiState emission.
        val state = viewModel.uiState.collectAsState()
        when (val s = state.value) {
            is ViewDataState.Error -> {
                ErrorScreen(
                    ErrorUtils.getErrorMessage(LocalContext.current),
                ) {
                    // Retry asks the view model to load the data again.
                    viewModel.loadData()
                }
            }
            ViewDataState.Loading -> {
                ProgressIndicator()
            }
            is ViewDataState.Data -> {
                when (val data = s.data) {
                    is CyvaLorContent -> {
                        Content(data.model)
                    }

                    is CyvaLorSaved -> {
                        // Keyed on data, the effect calls handleFinish once for each distinct
                        // CyvaLorSaved value rather than on every recomposition.
                        LaunchedEffect(data) {
                            handleFinish()
                        }
                    }

                    is OpenMainScreen -> {
                        LaunchedEffect(data) {
                            openMainActivity()
                        }
                    }

                    else -> {
                        // Any other data type gets the same error screen and retry as a failed
                        // load.
                        ErrorScreen(ErrorUtils.getErrorMessage(LocalContext.current)) {
                            viewModel.loadData()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    @Composable
    private fun Content(model: CyvaLorModel) {
        val listState = rememberLazyListState()
        val scope = rememberCoroutineScope()
        val isUndoVisible = remember { mutableStateOf(true) }
        // Starts at -1 and changes only through the onActiveTextFieldChange callback passed to
        // cyvaLorItems.
        var activeTextField by remember { mutableIntStateOf(-1) }
        var summaryErrors by remember { mutableStateOf(emptyList<String>()) }
        val showTime = remember { MutableTransitionState(false) }
        val timeItem = remember { mutableStateOf(false) }

        // Rebuild the error summary and jump to the top whenever the view model asks for it
        LaunchedEffect(viewModel.showErrorSummary) {
            // The effect restarts whenever the key changes, including when it is reset below, so a
            // false value must do nothing.
            if (!viewModel.showErrorSummary) return@LaunchedEffect
            // The flag is cleared first so a later request turns it true again and restarts this
            // effect. For example, true runs the summary, the reset to false restarts the effect,
            // and that run returns at the guard.
            viewModel.setErrorSummaryVisible(false)
            // The summary is built from the babies in the model of this composition, so it
            // reflects the fields as they were when the request arrived.
            summaryErrors = summaryList(model.babies)
            // scrollToItem suspends, and it runs in this effect's coroutine so the summary at item
            // 0 is brought into view.
            listState.scrollToItem(0)
        }

        LazyColumn(state = listState) {
            // The fragment passes its own callbacks so that row clicks reach the launchers, and
            // the header composable can reach requireContext and navigation.
            cyvaLorItems(
                model = model,
                showTime = showTime,
                timeItem = timeItem,
                isUndoVisible = isUndoVisible,
                summaryErrors = summaryErrors,
                activeTextField = activeTextField,
                onActiveTextFieldChange = { activeTextField = it },
                scope = scope,
                listState = listState,
                viewModel = viewModel,
                postpartumHeader = { date -> PostpartumHeader(date) },
                onHospitalClick = ::openSearchHospital,
                onComplicationsClick = ::openComplications
            )
        }
    }

    @Composable
    private fun PostpartumHeader(date: String) {
        Column(
            modifier = Modifier.padding(
                start = contentPadding,
                end = contentPadding,
                top = sectionPadding,
                bottom = 0.dp
            )
        ) {
            // Phrase fills the birth_date placeholder of the header template with the given date.
            // requireContext means the fragment must be attached while this composes.
            Text(
                text = Phrase.from(requireContext(), R.string.report_birth_postpartum_header)
                    .put("birth_date", date)
                    .format()
                    .toString(),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.report_birth_postpartum_mode),
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        end = 0.dp,
                        top = contentPadding,
                        bottom = 0.dp
                    )
            )
            // Opens DueDateFragment in a holder activity, then finishes this activity so Back does
            // not return to the report.
            PrimaryButton(
                text = stringResource(R.string.report_birth_begin_new_pregnancy),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = buttonPadding,
                        top = elementSpacing,
                        end = buttonPadding,
                        bottom = contentPadding
                    ),
                onClick = {
                    Analytics.trackEvent("RBBNPXT")
                    val intent = BaseFragmentHolderActivity.createIntent(
                        requireContext(),
                        "DueDateFragment",
                        true
                    )
                    startActivity(intent)
                    requireActivity().finish()
                }
            )
            // Undo is handed entirely to the view model. The resulting screen comes back through
            // uiState.
            InverseButton(
                text = stringResource(R.string.report_birth_undo_report),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = buttonPadding),
                onClick = {
                    viewModel.undoReport()
                }
            )
            Divider(
                modifier = Modifier
                    .padding(top = elementSpacing, bottom = sectionPadding)
                    .fillMaxWidth(),
                color = dividerColor
            )
            Text(
                text = stringResource(R.string.report_birth_thanks)
            )
        }
    }

    @Composable
    private fun Dialogs() {
        // The activity's fragment manager hosts the pickers, so they are not children of this
        // fragment.
        val fragmentManager = requireActivity().supportFragmentManager
        val dialogState = viewModel.dialogState.collectAsState()
        val s = dialogState.value
        if (s is DialogState.Shown) {
            // Each dialog value gets one LaunchedEffect keyed on itself, so a picker is shown once
            // per distinct dialog and not again on recomposition. The picker's chosen value is not
            // read here.
            when (val dialog = s.dialog) {
                is ShowDatePicker -> {
                    // stringResource can only be called in composable scope, so the tag is
                    // resolved before the effect launches.
                    val tag = stringResource(R.string.date)
                    LaunchedEffect(dialog) {
                        BrandedDatePickerDialog(
                            tag = tag,
                            initialDate = dialog.params.initialDate,
                            isOvuTheme = dialog.params.isOvuTheme,
                        ).build().show(fragmentManager, "BrandedDatePickerDialog")
                    }
                }

                is ShowTimePicker -> {
                    val tag = stringResource(R.string.time)
                    LaunchedEffect(dialog) {
                        BrandedTimePickerDialog(
                            tag = tag,
                            isDraft = dialog.params.isDraft,
                            hour = dialog.params.hour,
                            min = dialog.params.min
                        ).build().show(fragmentManager, "BrandedDatePickerDialog")
                    }
                }

                AskForStateDialog -> {
                    // This dialog is composed, not shown through the fragment manager. It stays
                    // visible while the state is Shown with AskForStateDialog, and dismissing it
                    // calls dismissDialog.
                    AlertDialog(
                        title = stringResource(R.string.ask_for_state_explanation),
                        onDismiss = viewModel::dismissDialog
                    )
                }

                else -> {}
            }
        }
    }

    // Collects the validation messages of every baby, numbered when there is more than one
    private fun summaryList(babies: List<BabyDetailsModel>): List<String> {
        val errors = mutableListOf<String>()
        // Picks the numbered message variants only for more than one baby. The number is passed in
        // both cases, so each message is formatted with its 1-based position. Example: with two
        // babies where the second lacks a name and a time, the list gets two messages, both
        // formatted with 2.
        val isMultiple = babies.size > 1
        babies.forEachIndexed { index, baby ->
            val number = index + 1
            // Disabled babies add nothing. Messages are added per baby in list order, and for each
            // baby in the order name, date, time.
            if (baby.isEnabled) {
                if (baby.name.hasError) {
                    errors.add(
                        getString(
                            if (isMultiple) R.string.report_birth_enter_baby_num_name
                            else R.string.report_birth_enter_baby_name,
                            number
                        )
                    )
                }
                if (baby.dateOfBirth.hasError) {
                    errors.add(
                        getString(
                            if (isMultiple) R.string.report_birth_select_baby_num_date_of_birth
                            else R.string.report_birth_select_date_of_birth,
                            number
                        )
                    )
                }
                if (baby.timeOfBirth.hasError) {
                    errors.add(
                        getString(
                            if (isMultiple) R.string.report_birth_baby_num_select_time_of_birth
                            else R.string.report_birth_select_time_of_birth,
                            number
                        )
                    )
                }
            }
        }
        return errors
    }

    private fun handleHospitalResult(result: ActivityResult) {
        // A result other than RESULT_OK, such as the user backing out, leaves the view model
        // untouched.
        if (result.resultCode == Activity.RESULT_OK) {
            // Missing extras become an empty name and an id of -1, and these are passed on
            // unchanged.
            val hospitalName = result.data?.getStringExtra("keyHospitalName") ?: ""
            val hospitalId = result.data?.getIntExtra("keyHospitalId", -1) ?: -1
            viewModel.onHospitalSelected(hospitalName, hospitalId)
        }
    }

    private fun handleComplicationsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing position becomes -1 and a missing complications array becomes an empty
            // list before reaching the view model.
            val babyPosition = result.data?.getIntExtra("babyPosition", -1) ?: -1
            val complications = result.data?.getIntArrayExtra("complications")?.toList() ?: emptyList()
            viewModel.onComplicationsSelected(babyPosition, complications)
        }
    }

    private fun openSearchHospital(hospitalName: String) {
        val args = SearchHospitalFragment.createArgs(hospitalName)
        // The current hospital name goes in as an argument of the search screen, and the chosen
        // one comes back through hospitalLauncher.
        val intent = BaseFragmentHolderActivity.createIntentWithArgs(requireActivity(), "SearchHospitalFragment", args)
        hospitalLauncher.launch(intent)
    }

    private fun openComplications(babyPosition: Int, complications: List<Int>) {
        // The baby's position travels with the request and is returned in the result, so
        // handleComplicationsResult knows which baby the list belongs to.
        val args = ComplicationsFragment.createArgs(babyPosition, complications)
        val intent = BaseFragmentHolderActivity.createIntentWithArgs(requireContext(), "ComplicationsFragment", args)
        complicationsLauncher.launch(intent)
    }

    private fun handleFinish() {
        Analytics.trackEvent("RBXS")
        // Application context is used for the background work and notification calls, so they do
        // not hold the fragment. The event is tracked first, then settings work is enqueued and
        // notifications are refreshed and rescheduled.
        BaseSettingsWorker.enqueue(requireContext().applicationContext)
        LocalNotificationRefreshService.refresh(requireContext().applicationContext)
        LocalNotificationRefreshService.reschedule(requireContext().applicationContext)
        // In edit mode the activity simply closes. Otherwise the success fragment replaces the
        // content container with fade animations both ways, and it is added to the back stack so
        // Back returns to this form.
        if (viewModel.isEditMode) {
            requireActivity().finish()
        } else {
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.animator.fragment_fade_in,
                    R.animator.fragment_fade_out,
                    R.animator.fragment_fade_in,
                    R.animator.fragment_fade_out
                )
                .replace(R.id.content, CyvaLorSuccessFragment(), "CyvaLorSuccessFragment")
                .addToBackStack(null)
                .commit()
        }
    }

    private fun openMainActivity() {
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
        // and the activities above it are closed.
        val intent = Intent(requireContext(), MainActivity::class.java)
            .setAction(Intent.ACTION_VIEW)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.report_birth)
        // The cast throws if the host activity is not a MenuHost.
        val menuHost: MenuHost = requireActivity() as MenuHost
        addDoneMenu(menuHost)
    }

    private fun addDoneMenu(menuHost: MenuHost) {
        // Tying the provider to viewLifecycleOwner at STARTED shows the menu only while the view
        // is started and removes it when the view is destroyed, so recreating the view does not
        // add a second Done item.
        menuHost.addMenuProvider(object : MenuProvider {

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.done_menu, menu)
                val menuItem = menu.findItem(R.id.action_done)
                // The inflated title is replaced with the done string.
                menuItem.title = getString(R.string.done)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Only the Done item is consumed. Returning false for other items lets other menu
                // providers or the activity handle them.
                if (menuItem.itemId == R.id.action_done) {
                    viewModel.onDoneClicked()
                    return true
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    companion object {

    }
}
