package com.dordevan.profile.fertility.postpartum

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.DeliveryType
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.dordevan.profile.fertility.TrackPeriod
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.britezo.pregnancy.R

/**
 * The postpartum questions: delivery date ("yyyy-MM-dd"), delivery type, whether the period is
 * tracked and, when it is, the cycle questions. Each question's payload is the property id it is
 * saved under, its index the string the error summary shows for it, and its rule says when its
 * answer is given.
 */
class PostpartumModel(
    deliveryDate: String,
    deliveryType: DeliveryType,
    trackPeriod: TrackPeriod,
    cycleType: CycleType,
    cycleLength: Int,
    periodLength: Int
) : SettingsModel() {

    val deliveryDate: QuestionItemState<String> = QuestionItemState(
        deliveryDate, index = R.string.postpartum_settings_delivery_date_question_label, payload = 325
    ).apply { visibilityRule = { value.isNotEmpty() } }

    val deliveryType: QuestionItemState<DeliveryType> = QuestionItemState(
        deliveryType, index = R.string.postpartum_settings_delivery_type_question_label, payload = 324
    ).apply { visibilityRule = { value != DeliveryType.UNSPECIFIED } }

    val trackPeriod: QuestionItemState<TrackPeriod> = QuestionItemState(
        trackPeriod, index = R.string.fertility_track_period, payload = 323
    ).apply { visibilityRule = { value != TrackPeriod.UNSPECIFIED } }

    val cycleType: QuestionItemState<CycleType> = QuestionItemState(
        cycleType, index = R.string.cycleTypeTitle, payload = 13
    ).apply { visibilityRule = { value != CycleType.UNSPECIFIED } }

    /** -1 marks a length not answered yet. */
    val cycleLength: QuestionItemState<Int> = QuestionItemState(
        cycleLength, index = R.string.cycleLengthTitle, payload = 36
    ).apply { visibilityRule = { value != -1 } }

    val periodLength: QuestionItemState<Int> = QuestionItemState(
        periodLength, index = R.string.periodLengthTitle, payload = 37
    ).apply { visibilityRule = { value != -1 } }

    val periodDates: QuestionItemState<List<CalendarDay>> = QuestionItemState(
        listOf<CalendarDay>(), index = R.string.periodDates, payload = 10
    ).apply { visibilityRule = { value.isNotEmpty() } }

    /** Ticked when the user does not know the days of the last period. */
    val datesUnknown = mutableStateOf(false)

    /** Set when a save found unanswered questions; the error summary shows then. */
    var hasErrors by mutableStateOf(false)

    /** The questions a save checks and sends. */
    var activeQuestions: List<QuestionItemState<*>>
        get() = wrappers
        set(value) {
            wrappers = value
        }

    /** The questions asked only while the period is tracked. */
    val cycleQuestions: List<QuestionItemState<*>> =
        listOf(this.cycleType, this.cycleLength, this.periodLength, periodDates)

    val allQuestions: List<QuestionItemState<*>> =
        listOf(this.deliveryDate, this.deliveryType, this.trackPeriod) + cycleQuestions
}
