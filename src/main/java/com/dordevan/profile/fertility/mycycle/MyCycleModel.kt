/*
 * Holds the form state for the cycle settings screen: a title, the switching-goals flag, a
 * save-enabled flag and a checkbox held in Compose state, and question items for period dates,
 * cycle type, cycle length and period length. Each item has a visibility rule, and wrappers2
 * groups all four so the view model can clear or recheck them together.
 */
package com.dordevan.profile.fertility.mycycle

import androidx.annotation.StringRes
import androidx.compose.runtime.mutableStateOf

import com.britezo.pregnancy.R
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.prolificinteractive.materialcalendarview.CalendarDay

class MyCycleModel(
    @StringRes val titleId: Int,
    cycleType: CycleType,
    cycleLength: Int,
    periodLength: Int,
    switchingGoals: Boolean
) : SettingsModel() {

    var switchingGoals = switchingGoals
        private set

    private val _isSaveEnabled = mutableStateOf(false)
    var isSaveEnabled: Boolean
        get() = _isSaveEnabled.value
        set(value) {
            _isSaveEnabled.value = value
        }
    var checkboxChecked = mutableStateOf(false)
        private set

    val selectedPeriodDates: QuestionItemState<List<CalendarDay>> =
        QuestionItemState<List<CalendarDay>>(listOf(), index = R.string.selectedPeriodDatesTitle, payload = 10).apply {
            // The dates item shows once dates are picked or the checkbox is ticked, which lets the
            // two inputs stand in for each other.
            visibilityRule = { value.isNotEmpty() || checkboxChecked.value }
        }
    val cycleType: QuestionItemState<CycleType> =
        QuestionItemState(cycleType, index = R.string.cycleTypeTitle, payload = 13).apply {
            visibilityRule = { value != null }
        }
    val cycleLength: QuestionItemState<Int> =
        QuestionItemState(cycleLength, cycleType != CycleType.NO_PERIOD, index = R.string.cycleLengthTitle, payload = 36).apply {
            visibilityRule = { value != -1 }
        }
    val periodLength: QuestionItemState<Int> =
        QuestionItemState(periodLength, index = R.string.periodLengthTitle, payload = 37).apply {
            visibilityRule = { value != -1 }
        }

    val wrappers2: List<QuestionItemState<*>> = listOf(
        selectedPeriodDates,
        this.cycleType,
        this.cycleLength,
        this.periodLength
    )

}
