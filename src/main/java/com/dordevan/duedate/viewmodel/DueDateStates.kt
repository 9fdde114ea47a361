package com.dordevan.duedate.viewmodel

import calculator.CalculatorUiState
import com.britezo.ovia.ui.dialogs.DatePickerDialog
import com.britezo.ovia.ui.fragment.WeekPickerFragment
import com.britezo.ovia.viewmodel.ViewState
import com.britezo.pregnancy.ui.fragment.duedate.ApplyChangesType
import java.time.LocalDate

/** The calculator form is shown. */
class CalculatorState(val uiState: CalculatorUiState) : ViewState

/** The dates were saved. */
object PostSuccessState : ViewState

/** The date picker described by data is shown. */
class DatePickerState(val data: DatePickerDialog)

/** The weeks pregnant picker described by data is shown. */
class WeeksPregnantState(val data: WeekPickerState)

/** The weeks pregnant picker: its preselected weeks and days, its lowest week and its listener. */
class WeekPickerState(
    val currentWeek: Int,
    val currentDay: Int,
    val listener: WeekPickerFragment.DurationListener,
    val minWeeks: Int = 0,
)

/** The question whether a new date also moves the other dates is shown. */
class ApplyChangesState(val data: ApplyChangesAction)

/** The new start date, which question it asks and what each answer does. */
class ApplyChangesAction(
    val changesType: ApplyChangesType,
    val date: LocalDate,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit,
)

/** The dialog that tells how the due date is calculated is shown. */
object DueDateInfoState
