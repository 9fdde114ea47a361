/*
 * Renders the due date calculator screen in Jetpack Compose, along with the dialogs that edit its
 * fields. DueDateCalculatorPage collects the view model's state flow and draws one of four things:
 * a spinner, an error alert, the calculator form or the post-save step. Dialogs separately
 * collects the progress flow and shows whichever picker or confirmation it holds. The form fields
 * are read-only, so values change only through the view model's click handlers, which open pickers
 * whose callbacks return through the state data. Each platform dialog is shown from a
 * LaunchedEffect keyed on its state object, so it appears once per new state rather than on every
 * recomposition.
 */
package com.dordevan.duedate.ui

import analytics.Analytics
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import calculator.CalculatorUiState
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.getRegularAndBoldText
import com.dordevan.branding.theme.views.AccentPaleHeading
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DueDateIcon
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Switch
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.dordevan.branding.theme.views.textRequiredFields
import com.dordevan.branding.theme.views.WhatsThisInfoIcon
import com.dordevan.duedate.R
import com.dordevan.duedate.model.enums.IvfTransferType
import com.dordevan.duedate.viewmodel.ApplyChangesState
import com.britezo.pregnancy.ui.fragment.duedate.ApplyChangesType
import com.dordevan.duedate.viewmodel.CalculatorState
import com.dordevan.duedate.viewmodel.DatePickerState
import com.dordevan.duedate.viewmodel.DueDateInfoState
import com.dordevan.duedate.viewmodel.DueDateViewModel
import com.dordevan.duedate.viewmodel.PostSuccessState
import com.dordevan.duedate.viewmodel.WeeksPregnantState
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.fragment.WeekPickerFragment
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.squareup.phrase.Phrase
import time.DateHelper
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.collections.immutable.toPersistentList

@Composable
private fun ApplyChangesDialog(type: ApplyChangesState, fragmentManager: FragmentManager){
    // The three when expressions below all switch on the same changesType. A new ApplyChangesType
    // value must be added to all of them, or the file no longer compiles, because a when used as a
    // value must be exhaustive.
    val titleResId= when(type.data.changesType) {
        ApplyChangesType.UPDATE_WEEKS -> R.string.update_weeks_pregnant
        ApplyChangesType.UPDATE_DUE_DATE -> R.string.update_due_date
    }
    // For weeks, the body is the span from the chosen date to today, with both taken at start of
    // day. It is handed to DateHelper with a format holding two number and word pairs joined by an
    // ampersand.
    val body=when(type.data.changesType){
        ApplyChangesType.UPDATE_WEEKS -> DateHelper.formatWeeksBetween(
            type.data.date.atStartOfDay(),
            LocalDate.now().atStartOfDay(), "%d %s & %d %s", LocalContext.current.resources
        )
        // For a due date, the body adds 280 days to the chosen date and formats it in the long
        // localized style. A date chosen 10 days ago gives a due date 270 days from today.
        ApplyChangesType.UPDATE_DUE_DATE -> type.data.date.plusDays(280).format(
            DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
    }
    val positiveResId=when(type.data.changesType) {
        ApplyChangesType.UPDATE_WEEKS -> R.string.set_weeks_pregnant
        ApplyChangesType.UPDATE_DUE_DATE -> R.string.set_due_date
    }
    val negativeResId=when(type.data.changesType) {
        ApplyChangesType.UPDATE_WEEKS -> R.string.cancel_update_weeks
        ApplyChangesType.UPDATE_DUE_DATE -> R.string.cancel_update_due_date
    }
    // The fragment is built on every composition, but only the one captured when the effect below
    // starts is shown. Its buttons call back into the state's onConfirm and onCancel, which decide
    // what happens next.
    val fragment= ConfirmationDialogFragment(
        stringResource(titleResId),
        body, positiveResId,negativeResId,
        {type.data.onConfirm()},
        {type.data.onCancel()})
    // The tag lets the fragment manager find this confirmation dialog by name. It is shown once per
    // state from an effect, not on each composition.
    LaunchedEffect(type) { fragment.show(fragmentManager, "ApplyChangesDialog") }
}

@Composable
private fun DatePickerDialog(type:DatePickerState,fragmentManager: FragmentManager) {
    // minDate and maxDate bound which dates the picker offers. The chosen date goes to
    // onDateSelected and is not stored here. It is shown once per state from an effect.
    LaunchedEffect(type) {
        // Unlike the confirmation dialog above, this picker is built inside the effect.
        // Recompositions that keep the same state therefore create no dialog object at all.
        BrandedDatePickerDialog(
            titleResId = type.data.title,
            selectedDateMillis = type.data.initialDate,
            maxDateMillis = type.data.maxDate,
            minDateMillis = type.data.minDate,
            onPositiveListener = type.data.onDateSelected,
        ).create().show(fragmentManager, "BrandedDatePickerDialog")
    }
}
/**
 * Shows the dialog named by the view model's progress flow, which runs independently of the page
 * state collected in DueDateCalculatorPage. Only AboutDialogShown values open anything; other
 * progress values and unlisted dialog types render nothing.
 */
@Composable
fun Dialogs(viewModel: DueDateViewModel, fragmentManager: FragmentManager){
    // collectAsState reads the flow's current value, so each new progress value recomposes Dialogs
    // and can swap which dialog is shown.
    val viewState = viewModel.progress.collectAsState().value
    if (viewState is DialogState.AboutDialogShown) {
        val type=viewState.dialog
        // Only the info dialog is given hideProgress here. The picker and confirmation dialogs
        // rely on the callbacks carried in their state data.
        when (type){
        is WeeksPregnantState -> WeeksPregnantDialog(type, fragmentManager)
        is DatePickerState -> DatePickerDialog(type, fragmentManager)
        is ApplyChangesState -> ApplyChangesDialog(type, fragmentManager)
        is DueDateInfoState -> DueDateInfoDialog {viewModel.hideProgress()}
        else -> {}
        }
    }
}
/**
 * Draws the calculator form from a CalculatorUiState snapshot and sends every user action to the
 * view model. The view model defaults to null; in that case every click, toggle and selection does
 * nothing, while the form still renders.
 */
@Composable
private fun DueDateCalculatorContent(model: CalculatorUiState, viewModel: DueDateViewModel? = null) {
    // State for validation
    val errorSummaryVisibleState = remember { MutableTransitionState(false) }
    // Passed to ErrorSummary together with the transition state, so the summary can take focus
    // once it is shown.
    val errorSummaryFocusRequested = remember { mutableStateOf(false) }

    // Shows and focuses the error summary once the form reports errors
    LaunchedEffect(model.hasErrors) {
        // Only raises the flags; nothing in this file lowers them. The effect is keyed on
        // hasErrors, so it runs again each time the flag changes, and a switch back to true sets
        // the flags again.
        if (model.hasErrors) {
            errorSummaryVisibleState.targetState = true
            errorSummaryFocusRequested.value = true
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()), // Enables scrolling
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (model.hasErrors) {
            // Rebuilt on every composition in the same top-to-bottom order as the fields. If only
            // weeks pregnant and due date fail, the summary lists exactly those two labels, in
            // that order.
            val errorMessages = mutableListOf<String>()

            // Add error messages based on field validation states
            if (model.lastPeriodDate.hasError) errorMessages.add(stringResource(R.string.last_period_date))
            // Most summary entries reuse the string each field shows as its own error text. The
            // transfer type is the exception: it uses its label here and a separate error string
            // on the dropdown.
            if (model.ivfTransferType.hasError) errorMessages.add(stringResource(R.string.ivf_transfer_type_label))
            if (model.ivfTransferDate.hasError) errorMessages.add(stringResource(R.string.ivf_transfer_date))
            if (model.weeksPregnant.hasError) errorMessages.add(stringResource(R.string.weeks_pregnant))
            if (model.sonogramDate.hasError) errorMessages.add(stringResource(R.string.sonogram_dating_date))
            if (model.dueDate.hasError) errorMessages.add(stringResource(R.string.add_due_date))

            ErrorSummary(
                errorMessages = errorMessages,
                focusRequested = errorSummaryFocusRequested,
                visibleState = errorSummaryVisibleState,
                modifier = Modifier
                    .padding(
                        start = Sizes.horizontalMargin(),
                        end = Sizes.horizontalMargin(),
                        bottom = Sizes.verticalSpacing()
                    )
            )
        }

        textRequiredFields(modifier = Modifier.padding(
            horizontal = Sizes.horizontalMargin(),
            vertical = Sizes.fieldSpacing()
            )
        )

        // The info icon asks the view model for the due date explanation. Dialogs shows
        // DueDateInfoDialog when the progress flow holds DueDateInfoState.
        AccentPaleHeading(stringResource(id = R.string.pregnancy_due_date)) {
            WhatsThisInfoIcon(
                "",
                { viewModel?.showDueDateInfo() },
                fullContentDesc = stringResource(id = R.string.tell_me_more)
            )
        }

        Column(
            modifier = Modifier
                .padding(horizontal = Sizes.contentPadding(), vertical = Sizes.verticalSpacing()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Last period input
            Text(
                text = stringResource(R.string.last_period_prompt),
                style = AppTypography.labelStyle()
            )
            // Read-only: tapping the field and tapping its calendar icon both call onLmpClicked,
            // so the date changes only through the picker that call leads to. A null date shows
            // the empty_string resource.
            PrimaryTextField(
                value = model.lastPeriodDate.value?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                    ?: stringResource(id = R.string.empty_string),
                label = stringResource(R.string.last_period_label),
                modifier = Modifier
                    .padding(
                        bottom = Sizes.horizontalMargin(),
                        top = Sizes.verticalSpacing()
                    )
                    .fillMaxWidth(),
                markRequired = true,
                trailingIcon = DueDateIcon(false) {
                    viewModel?.onLmpClicked()
                },
                isError = model.lastPeriodDate.hasError,
                errorText = stringResource(R.string.last_period_date),
                readOnly = true,
                onClick = {viewModel?.onLmpClicked()},
            )
            // The extra gap below the field is added only when it shows no error.
            if (!model.lastPeriodDate.hasError) {
                Spacer(modifier = Modifier.height(Sizes.fieldSpacing()))
            }
        }

        AccentPaleHeading(stringResource(id = R.string.additional_info_heading))

        Column(
            modifier = Modifier
                .padding(horizontal = Sizes.contentPadding(), vertical = Sizes.verticalSpacing()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // IVF period
            Text(
                text = stringResource(id = R.string.ivf_toggle_message)
            )
            // The switch reflects model.isIvf and reports every toggle to setIvfTransfer. Whether
            // the transfer fields below appear is decided by their own isVisible flags in the
            // model, not by this switch directly.
            Switch(
                checked = model.isIvf,
                onCheckedChange = { viewModel?.setIvfTransfer(it) },
                modifier = Modifier.padding(top = Sizes.smallSpacing()),
                text = stringResource(R.string.ivf_toggle_label)
                )

            // IVF transfer type options - the animation occurs when showing/hiding
            AnimatedVisibility(
                visible = model.ivfTransferType.isVisible,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                // Each option pairs an IvfTransferType's string with its value. The current
                // selection is found by passing model.ivfTransferType.value to fromValue, falling
                // back to the empty_string resource when that value is null or matches no type.
                // The listener casts the chosen item's value to Int before passing it to
                // setTransferType.
                DropdownMenu(
                    items = IvfTransferType.entries.map { type ->
                        DropdownItem(stringResource(type.stringResId), type.value)
                    }.toPersistentList(),
                    value = stringResource(
                        IvfTransferType.fromValue(model.ivfTransferType.value)?.stringResId
                            ?: R.string.empty_string
                    ),
                    label = stringResource(R.string.select_option),
                    modifier = Modifier
                        .padding(top = Sizes.fieldSpacing(), bottom = Sizes.fieldSpacing())
                        .fillMaxWidth(),
                    isError = model.ivfTransferType.hasError,
                    errorText = stringResource(R.string.ivf_transfer_type_error),
                    markRequired = true,
                    onItemChangedListener = { viewModel?.setTransferType(it as Int) },
                )
            }
            // Like the transfer type dropdown, this field expands and shrinks with the model's
            // isVisible flag for the transfer date.
            AnimatedVisibility(
                visible = model.ivfTransferDate.isVisible,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                PrimaryTextField(
                    value = model.ivfTransferDate.value?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                        ?: stringResource(id = R.string.empty_string),
                    label = stringResource(R.string.ivf_transfer_date_label),
                    modifier = Modifier
                        .padding(bottom = Sizes.fieldSpacing())
                        .fillMaxWidth(),
                    markRequired = true,
                    trailingIcon = DueDateIcon(false) {
                        viewModel?.onTransferDateClicked()
                    },
                    isError = model.ivfTransferDate.hasError,
                    errorText = stringResource(R.string.ivf_transfer_date),
                    readOnly = true,
                    onClick = {viewModel?.onTransferDateClicked()},
                )
            }
            // Weeks pregnant
            val weeksPregnantFormat = "%d %s | %d %s"

            // Weeks pregnant puts a pipe between its week and day parts, while the confirmation
            // dialog joins them with an ampersand. Both go through DateHelper with the current
            // resources.
            PrimaryTextField(
                value = model.weeksPregnant.value
                    ?.let { DateHelper.formatWeeksAndDays(it, weeksPregnantFormat, LocalContext.current.resources) }
                    ?: stringResource(id = R.string.empty_string),
                label = stringResource(R.string.weeks_pregnant_label),
                modifier = Modifier
                    .padding(bottom = Sizes.fieldSpacing())
                    .fillMaxWidth(),
                markRequired = true,
                trailingIcon = DueDateIcon(false) {
                    viewModel?.onGestationalAgeClicked()
                },
                isError = model.weeksPregnant.hasError,
                errorText = stringResource(R.string.weeks_pregnant),
                readOnly = true,
                onClick = {viewModel?.onGestationalAgeClicked()},
            )
            // Both the sonogram field and its icon call onConceptionDateClicked when tapped.
            PrimaryTextField(
                value = model.sonogramDate.value?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                    ?: stringResource(id = R.string.empty_string),
                label = stringResource(R.string.sonogram_date_label),
                modifier = Modifier
                    .padding(bottom = Sizes.fieldSpacing())
                    .fillMaxWidth(),
                markRequired = true,
                trailingIcon = DueDateIcon(false) {
                    viewModel?.onConceptionDateClicked()
                },
                isError = model.sonogramDate.hasError,
                errorText = stringResource(R.string.sonogram_dating_date),
                readOnly = true,
                onClick = {viewModel?.onConceptionDateClicked()},
            )
            // Due date
            PrimaryTextField(
                value = model.dueDate.value?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                    ?: stringResource(id = R.string.empty_string),
                label = stringResource(R.string.due_date_label),
                modifier = Modifier.fillMaxWidth(),
                markRequired = true,
                trailingIcon = DueDateIcon(false) {
                    viewModel?.onEstimatedDueDateClicked()
                },
                isError = model.dueDate.hasError,
                errorText = stringResource(R.string.add_due_date),
                readOnly = true,
                onClick = {viewModel?.onEstimatedDueDateClicked()}
            )

            // Save button
            PrimaryButton(
                text=stringResource(R.string.save),
                onClick = { viewModel?.postChanges() },
                modifier = Modifier
                    .padding(horizontal = Sizes.smallSpacing(), vertical = Sizes.buttonVerticalPadding())
                    .fillMaxWidth()
                )
        }
    }
}

/**
 * Entry point for the screen: it collects the view model's state flow and picks what to draw.
 * Loading shows a spinner and an error shows the alert. Content shows either the form or the
 * post-save step, and any other state or content type draws nothing.
 */
@Composable
fun DueDateCalculatorPage(viewModel: DueDateViewModel){
    val screenState = viewModel.state.collectAsState().value
   when(screenState){
       ScreenState.LoadingState -> ProgressIndicator()
       is ScreenState.ErrorState -> Error()
       is ScreenState.ContentState-> {
           val type = screenState.content
           // PostSuccessState replaces the form, so once it arrives the form is gone and only the
           // spinner from PostSuccess is drawn.
           when (type){
           is CalculatorState-> {
               val uiState = type.uiState
                   DueDateCalculatorContent(uiState, viewModel)
           }
           is PostSuccessState->PostSuccess(viewModel)
           else -> {}
           }
       }
       else -> {}
   }
}


/**
 * Explains how the due date is calculated. Confirming calls resetDialogState, which Dialogs wires
 * to the view model's hideProgress.
 */
@Composable
private fun DueDateInfoDialog(resetDialogState:()->Unit){
    // The event is logged from an effect, so it fires once when this dialog enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        Analytics.logEvent("DDViewCITapped")
    }
    val context = LocalContext.current
    // Phrase fills the bold_text key of the message with a literal marker. getRegularAndBoldText
    // then receives that string together with the bold_strings resource to build the styled body.
    val text = getRegularAndBoldText(
        Phrase.from(context.resources, R.string.due_date_dialog_message)
            .put("bold_text", "[bold]")
            .format()
            .toString(),
        stringResource(R.string.bold_strings))
    // Link taps inside the dialog are opened through LinkRouter with the current context.
    val onLinkClicked: (String) -> Unit = {
        LinkRouter.openUrl(context, it)
    }
    BrandedDialog(
        title = stringResource(R.string.pregnancy_due_date),
        body = text,
        onConfirm = resetDialogState,
        confirmText = (stringResource(R.string.okay_text)),
        link = "https://www.pregnancy-guide.example/guide/10171/calculating-babys-due-date/",
        onLinkClick = onLinkClicked
    )
}
/**
 * Builds alert content from ErrorUtils with the current context on each composition, then shows
 * its title and message.
 */
@Composable
fun Error() {
    val alertUiState = ErrorUtils.createErrorInfo(LocalContext.current)
    AlertDialog(
        title = alertUiState.getTitle(),
        text = alertUiState.getMessage()!!,
    )
}
/**
 * Runs after a successful save: it shows a spinner while the effect below does the follow-up work.
 */
@Composable
private fun PostSuccess(viewModel: DueDateViewModel){
    // These calls run in an effect, so they run when PostSuccess enters composition rather than
    // on each recomposition.
    ProgressIndicator()
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        // Marks the data as changed first, then schedules the settings worker, then refreshes
        // local notifications and schedules their periodic refresh. The last two steps use the
        // application context.
        viewModel.setDataChanged(true)
        BaseSettingsWorker.schedule(context)
        LocalNotificationRefreshService.refresh(context.applicationContext)
        LocalNotificationRefreshService.schedulePeriodic(context.applicationContext)
    }
}
/**
 * Opens the week and day picker for weeks pregnant. It starts from the state's current week and
 * day, applies the state's minimum weeks, and hands each pick to the listener from the state.
 */
@Composable
private fun WeeksPregnantDialog(type:WeeksPregnantState,fragmentManager: FragmentManager){
    val dialog=WeekPickerFragment.newInstance(title=stringResource(R.string.weeks_pregnant_label), initialWeeks =type.data.currentWeek,
        initialDays = type.data.currentDay, minWeeks = type.data.minWeeks, listener = type.data.listener)
    // Keyed on the state object like the other dialogs, so the picker is shown once per new
    // WeeksPregnantState even though the fragment is rebuilt on each composition.
    LaunchedEffect(type) { dialog.show(fragmentManager, "WeekPickerFragment") }
}
