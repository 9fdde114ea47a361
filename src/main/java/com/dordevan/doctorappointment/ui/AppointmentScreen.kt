/*
 * Renders the appointment editor screen in Compose and opens its pickers and dialogs from two
 * activity-scoped ViewModel flows. `model.state` decides whether an error page, a spinner or the
 * form is drawn. `model.progress` decides which date picker, time picker, delete alert or finish
 * action is active. Form edits, clicks and dialog results all go back into the same
 * `AppointmentViewModel`.
 */
package com.dordevan.doctorappointment.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.dordevan.branding.theme.LocalActivity
import com.dordevan.branding.theme.LocalNavController
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.dropdownIcon
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.TextRequiredFields
import com.dordevan.doctorappointment.R
import com.dordevan.doctorappointment.data.enums.DoctorType
import com.dordevan.doctorappointment.data.enums.RemindMe
import com.dordevan.doctorappointment.data.model.AppointmentUiModel
import com.dordevan.doctorappointment.viewmodel.AppointmentViewState
import com.dordevan.doctorappointment.viewmodel.AppointmentDialogs
import com.dordevan.doctorappointment.viewmodel.AppointmentErrorType
import com.dordevan.doctorappointment.viewmodel.AppointmentViewModel
import com.dordevan.healthplan.HealthPlanFragment
import androidx.fragment.app.FragmentActivity
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.BrandedTimePickerDialog
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import com.squareup.phrase.Phrase
import app.main.AppPreferences
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.collections.immutable.toPersistentList

/**
 * Draws the form and the dialog host side by side. Both call `hiltViewModel` with the activity as
 * store owner and the same class, so they get one shared ViewModel instance.
 */
@Composable
internal fun AppointmentScreen() {
    AppointmentScreenContent()
    Dialogs()
}

/**
 * Maps each `ScreenState` to a UI. Any state other than error, loading or content draws nothing.
 */
@Composable
private fun AppointmentScreenContent(
    model: AppointmentViewModel = hiltViewModel(LocalActivity.current as ViewModelStoreOwner)
) {
    val screenState by model.state.collectAsState()
    // Copies the delegated state into a plain local so the `when` branches can smart-cast it; a
    // delegated property cannot be smart-cast.
    val content = screenState
    when (content) {
        is ScreenState.ErrorState -> {
            // The retry button repeats the operation that failed. A failed save retries
            // `onSaveClicked`, a failed delete retries `deleteAppointment`, and every other error
            // type reruns `initialize`.
            val retryListener: () -> Unit
            when (content.type) {
                is AppointmentErrorType.SaveFailed -> retryListener = model::onSaveClicked
                is AppointmentErrorType.DeleteFailed -> retryListener = model::deleteAppointment
                else -> retryListener = model::initialize
            }
            ErrorScreen(
                errorInfo = ErrorUtils.createErrorInfo(LocalContext.current),
                onRetry = retryListener
            )
        }
        ScreenState.LoadingState -> ProgressIndicator()
        is ScreenState.ContentState -> {
            // Only LoadingComplete draws the form; any other AppointmentViewState leaves the screen
            // empty, and a non-AppointmentViewState type fails this cast.
            val state = content.type as AppointmentViewState
            if (state is AppointmentViewState.LoadingComplete) {
                // The three change lambdas have identical bodies but are typed for `RemindMe`,
                // `DoctorType` and `String` answers, so each one resolves `setFieldValue` for its
                // own field type.
                Content(
                    state.model,
                    model.config,
                    model::onDateClicked,
                    model::onTimeClicked,
                    model::onSaveClicked,
                    { field, newValue -> model.setFieldValue(field, newValue) },
                    { field, newValue -> model.setFieldValue(field, newValue) },
                    { field, newValue -> model.setFieldValue(field, newValue) }
                )
            }
        }
        else -> {}
    }
}

/**
 * Lays out the form in a scrolling column from a snapshot `AppointmentUiModel`. It holds no state
 * of its own: every change is reported through the callbacks and comes back as a new model.
 */
@Suppress("LongParameterList")
@Composable
private fun Content(
    model: AppointmentUiModel,
    config: AppPreferences?,
    onDateClicked: () -> Unit,
    onTimeClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    onRemindMeChange: (QuestionItemState<RemindMe>, RemindMe) -> Unit,
    onDoctorTypeChange: (QuestionItemState<DoctorType>, DoctorType) -> Unit,
    onNoteValueChange: (QuestionItemState<String>, String) -> Unit
) {
    val bottomMargin = Sizes.bottomMargin()
    val rowModifier = Modifier.padding(bottom = Sizes.fieldBottomMargin())
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier.padding(horizontal = Sizes.defaultMargin()).verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextRequiredFields(modifier = Modifier.padding(vertical = Sizes.defaultMargin()))
        // The date state is cast to `LocalDate`, so it must never hold another type here. It is
        // shown as the full month name, a two-digit day and a four-digit year, using the default
        // locale for the month name.
        PrimaryTextField(
            value = (model.dateState.value as LocalDate).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy")),
            label = stringResource(R.string.date),
            modifier = rowModifier,
            markRequired = true,
            trailingIcon = dropdownIcon(false, onIconClick = onDateClicked),
            readOnly = true,
            onClick = onDateClicked
        )
        // The time is formatted in the locale's short style. For example, 14:30 shows as "2:30 PM"
        // in US English and as "14:30" in locales with a 24-hour clock.
        PrimaryTextField(
            value = (model.timeState.value as LocalTime).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)),
            label = stringResource(R.string.time),
            modifier = rowModifier,
            markRequired = true,
            trailingIcon = dropdownIcon(false, onIconClick = onTimeClicked),
            readOnly = true,
            onClick = onTimeClicked
        )
        // Both dropdowns pass back their own `QuestionItemState` with the new value, so the
        // ViewModel knows which field changed.
        RemindMeDropdown(remindMeWrapper = model.remindMeState) { newValue ->
            onRemindMeChange(model.remindMeState, newValue)
        }
        DoctorTypeDropdown(doctorTypeWrapper = model.doctorTypeState) { newValue ->
            onDoctorTypeChange(model.doctorTypeState, newValue)
        }
        // The tests row shows only the fixed "select" text and opens the "TESTS" destination from
        // both the row and its icon.
        val navController = LocalNavController.current
        PrimaryTextField(
            value = stringResource(R.string.select),
            label = stringResource(R.string.tests),
            modifier = rowModifier,
            trailingIcon = dropdownIcon(false, onIconClick = {
                navController.navigate("TESTS")
            }),
            readOnly = true,
            onClick = {
                navController.navigate("TESTS")
            }
        )
        // The health plan row is drawn only when the model sets `showHPEField`. Its context is
        // read here because the click handlers run outside composition.
        if (model.showHPEField) {
            val context = LocalContext.current
            PrimaryTextField(
                value = stringResource(R.string.select),
                label = stringResource(R.string.health_plan),
                modifier = rowModifier,
                markOptional = true,
                trailingIcon = dropdownIcon(false, onIconClick = {
                    startHealthPlanActivity(context, config)
                }),
                readOnly = true,
                onClick = {
                    startHealthPlanActivity(context, config)
                }
            )
        }
        // Notes is the only editable field. Each keystroke is sent through `onNoteValueChange`,
        // and the shown text comes back from `noteState`.
        PrimaryTextField(
            value = (model.noteState.value as String),
            label = stringResource(R.string.notes),
            modifier = Modifier
                .padding(top = Sizes.topMargin(), bottom = bottomMargin),
            markOptional = true,
            onValueChange = { onNoteValueChange(model.noteState, it) },
            minHeight = Sizes.textAreaMinHeight(),
        )
        PrimaryButton(
            text = stringResource(R.string.save),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = Sizes.defaultMargin(), end = Sizes.defaultMargin(), bottom = bottomMargin),
            onClick = onSaveClicked
        )
    }
}

/**
 * Launches the health plan screen from the launch intent built by `HealthPlanFragment`. It does
 * nothing when either the preferences or the context is null.
 */
private fun startHealthPlanActivity(context: Context?, config: AppPreferences?) {
    config ?: return
    context?.let {
        it.startActivity(HealthPlanFragment.createLaunchIntent(it, config, ""))
    }
}

/**
 * Shows the dialog selected by the `progress` flow. Every dismiss and confirm handler calls
 * `hideProgress` before passing any result on.
 */
@Composable
private fun Dialogs(model: AppointmentViewModel = hiltViewModel(LocalActivity.current as ViewModelStoreOwner)) {
    // supportFragmentManager is needed to show the picker dialog fragments, so the host activity
    // must be a FragmentActivity or this cast throws.
    val activity = LocalActivity.current as FragmentActivity
    val fragmentManager = activity.supportFragmentManager
    // Dialog state is collected separately from screen state, so a picker can open over the form
    // without replacing it.
    val screenState by model.progress.collectAsState()

    val content = screenState
    if (content is DialogState.AboutDialogShown) {
        // Dialog fragments are shown once per dialog state from a composition effect
        when (val state = content.dialog as AppointmentDialogs) {
            is AppointmentDialogs.DatePicker -> {
                val dateTitle = stringResource(R.string.date)
                // The effect is keyed on the dialog state, so it runs again only when a different
                // state value arrives, not on every recomposition.
                LaunchedEffect(state) {
                    // Skips showing the picker if a fragment with this tag is already attached.
                    // This keeps the effect from stacking a second dialog, for example after the
                    // fragment manager restores one.
                    if (fragmentManager.findFragmentByTag("BrandedDatePickerDialog") == null) {
                        BrandedDatePickerDialog(
                            titleText = dateTitle,
                            selectedDateMillis = state.params.dateInMillis,
                            maxDateMillis = null,
                            onDismissListener = model::hideProgress,
                            onPositiveListener = { model.hideProgress(); state.params.onDateSet(it) },
                        ).create().show(fragmentManager, "BrandedDatePickerDialog")
                    }
                }
            }
            is AppointmentDialogs.TimePicker -> {
                val timeTitle = stringResource(R.string.time_picker_title)
                LaunchedEffect(state) {
                    // The time picker is looked up and shown under the same tag as the date
                    // picker, so neither picker opens while a fragment with that tag is attached.
                    if (fragmentManager.findFragmentByTag("BrandedDatePickerDialog") == null) {
                        BrandedTimePickerDialog(
                            titleText = timeTitle,
                            timeFormat = BrandedTimePickerDialog.defaultStyle(activity),
                            hour = state.params.hour,
                            minute = state.params.minute,
                            onDismissListener = model::hideProgress,
                            onTimeSetListener = { hour, minute -> model.hideProgress(); state.params.onTimeSetListener(hour, minute) },
                        ).createDialog().show(fragmentManager, "BrandedDatePickerDialog")
                    }
                }
            }
            is AppointmentDialogs.Alert -> {
                // Unlike the pickers, the alert is composed directly and stays on screen for as
                // long as the state is `Alert`. Its title fills the `entry` placeholder of the
                // delete message with the lowercased appointment label.
                AlertDialog(
                    title = Phrase
                        .from(activity, R.string.delete_entry_message)
                        .put("entry", stringResource(R.string.appointment).lowercase())
                        .format().toString(),
                    confirmText = stringResource(R.string.delete),
                    dismissText = stringResource(R.string.cancel),
                    onConfirm = { model.hideProgress(); state.onConfirm() },
                    onDismiss = model::hideProgress
                )
            }
            is AppointmentDialogs.Finished -> {
                (LocalActivity.current as AppointmentActivity).finishWithDateTime(state.dateTime)
            }
            else -> {}
        }
    }
}

/**
 * Offers every `RemindMe` entry. The label shown is resolved from the current value's string
 * resource.
 */
@Composable
private fun RemindMeDropdown(remindMeWrapper: QuestionItemState<RemindMe>, onItemChangedListener: (RemindMe) -> Unit) {
    val context = LocalContext.current
    // Item labels are resolved once and kept across recompositions, so the list is not rebuilt on
    // each redraw.
    val items = remember {
        RemindMe.entries.map { DropdownItem(context.getString(it.stringRes), it) }.toPersistentList()
    }
    DropdownMenu(
        items = items,
        value = stringResource(remindMeWrapper.value.stringRes),
        label = stringResource(R.string.remind_me),
        modifier = Modifier.padding(bottom = Sizes.fieldBottomMargin()),
        onItemChangedListener = { onItemChangedListener(it as RemindMe) }
    )
}

/**
 * Offers every `DoctorType` except `SELECT`. The field can still show the `SELECT` label as its
 * value, because the displayed text comes from the current value. The field is marked as an error
 * whenever the question state is flagged.
 */
@Composable
private fun DoctorTypeDropdown(doctorTypeWrapper: QuestionItemState<DoctorType>, onItemChangedListener: (DoctorType) -> Unit) {
    val context = LocalContext.current
    val items = remember {
        // Leaving `SELECT` out means the user cannot pick it from the list. It therefore works
        // only as the starting value that the error flag checks against.
        DoctorType.entries
            .filter { it != DoctorType.SELECT }
            .map { DropdownItem(context.getString(it.stringRes), it) }
            .toPersistentList()
    }
    // The error text is always resolved from `errorRes`, but it only matters when `isError` is
    // true.
    DropdownMenu(
        items = items,
        value = stringResource(doctorTypeWrapper.value.stringRes),
        label = stringResource(R.string.doctor_type),
        modifier = Modifier.padding(bottom = Sizes.fieldBottomMargin()),
        isError = doctorTypeWrapper.isFlagged(),
        errorText = stringResource(doctorTypeWrapper.errorRes),
        onItemChangedListener = { onItemChangedListener(it as DoctorType) }
    )
}
