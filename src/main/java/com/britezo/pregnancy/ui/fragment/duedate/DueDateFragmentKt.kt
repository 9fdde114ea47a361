/*
 * Renders a due-date calculator screen in Compose from the page and dialog state flows of a
 * DueDateViewModel. showDueDateCalculatorPage collects uiState and shows a spinner, an error
 * alert, the calculator form or a post-save step. showDialogs is composed separately: it watches
 * dialogState and turns each dialog state into a fragment dialog shown through the given
 * FragmentManager, or into an inline info dialog. Form fields are read-only and forward taps to
 * view model handlers. Picker results travel back through callbacks carried inside the dialog
 * state data. After a save, the post-success step marks the worker finished and triggers the
 * settings worker and the notification refresh.
 */
package com.britezo.pregnancy.ui.fragment.duedate

import analytics.Analytics
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.dordevan.branding.theme.AppColors
import com.dordevan.branding.theme.AppSpacing
import com.dordevan.branding.theme.AppText
import com.dordevan.branding.theme.views.AccentPaleHeading
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.DropdownSelector
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.HorizontalDivider
import com.dordevan.branding.theme.views.LabeledSwitch
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.SummaryError
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.dordevan.branding.theme.views.dropdownTrailingIcon
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.fragment.WeekPickerFragment
import com.britezo.ovia.utils.IntentUtils
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogUiState
import com.britezo.ovia.viewmodel.PageUiState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.enums.IvfTransferType
import dates.AppointmentFormatter
import formatting.HtmlFormatter
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Entry composable for the page. It recomposes whenever uiState emits and chooses a view from the
 * current value. Page states other than Loading, Error and Content render nothing.
 */
@Composable
fun showDueDateCalculatorPage(viewModel: DueDateViewModel) {
    when (val state = viewModel.uiState.collectAsState().value) {
        PageUiState.Loading -> ProgressIndicator()
        is PageUiState.Error -> showError()
        is PageUiState.Content -> {
            // Content can carry other data types besides the two handled here. Those fall to the
            // empty else branch, which leaves the page blank.
            val content = state.data
            when (content) {
                is CalculatorState -> showDueDateCalculatorContent(content.calculatorState, viewModel)
                is PostSuccessState -> showPostSuccess(viewModel)
                else -> {}
            }
        }
        else -> {}
    }
}

/**
 * Both error details are passed as null, so the resolved error has no specific cause. The message
 * is force-unwrapped, so the resolver must return a non-null message or composition throws.
 */
@Composable
fun showError() {
    val error = ErrorUtils.resolveError(LocalContext.current, null, null)
    AlertDialog(
        message = error.message!!,
        title = error.title
    )
}

/**
 * Acts only when dialogState is Showing and carries a non-null dialog. Three of the four dialog
 * kinds are fragments shown through fragmentManager. The info dialog is composed inline and clears
 * the dialog state when dismissed.
 */
@Composable
fun showDialogs(
    viewModel: DueDateViewModel,
    fragmentManager: FragmentManager
) {
    val dialogState = viewModel.dialogState.collectAsState().value
    (dialogState as? DialogUiState.Showing)?.dialog?.let {
        when (it) {
            is WeeksPregnantState -> showWeeksPregnantDialog(it, fragmentManager)
            is DatePickerState -> showDatePickerDialog(it, fragmentManager)
            is ApplyChangesState -> showApplyChangesDialog(it, fragmentManager)
            is InfoDialogState -> showDueDateInfoDialog(resetDialogState = { viewModel.resetDialogState() })
        }
    }
}

/**
 * model defaults to null so the form can be composed without a view model. Every handler is
 * invoked through ?., so with no model each tap does nothing.
 */
@Composable
private fun showDueDateCalculatorContent(
    state: DueDateCalculatorState,
    model: DueDateViewModel? = null
) {
    // Remembered so the summary's animation state and focus request survive recompositions. A new
    // instance would restart the expand animation on every frame.
    val errorSummaryVisibleState = remember { MutableTransitionState(false) }
    val errorSummaryFocusRequested = remember { mutableStateOf(false) }
    // Keyed on hasErrors, so this runs only when the flag changes. A change to true makes the
    // summary visible and requests focus on it. A change to false resets nothing here; the summary
    // simply stops being composed below.
    LaunchedEffect(state.hasErrors) {
        if (state.hasErrors) {
            errorSummaryVisibleState.targetState = true
            errorSummaryFocusRequested.value = true
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        // The message list is rebuilt on every composition in a fixed field order. For example, if
        // dueDate and lastMenstrualPeriod both have errors, the summary lists the due-date message
        // first and the LMP message second.
        if (state.hasErrors) {
            val errors = mutableListOf<String>()
            if (state.dueDate.hasError) {
                errors.add(stringResource(R.string.please_enter_estimated_due_date))
            }
            if (state.transferType.hasError) {
                errors.add(stringResource(R.string.please_enter_transfer_type))
            }
            if (state.transferDate.hasError) {
                errors.add(stringResource(R.string.please_select_transfer_date))
            }
            if (state.weeksPregnant.hasError) {
                errors.add(stringResource(R.string.please_enter_weeks_pregnant))
            }
            if (state.lastMenstrualPeriod.hasError) {
                errors.add(stringResource(R.string.please_enter_lmp))
            }
            if (state.conceptionDate.hasError) {
                errors.add(stringResource(R.string.please_enter_doc))
            }
            ErrorSummary(
                errors = errors,
                visibilityState = errorSummaryVisibleState,
                requestFocus = errorSummaryFocusRequested,
                modifier = Modifier.padding(
                    start = AppSpacing.sectionMargin,
                    end = AppSpacing.sectionMargin,
                    bottom = AppSpacing.smallSpacing
                )
            )
        }
        HorizontalDivider(Modifier.padding(vertical = AppSpacing.fieldSpacing, horizontal = AppSpacing.sectionMargin))
        // The info icon calls onInfoClick. The info dialog itself appears through showDialogs once
        // the view model sets the matching dialog state.
        AccentPaleHeading(
            text = stringResource(R.string.enter_due_date),
            icon = {
                IconButton(
                    onClick = { model?.onInfoClick() },
                    modifier = Modifier.then(Modifier.size(18.dp))
                ) { DueDateIconContent() }
            }
        )
        Column(
            modifier = Modifier.padding(horizontal = AppSpacing.contentPadding, vertical = AppSpacing.smallSpacing)
        ) {
            Text(
                text = stringResource(R.string.enter_or_calculate_due_date),
                style = AppColors.bodyTextStyle
            )
            // A null date shows the localized "select" text. Otherwise the date is formatted in
            // the device locale's MEDIUM style, so the exact text depends on the locale.
            val selectedDate = state.dueDate.value
            val formattedDate = selectedDate?.format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            ) ?: stringResource(R.string.select)
            // The field is read-only but clickable. Tapping it and tapping its trailing icon both
            // call onDueDateClick, so neither path edits the text directly.
            PrimaryTextField(
                value = formattedDate,
                label = stringResource(R.string.estimated_due_date),
                readOnly = true,
                error = state.dueDate.hasError,
                errorMessage = stringResource(R.string.please_enter_estimated_due_date),
                trailingIcon = dropdownTrailingIcon(false) { model?.onDueDateClick() },
                modifier = Modifier
                    .padding(
                        top = AppSpacing.smallSpacing,
                        bottom = AppSpacing.sectionMargin
                    )
                    .fillMaxWidth(),
                clickable = true,
                onClick = { model?.onDueDateClick() }
            )
            // The extra space is added only when the field has no error.
            if (!state.dueDate.hasError) {
                Spacer(Modifier.height(AppSpacing.fieldSpacing))
            }
        }
        AccentPaleHeading(
            text = stringResource(R.string.pregnancy_calculator)
        )
        Column(
            modifier = Modifier.padding(horizontal = AppSpacing.contentPadding, vertical = AppSpacing.smallSpacing)
        ) {
            Text(text = stringResource(R.string.dates_may_differ))
            // The switch only forwards the new value. The transfer fields below read their own
            // isVisible flags rather than isIvf, so their visibility follows whatever the view
            // model sets.
            LabeledSwitch(
                checked = state.isIvf,
                onCheckedChange = { model?.onIvfChanged(it) },
                modifier = Modifier.padding(top = AppSpacing.mediumSpacing),
                text = stringResource(R.string.ivf_pregnancy),
            )
            // Expands and shrinks vertically as transferType.isVisible changes, so the fields
            // below slide instead of jumping.
            AnimatedVisibility(
                visible = state.transferType.isVisible,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                // One item is built for each IvfTransferType value, pairing its label with its
                // value inside a SummaryError. The selected label comes from fromInt of the stored
                // value; a null or unmatched value falls back to the "select" text.
                DropdownSelector(
                    items = IvfTransferType.values().map { transferType ->
                        SummaryError(
                            stringResource(transferType.stringResId),
                            transferType.value
                        )
                    },
                    selectedItem = stringResource(
                        IvfTransferType.fromInt(state.transferType.value)?.stringResId
                            ?: R.string.select
                    ),
                    label = stringResource(R.string.type_of_transfer),
                    onItemSelected = { model?.onTransferTypeSelected(it) },
                    modifier = Modifier
                        .padding(
                            top = AppSpacing.fieldSpacing,
                            bottom = AppSpacing.fieldSpacing
                        )
                        .fillMaxWidth(),
                    readOnly = true,
                    error = state.transferType.hasError,
                    errorMessage = stringResource(R.string.please_select_transfer_type)
                )
            }
            AnimatedVisibility(
                visible = state.transferDate.isVisible,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                // Same null-to-"select" and MEDIUM-style formatting as the due date field, applied
                // to the transfer date.
                val selectedDate = state.transferDate.value
                val formattedDate = selectedDate?.format(
                    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                ) ?: stringResource(R.string.select)
                PrimaryTextField(
                    value = formattedDate,
                    label = stringResource(R.string.date_of_transfer),
                    readOnly = true,
                    error = state.transferDate.hasError,
                    errorMessage = stringResource(R.string.please_select_transfer_date),
                    trailingIcon = dropdownTrailingIcon(false) { model?.onTransferDateClick() },
                    modifier = Modifier
                        .padding(bottom = AppSpacing.fieldSpacing)
                        .fillMaxWidth(),
                    clickable = true,
                    onClick = { model?.onTransferDateClick() }
                )
            }
            // A non-null weeksPregnant value is formatted by AppointmentFormatter with the pattern
            // "%d %s | %d %s": two number-and-unit pairs separated by a bar. A null value shows
            // "select".
            val weeksDays =
                state.weeksPregnant.value?.let {
                    AppointmentFormatter.formatWeeksAndDays(
                        it,
                        "%d %s | %d %s",
                        LocalContext.current.resources
                    )
                }
                    ?: stringResource(R.string.select)
            PrimaryTextField(
                value = weeksDays,
                label = stringResource(R.string.weeks_pregnant),
                readOnly = true,
                error = state.weeksPregnant.hasError,
                errorMessage = stringResource(R.string.please_enter_weeks_pregnant),
                trailingIcon = dropdownTrailingIcon(false) { model?.onWeeksPregnantClick() },
                modifier = Modifier
                    .padding(bottom = AppSpacing.fieldSpacing)
                    .fillMaxWidth(),
                clickable = true,
                onClick = { model?.onWeeksPregnantClick() }
            )
            // The last menstrual period uses the same null-to-"select" and MEDIUM formatting as
            // the other date fields.
            val lmpDate = state.lastMenstrualPeriod.value
            val formattedLmpDate = lmpDate?.format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            ) ?: stringResource(R.string.select)
            PrimaryTextField(
                value = formattedLmpDate,
                label = stringResource(R.string.last_menstrual_period),
                readOnly = true,
                error = state.lastMenstrualPeriod.hasError,
                errorMessage = stringResource(R.string.please_enter_lmp),
                trailingIcon = dropdownTrailingIcon(false) { model?.onLmpClick() },
                modifier = Modifier
                    .padding(bottom = AppSpacing.fieldSpacing)
                    .fillMaxWidth(),
                clickable = true,
                onClick = { model?.onLmpClick() }
            )
            // The conception date is formatted the same way. This is the last field, so it has no
            // bottom padding before the button.
            val docDate = state.conceptionDate.value
            val formattedDocDate = docDate?.format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            ) ?: stringResource(R.string.select)
            PrimaryTextField(
                value = formattedDocDate,
                label = stringResource(R.string.date_of_conception),
                readOnly = true,
                error = state.conceptionDate.hasError,
                errorMessage = stringResource(R.string.please_enter_doc),
                trailingIcon = dropdownTrailingIcon(false) { model?.onConceptionDateClick() },
                modifier = Modifier
                    .fillMaxWidth(),
                clickable = true,
                onClick = { model?.onConceptionDateClick() }
            )
            // Save only calls onSaveClick. Any validation result comes back through state as
            // hasError flags, which drive the summary and the per-field errors above.
            PrimaryButton(
                text = stringResource(R.string.save),
                onClick = { model?.onSaveClick() },
                modifier = Modifier
                    .padding(horizontal = AppSpacing.mediumSpacing, vertical = AppSpacing.largeSpacing)
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * The title is resolved outside the effect because stringResource is composable and cannot be
 * called inside the LaunchedEffect block, which is a non-composable suspend lambda.
 */
@Composable
private fun showWeeksPregnantDialog(
    state: WeeksPregnantState,
    manager: FragmentManager
) {
    // The fragment is created and shown from an effect keyed on the state, so a recomposition while
    // the dialog state stays Showing does not call show() again.
    val title = stringResource(R.string.weeks_pregnant)
    LaunchedEffect(state) {
        WeekPickerFragment.newInstance(
            title = title,
            weeks = state.data.weeks,
            days = state.data.days,
            fromWeek = state.data.fromWeek,
        ).show(manager, "WeekPickerFragment")
    }
}

/**
 * Shows a fresh BrandedDatePickerDialog each time a new DatePickerState arrives. The chosen date
 * goes to the onDateSelected callback carried in the state, so the code that built the state
 * decides which field receives it.
 */
@Composable
private fun showDatePickerDialog(
    state: DatePickerState,
    manager: FragmentManager
) {
    LaunchedEffect(state) {
        BrandedDatePickerDialog(
            requestCodeCancel = state.data.requestCodeCancel,
            date = state.data.date,
            minDate = state.data.minDate,
            maxDate = state.data.maxDate,
            onDateSelected = state.data.onDateSelected
        ).build().show(manager, "BrandedDatePickerDialog")
    }
}

/**
 * Every text and label in this dialog is chosen by state.data.type, and each when covers both
 * ApplyChangesType cases.
 */
@Composable
private fun showApplyChangesDialog(
    state: ApplyChangesState,
    manager: FragmentManager
) {
    val updateTitleRes = when (state.data.type) {
        ApplyChangesType.UPDATE_WEEKS -> R.string.msg_we_recalculated_weeks
        ApplyChangesType.UPDATE_DUE_DATE -> R.string.msg_we_recalculated_due_date
    }
    // For UPDATE_DUE_DATE the subtitle is the date plus 280 days (40 weeks × 7), in LONG localized
    // style. For UPDATE_WEEKS it is the span from that date to today, formatted as two
    // number-and-unit pairs joined by "&".
    val updateSubTitle = when (state.data.type) {
        ApplyChangesType.UPDATE_DUE_DATE -> state.data.date
            .plusDays(280)
            .format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
            )
        ApplyChangesType.UPDATE_WEEKS -> AppointmentFormatter.formatPeriodBetween(
            state.data.date.atStartOfDay(),
            LocalDate.now().atStartOfDay(),
            "%d %s & %d %s",
            LocalContext.current.resources
        )
    }
    val positiveButtonTextRes = when (state.data.type) {
        ApplyChangesType.UPDATE_WEEKS -> R.string.update_my_weeks
        ApplyChangesType.UPDATE_DUE_DATE -> R.string.update_my_due_date
    }
    val negativeButtonTextRes = when (state.data.type) {
        ApplyChangesType.UPDATE_WEEKS -> R.string.dont_update_my_weeks
        ApplyChangesType.UPDATE_DUE_DATE -> R.string.dont_update_my_due_date
    }
    // The title is resolved here, and the subtitle above uses LocalContext, because both are
    // composable reads that cannot happen inside the effect block.
    val updateTitle = stringResource(updateTitleRes)
    // Keyed on state, so the dialog is shown once for each new ApplyChangesState. The two
    // callbacks are wrapped in lambdas that call the ones stored in state.data.
    LaunchedEffect(state) {
        ApplyChangesDialog(
            updateTitle,
            updateSubTitle!!,
            positiveButtonTextRes,
            negativeButtonTextRes,
            { state.data.onUpdate() }
        ) { state.data.onDontUpdate() }
            .show(manager, "ApplyChangesDialog")
    }
}

/**
 * Builds an inline branded dialog explaining the due date. Dismissing it calls resetDialogState,
 * so showDialogs stops composing it on the next state emission.
 */
@Composable
private fun showDueDateInfoDialog(resetDialogState: () -> Unit) {
    // The event is logged from an effect, so it fires once when this dialog enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        Analytics.logEvent("DDViewCITapped")
    }
    // The context is captured during composition because onLinkClick runs later from a click,
    // outside composition, where LocalContext.current cannot be read.
    val context = LocalContext.current
    // The bold_text placeholder in the HTML resource is filled with the literal marker "[bold]".
    // The resulting plain string is then passed, together with the bold phrase, to
    // AppText.boldText.
    val body = HtmlFormatter.from(
        LocalContext.current.resources,
        R.string.due_date_info
    ).put(
        "bold_text",
        "[bold]"
    ).format().toString()
    val bodyAppText = AppText.boldText(
        body,
        stringResource(R.string.due_date_info_bold_text)
    )
    // The call-to-action link opens through IntentUtils using the context captured above, with the
    // clicked link passed in as it.
    BrandedDialog(
        title = stringResource(R.string.enter_due_date),
        body = bodyAppText,
        onDismiss = resetDialogState,
        cta = stringResource(R.string.due_date_info_link_text),
        ctaHref = "https://www.pregnancy-guide.example/guide/10171/calculating-babys-due-date/",
        onLinkClick = { IntentUtils.openUrl(context, it) }
    )
}

/**
 * These calls run in an effect, so recomposition while PostSuccessState is shown does not
 * repeat them. setWorkerFinished(true) is set before the worker is enqueued.
 */
@Composable
private fun showPostSuccess(viewModel: DueDateViewModel) {
    // The spinner stays on screen while the effect runs; nothing in this composable moves the page
    // out of PostSuccessState.
    ProgressIndicator()
    // The context is read during composition because the effect block below cannot read
    // LocalContext.current.
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        viewModel.setWorkerFinished(true)
        BaseSettingsWorker.enqueue(context)
        // The run scope calls both service functions with the application context, so the work is
        // not tied to this screen's activity. An immediate refresh happens first, then a later
        // refresh is scheduled.
        LocalNotificationRefreshService.run {
            refreshNow(context.applicationContext)
            scheduleRefresh(context.applicationContext)
        }
    }
}
