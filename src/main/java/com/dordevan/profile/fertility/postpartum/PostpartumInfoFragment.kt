/*
 * Shows a Compose form for postpartum details: delivery date, delivery type, whether periods are
 * tracked, and cycle details when tracking is newly chosen. Everything is driven by
 * PostpartumViewModel: its state flow picks the error, loading or content branch in
 * PostpartumInfo, and its progress flow feeds Dialogs. The Done menu, the Save button and the
 * error retry all call viewModel.save(). A local "settings_updated" broadcast carries a status
 * into handleStatus, which either launches a new activity stack or cancels through the view model.
 * The receiver is registered in onViewCreated and unregistered in onDestroyView, so those two
 * calls must stay paired.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.dordevan.profile.fertility.postpartum

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.Analytics
import com.dordevan.branding.theme.buttonHorizontalPadding
import com.dordevan.branding.theme.buttonVerticalPadding
import com.dordevan.branding.theme.contentHorizontalPadding
import com.dordevan.branding.theme.contentTopPadding
import com.dordevan.branding.theme.extensions.formatDisplayText
import com.dordevan.branding.theme.views.BlockingProgressIndicator
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.textRequiredFields
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.dordevan.profile.R
import com.dordevan.profile.fertility.CycleTypeDropDown
import com.dordevan.profile.fertility.DaysOfLastPeriodCalendar
import com.dordevan.profile.fertility.CycleLengthDropDown
import com.dordevan.profile.fertility.PeriodLengthDropDown
import com.dordevan.profile.fertility.TrackPeriod
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.DeliveryType
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.fragment.settings.common.SettingsViews
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import dagger.hilt.android.AndroidEntryPoint
import app.util.epochMillisToLocalDate
import app.util.reformatDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import app.menu.addDoneMenuProvider

@AndroidEntryPoint
class PostpartumInfoFragment : PostpartumInfoFragmentHiltBase() {

    /**
     * Read from the fragment arguments in onViewCreated, defaulting to false. It decides whether
     * notifications are refreshed in handleStatus and whether a successful save shows a spinner
     * and schedules the worker.
     */
    private var switchingFromPregMode: Boolean = false

    /**
     * Scoped to this fragment by viewModels(), so every composable here reads and writes the same
     * state and progress flows.
     */
    private val viewModel: PostpartumViewModel by viewModels()

    /**
     * Shared padding for the top-level fields. CycleTrackingLayout builds its own local value with
     * the same three paddings.
     */
    private val contentPadding = PaddingValues(
        start = contentHorizontalPadding,
        top = contentTopPadding,
        end = contentHorizontalPadding
    )

    /**
     * Injected factory for the bottom intent of the stack built in handleStatus, always called
     * with -1.
     */
    @Inject
    lateinit var getMainActivityIntent: (context: Context, dashboardConstant: Int) -> Intent

    /**
     * Injected factory for the middle intent of that stack, called with "MoreFragment" and no
     * arguments.
     */
    @Inject
    lateinit var getFragmentIntent: (context: Context, fragmentClassName: String, args: Bundle?) -> Intent

    private val settingsUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // When the extra is missing, status becomes 50, which is not 22, so handleStatus takes
            // the cancel branch.
            val status = intent.getIntExtra("com.britezo.ovia.services.status", 50)
            handleStatus(status)
        }
    }

    /**
     * Sets up the title, reads the arguments, wires the Done menu and back handling, and starts
     * listening for settings broadcasts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.postpartum_info_title))
        switchingFromPregMode = arguments?.getBoolean("switching_from_preg_mode") ?: false
        // The Done menu provider is tied to this fragment and runs the same save as the Save
        // button.
        requireActivity().addDoneMenuProvider(this) {
            viewModel.save()
        }
        // Registered once per view creation; onDestroyView unregisters it, so a recreated view
        // does not leave duplicate receivers.
        val filter = IntentFilter("com.britezo.ovia.settings_updated")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(settingsUpdatedReceiver, filter)
        Analytics.logScreen("PPDetailsDisplayed")
        // The callback is bound to the view lifecycle, so it is removed together with the view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            Analytics.logScreen("PPDetailsCancelled")
            // Disabling the callback first lets onBackPressed reach the next handler instead of
            // re-entering this one in a loop.
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    override fun getScreenName(): String? = "PostpartumInfoFragment"


    /**
     * Status 22 starts the three intents as one task stack; any other status hands control back to
     * the view model through onCancel.
     */
    private fun handleStatus(status: Int) {
        if (status == 22) {
            if (switchingFromPregMode) {
                // Runs only when the screen was opened while switching from pregnancy mode, and
                // passes the application context rather than the fragment's own context.
                LocalNotificationRefreshService.refresh(requireContext().applicationContext)
            }
            val intents = listOf(
                getMainActivityIntent(requireContext(), -1),
                getFragmentIntent(requireContext(), "MoreFragment", null),
                BaseFragmentHolderActivity.createIntent(
                    requireContext(),
                    "ProfileFragment"
                )
            )
            // startActivities puts the last intent on top, so the profile screen shows with the
            // "MoreFragment" screen and the main screen behind it. If the fragment has no
            // activity, nothing is started.
            activity?.startActivities(intents.toTypedArray())
        } else {
            viewModel.onCancel()
        }
    }

    /**
     * Maps the current ScreenState to UI. Error shows a retry that saves again, loading shows a
     * blocking spinner, and content is either the editable form or the result of a save.
     */
    @Composable
    private fun PostpartumInfo() {
        val sstate = viewModel.state.collectAsState().value
        when (val s = sstate) {
            is ScreenState.ErrorState -> {
                ErrorScreen(
                    ErrorUtils.createErrorInfo(LocalContext.current),
                    onRetry = { viewModel.save() })
            }
            is ScreenState.LoadingState -> {
                BlockingProgressIndicator()
            }
            is ScreenState.ContentState -> {
                val type = s.type
                if (type is SettingsInputWithModel) {
                    // The content model must be a PostpartumModel, or this cast throws.
                    val vm = type.model as PostpartumModel
                    Content(model = vm)
                } else if (type is DataSaved) {
                    // A successful save while switching from pregnancy mode keeps a spinner on
                    // screen. Nothing in this branch leaves it; navigation happens only in
                    // handleStatus.
                    if (switchingFromPregMode && type.isSuccess) {
                        // Keyed on the DataSaved value, so logging and worker scheduling run once
                        // per result, not on every recomposition.
                        LaunchedEffect(type) {
                            Analytics.logScreen("PPDetailsSuccess")
                            BaseSettingsWorker.schedule(requireContext())
                        }
                        BlockingProgressIndicator()
                    } else {
                        // The result is logged once as success or failure, then the form is
                        // redrawn inside SettingsViews with the success flag.
                        LaunchedEffect(type) {
                            Analytics.logScreen(
                                if (type.isSuccess) "PPDetailsSuccess" else "PPDetailsFailure"
                            )
                        }
                        SettingsViews(
                            type.isSuccess,
                            requireActivity()
                        ) {
                            Content(type.model as PostpartumModel)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Draws the screen content and the dialog layer side by side.
     */
    @Composable
    override fun ComposableContent() {
        PostpartumInfo()
        Dialogs()
    }

    /**
     * Builds the scrolling form; the error summary at the top shares a BringIntoViewRequester with
     * this scroll effect.
     */
    @Composable
    private fun Content(model: PostpartumModel) {
        val deliveryDateScrollRequester = remember {
            BringIntoViewRequester()
        }
        // Re-runs whenever viewModel.selectedDates changes. If the model has errors, it scrolls
        // the error summary into view.
        LaunchedEffect(viewModel.selectedDates) {
            if (model.hasErrors) {
                deliveryDateScrollRequester.bringIntoView()

            }
        }
        Column(
            Modifier.Companion
                .verticalScroll(
                    rememberScrollState()
                )
        ) {
            textRequiredFields(
                Modifier.padding(
                    contentPadding
                )
            )
            PostpartumErrorSummary(
                model, deliveryDateScrollRequester
            )
            DeliveryDateInput(model.deliveryDate)
            DeliveryTypeDropDown(model.deliveryType)
            TrackPeriodDropDown(model.trackPeriod)
            // Cycle details are only asked for when period tracking was not already on
            if (model.trackPeriod.getKey() != TrackPeriod.YES) {
                // The outer check uses the stored key, while visibility follows the current value.
                // For example, if the key is not YES and the user picks YES, the cycle block
                // expands; picking another option shrinks it again.
                AnimatedVisibility(
                    visible = model.trackPeriod.value == TrackPeriod.YES,
                    enter = expandVertically(),
                    exit = shrinkVertically(),
                ) {
                    CycleTrackingLayout(
                        model, viewModel
                    )
                }
            }
            PrimaryButton(
                text = stringResource(id = R.string.options_menu_item_save),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = buttonHorizontalPadding, vertical = buttonVerticalPadding),
                onClick = {
                    viewModel.save()
                },
            )
        }
    }

    /**
     * visibleState starts hidden and is switched on, together with the focus flag, only when
     * errors exist after selectedDates changes. Both are remembered, so they persist across
     * recompositions.
     */
    @Composable
    private fun PostpartumErrorSummary(
        model: PostpartumModel,
        bringIntoViewRequester: BringIntoViewRequester
    ) {
        val visibleState = remember { MutableTransitionState(false) }
        val focusRequested = remember {
            mutableStateOf(false)
        }
        LaunchedEffect(viewModel.selectedDates) {
            if (model.hasErrors) {
                visibleState.targetState = true
                focusRequested.value = true
            }
        }
        if (model.hasErrors) {
            // Each entry in viewModel.selectedDates is a string resource id and is resolved to
            // text here. The modifier ties the summary to the requester used by Content.
            ErrorSummary(
                viewModel.selectedDates.map { resources.getString(it) },
                focusRequested,
                visibleState,
                Modifier.bringIntoViewRequester(bringIntoViewRequester)
            )
        }
    }

    /**
     * The list is built from every DeliveryType except UNSPECIFIED and is rebuilt on each
     * composition. The chosen item is written back through setWrapperValue.
     */
    @Composable
    private fun DeliveryTypeDropDown(deliveryType: QuestionItemState<DeliveryType>) {
        val deliveryTypes: PersistentList<DropdownItem> =
            DeliveryType.entries
                .filter { it != DeliveryType.UNSPECIFIED }
                .map { DropdownItem(stringResource(it.stringResId), it) }
                .toPersistentList()
        DropdownMenu(
            items = deliveryTypes,
            value = deliveryType.value.getLabel(requireContext()),
            label = stringResource(id = R.string.postpartum_settings_delivery_type_question_label),
            modifier = Modifier
                .padding(contentPadding),
            isError = deliveryType.isFlagged(),
            errorText = stringResource(id = R.string.postpartum_settings_delivery_type_question_error),
            onItemChangedListener = {
                viewModel.setWrapperValue(deliveryType, it)
            }
        )
    }

    /**
     * The date is stored as "yyyy-MM-dd" and shown reformatted as "MMMM dd, yyyy". An empty value
     * shows the hint string instead.
     */
    @Composable
    private fun DeliveryDateInput(deliveryDate: QuestionItemState<String>) {
        val dateHint = deliveryDate.value.let {
            if (it.isEmpty()) stringResource(id = R.string.postpartum_settings_delivery_date_hint)
            else it.reformatDate("yyyy-MM-dd", "MMMM dd, yyyy")
        }
        // The field is read-only, so the date picker opened on click is the only way to change the
        // value.
        PrimaryTextField(
            value = dateHint,
            modifier = Modifier
                .padding(contentPadding),
            label = stringResource(id = R.string.postpartum_settings_delivery_date_question_label),
            readOnly = true,
            isError = deliveryDate.isFlagged(),
            errorText = stringResource(id = R.string.postpartum_settings_delivery_date_question_hint),
            singleLine = false,
            onClick = {
                BrandedDatePickerDialog(
                    titleText = getString(R.string.postpartum_settings_delivery_date_picker_title),
                    onPositiveListener = { date: Long ->
                        val selectedDate = epochMillisToLocalDate(date)
                        val formattedDate = selectedDate.format(
                            DateTimeFormatter.ofPattern("yyyy-MM-dd")
                        )
                        viewModel.setWrapperValue(deliveryDate, formattedDate)
                    }
                ).create()
                    .show(childFragmentManager, "BrandedDatePickerDialog")
            },
            textWatcher = {
                formatDisplayText(it)
            },
        )
    }

    /**
     * When the current option has an empty label, the field falls back to the delivery date hint
     * string. The options are every TrackPeriod except UNSPECIFIED.
     */
    @Composable
    private fun TrackPeriodDropDown(trackPeriod: QuestionItemState<TrackPeriod>) {
        val selectedTrackPeriod = trackPeriod.value.let {
            val label = it.getLabel(requireContext())
            label.ifEmpty { stringResource(id = R.string.postpartum_settings_delivery_date_hint) }
        }

        val deliveryTypes: PersistentList<DropdownItem> = TrackPeriod.entries
            .filter { it != TrackPeriod.UNSPECIFIED }
            .map {
                DropdownItem(
                    stringResource(it.stringResId), it
                )
            }
            .toPersistentList()

        DropdownMenu(
            items = deliveryTypes,
            value = selectedTrackPeriod,
            label = stringResource(id = R.string.fertility_track_period),
            modifier = Modifier
                .padding(contentPadding),
            isError = trackPeriod.isFlagged(),
            errorText = stringResource(id = R.string.error_selection),
            onItemChangedListener = {
                viewModel.setWrapperValue(trackPeriod, it)
            }
        )
    }

    /**
     * Takes the view model as a parameter that shadows the field, and its local contentPadding
     * shadows the property with the same values. Every change goes through view model method
     * references.
     */
    @Composable
    fun CycleTrackingLayout(
        model: PostpartumModel,
        viewModel: PostpartumViewModel,
        modifier: Modifier = Modifier
    ) {
        val contentPadding = PaddingValues(
            start = contentHorizontalPadding,
            top = contentTopPadding,
            end = contentHorizontalPadding
        )
        Column(
            modifier = modifier
        ) {
            CycleTypeDropDown(
                model.cycleType,
                viewModel::setWrapperValue,
                Modifier
                    .padding(
                        start = contentHorizontalPadding,
                        top = contentTopPadding,
                        end = contentHorizontalPadding
                    ), onUpdateDialogState = viewModel::showMessage
            )

            // With NO_PERIOD, only the cycle type dropdown stays. The length dropdowns and the
            // last-period calendar are hidden.
            if (model.cycleType.value != CycleType.NO_PERIOD) {
                PeriodLengthDropDown(
                    periodLength = model.periodLength, onValueChange = viewModel::setWrapperValue,
                    modifier = Modifier
                        .padding(
                            contentPadding
                        ),
                    onUpdateDialogState = viewModel::showMessage
                )
                CycleLengthDropDown(
                    cycleLength = model.cycleLength, onValueChange = viewModel::setWrapperValue,
                    modifier = Modifier
                        .padding(
                            contentPadding
                        ),
                    onUpdateDialogState = viewModel::showMessage
                )

                // "Don't know" toggles go to onToggleChecked and picked dates go to saveDates. The
                // error flag comes from periodDates.
                DaysOfLastPeriodCalendar(
                    isError = model.periodDates.isFlagged(),
                    dontKnowDatesChecked = model.datesUnknown.value,
                    onDontKnowDatesChanged = viewModel::onToggleChecked,
                    onDatesChanged = viewModel::saveDates

                )
            }
        }

    }

    /**
     * Renders a dialog only for AboutDialogShown when its payload is a WhatsThis. Any other state
     * or payload draws nothing.
     */
    @Composable
    private fun Dialogs() {
        val dialog = viewModel.progress.collectAsState()
        val dialogVal = dialog.value
        when (dialogVal) {
            is DialogState.AboutDialogShown -> {
                val messageDialog = dialogVal.dialog as? WhatsThis
                if (messageDialog != null) {
                    WhatsThisDialog(messageDialog.title, messageDialog.message)
                }
            }

            else -> {}
        }
    }

    @Composable
    private fun WhatsThisDialog(title: String, message: CharSequence) {
        // Only String and AnnotatedString messages produce a dialog; any other CharSequence type
        // draws nothing. Both branches dismiss through hideProgress.
        when (message) {
            is String -> BrandedDialog(
                title = title,
                message = message,
                onDismissClicked = { viewModel.hideProgress() })

            is AnnotatedString -> BrandedDialog(title = title,
                message = message,
                onDismissClicked = { viewModel.hideProgress() })
        }
    }

    /**
     * Unregisters before super so the receiver stops before the view is torn down, while
     * requireContext is still valid.
     */
    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(settingsUpdatedReceiver)
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the arguments for this fragment. "switching_from_preg_mode" must match the key
         * read in onViewCreated.
         */
        fun createArguments(
            resetPostpartum: Boolean,
            switchingFromPregMode: Boolean
        ): Bundle {
            val arguments = Bundle()
            arguments.putBoolean(
                "reset_postpartum_info",
                resetPostpartum
            )
            arguments.putBoolean(
                "switching_from_preg_mode",
                switchingFromPregMode
            )
            return arguments
        }
    }
}
