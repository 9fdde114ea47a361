package com.dordevan.cyvalor.viewmodel

import com.britezo.ovia.viewmodel.DialogsBase
import com.britezo.ovia.viewmodel.ViewState
import com.dordevan.cyvalor.data.model.BirthReportState
import java.time.LocalTime

/*
 * What the birth report screen (CyvaLorFragment) shows, written for the build from its reads: the
 * content states come in ScreenState.ContentState, the dialogs in DialogState.AboutDialogShown.
 */

/** The form, filled from the last report sent when there is one. */
internal class BirthState(val model: BirthReportState) : ViewState

/** The report was sent. */
data object DoneState : ViewState

/** The report was taken back; the screen hands over to the main screen. */
data object ExitState : ViewState

/** What the date picker opens with: [datePicked] gets the chosen day (UTC millis). */
class DateDialogParams(
    val datePicked: (Long) -> Unit,
    val maxDate: Long?,
)

class DateDialogState(val params: DateDialogParams) : DialogsBase

/**
 * What the time picker opens with: [timePicked] gets the chosen hour and minute, [fieldLabel] is the
 * picker's title and [maxTime] the time it opens at.
 */
class TimeDialogParams(
    val timePicked: (hour: Int, minute: Int) -> Unit,
    val fieldLabel: String?,
    val maxTime: LocalTime,
)

class TimeDialogState(val params: TimeDialogParams) : DialogsBase

/** Sending or taking back the report failed. */
data object ErrorDialogState : DialogsBase

/** What ScreenTypeAction runs for a button: leave the report for the main screen. */
data object ExitEvent : ViewState

/** What ScreenTypeAction runs for a button: send the report. */
data object SubmitEvent : ViewState
