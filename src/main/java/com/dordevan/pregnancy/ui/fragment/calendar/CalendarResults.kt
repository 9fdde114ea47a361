package com.dordevan.pregnancy.ui.fragment.calendar

import com.britezo.ovia.data.model.calendar.CalendarDataSection
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.viewmodel.ViewState
import com.dordevan.pregnancy.model.CalendarEntrySection

// What CalendarViewModel hands the calendar screen: the month's marks, the selected day's entry
// and data sections, and the outcome of deleting entries.

internal class CalendarDataResult(val info: result.CalendarDataResult) : ViewState

internal class CalendarLoadResult(
    val sections: Pair<List<CalendarEntrySection>, List<CalendarDataSection>>,
) : ViewState

internal class DeleteDataResult(val result: Pair<PropertiesStatus?, RestError?>) : ViewState
