/*
 * Holds the pregnancy due-date calculator's state: due date, last menstrual period (LMP),
 * conception date, IVF flag, transfer type and transfer date. Each picker pushes a dialog into
 * mutableProgress, and its callback turns the picked value into a new LMP. The private setters
 * derive the other dates from that LMP: conception at +14 days, due date at +280 days and transfer
 * at a per-type offset. If a value the user already has would be overwritten, an ApplyChanges
 * dialog asks first. updateState renders everything into mutableState, and postChanges validates
 * it, sends it to the server and stores it in AppPreferences only when the call succeeds.
 */
package com.dordevan.duedate.viewmodel

import analytics.Analytics
import app.main.AppPreferences
import app.util.epochMillisToLocalDate
import app.util.parseIsoDate
import app.util.toUtcEpochMillis
import calculator.CalculatorUiState
import com.britezo.pregnancy.ui.fragment.duedate.ApplyChangesType
import com.dordevan.duedate.model.enums.IvfTransferType
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.dialogs.DatePickerDialog
import com.britezo.ovia.ui.fragment.WeekPickerFragment
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.BaseErrorType
import com.britezo.ovia.viewmodel.FlaggedValue
import com.britezo.ovia.viewmodel.ScreenState
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.max
import kotlinx.coroutines.launch
import com.britezo.pregnancy.R
import timber.log.Timber

class DueDateViewModel(
    private val config: AppPreferences,
    private val restService: OviaRestService,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {
    /**
     * Read once from saved state. A missing key counts as a new pregnancy, so every date below
     * starts empty.
     */
    val isExistingPregnancy = savedStateHandle.get<Boolean>(
        "is_existing_pregnancy"
    ) ?: false

    /**
     * Set to true by loadData after the first render.
     */
    var isLoaded = false
    private var today: LocalDate? = null
    /**
     * Saved values are preloaded only when editing an existing pregnancy.
     */
    private var estimatedDueDate: LocalDate? = if (isExistingPregnancy) config.babyDueDate?.parseIsoDate() else null
    private var lmpDate = if (isExistingPregnancy) config.firstTrimesterStartDate else null
    /**
     * Not read from preferences. It is always derived as LMP plus 14 days, matching setLmpDate.
     */
    private var conceptionDate: LocalDate? = lmpDate?.plusDays(14)
    private var isIvfTransfer = if (isExistingPregnancy) config.isEmbryoTransferred else false
    private var type : Int? = if (isExistingPregnancy && isIvfTransfer) config.ivfTransferType else null
    private var transferDate : LocalDate? = if (isExistingPregnancy && isIvfTransfer) config.ivfTransferDate else null


    fun onConceptionDateClicked() {
        Analytics.logScreen("DDViewDOCTapped")
        // Every bound is measured from the cached day returned by today(), so all pickers agree on
        // the date even across midnight.
        val t: LocalDateTime = today().atStartOfDay()
        val minDate: Long = t.minusDays(280).toUtcEpochMillis()
        val chosenDate = conceptionDate?.atStartOfDay()?.toUtcEpochMillis() ?: t.toUtcEpochMillis()
        // Clamps the preselected date to no earlier than 280 days ago. For example, a stored
        // conception 300 days back opens the picker at 280 days back.
        val defaultDate = max(minDate, chosenDate)
        val maxDate = minOf(defaultDate, t.toUtcEpochMillis())
        // In this call the clamped value fills the dialog's default-date slot, minDate is the
        // lower bound and today is the upper bound, so no future date can be picked.
        mutableProgress.value = DialogState.AboutDialogShown(
            DatePickerState(
                DatePickerDialog(
                    R.string.dateOfConception,
                    maxDate,
                    minDate,
                    t.toUtcEpochMillis()
                ) { timestamp: Long ->
                    applyLmpDate(
                        epochMillisToLocalDate(timestamp).minusDays(14L)
                    )
                }
            )
        )
    }

    fun onTransferDateClicked() {
        val t: LocalDateTime = today().atStartOfDay()
        // The earliest allowed transfer depends on the transfer type's daysLowerLimit. If the type
        // is unknown, it falls back to 280 days.
        val minDate: Long = t.minusDays(IvfTransferType.fromValue(type)?.daysLowerLimit?.toLong() ?: 280L).toUtcEpochMillis()
        val chosenDate = transferDate?.atStartOfDay()?.toUtcEpochMillis() ?: t.toUtcEpochMillis()
        val defaultDate = max(minDate, chosenDate)
        val maxDate = minOf(defaultDate, t.toUtcEpochMillis())
        mutableProgress.value = DialogState.AboutDialogShown(
            DatePickerState(
                DatePickerDialog(
                    R.string.dateOfTransfer,
                    maxDate,
                    minDate,
                    t.toUtcEpochMillis()
                ) { timestamp: Long ->
                    transferDate = epochMillisToLocalDate(timestamp)
                    // transferDate is stored before the LMP is derived, so the callback needs the
                    // type to be set. For example, with type 2 (offset 19) a transfer 19 days
                    // after a given day yields that day as the LMP.
                    applyLmpDate(
                        transferDate!!.minusDays(getTransferOffsetDays())
                    )
                }
            )
        )
    }


    fun showDueDateInfo(){
        mutableProgress.value = DialogState.AboutDialogShown(
            DueDateInfoState
        )
    }
    fun onEstimatedDueDateClicked() {
        Analytics.logScreen("DDViewEDDTapped")
        val t: LocalDateTime = today().atStartOfDay()
        val minDate: Long = t.minusDays(14).toUtcEpochMillis()
        val maxDate: Long = t.plusDays(280).toUtcEpochMillis()
        val chosenDate = estimatedDueDate?.atStartOfDay()?.toUtcEpochMillis() ?: t.toUtcEpochMillis()
        // Unlike the other pickers, the due date may lie in the future. The default is clamped
        // into the range from 14 days ago to 280 days ahead.
        val defaultDate = minOf(max(minDate, chosenDate), maxDate)
        mutableProgress.value = DialogState.AboutDialogShown(
            DatePickerState(
                DatePickerDialog(
                    R.string.estimatedDueDate,
                    defaultDate,
                    minDate,
                    maxDate
                ) { timestamp: Long ->
                    val pickedDate = epochMillisToLocalDate(timestamp)
                    // Reverses setLmpAndEstimatedDate: LMP is the due date minus 280 days.
                    val newLmpDate = pickedDate.minusDays(280L)
                    // With no LMP yet there is nothing to overwrite, so both dates are set at
                    // once. Otherwise the user chooses between recalculating the weeks from the
                    // new date and keeping the LMP while storing only the due date.
                    if (lmpDate == null) {
                        setLmpAndEstimatedDate(newLmpDate)
                    } else {
                        mutableProgress.value = DialogState.AboutDialogShown(
                            ApplyChangesState(
                                ApplyChangesAction(
                                    ApplyChangesType.UPDATE_WEEKS,
                                    newLmpDate,
                                    { setLmpAndEstimatedDate(newLmpDate) },
                                    {
                                        estimatedDueDate = pickedDate
                                        updateState()
                                    }
                                )
                            )
                        )
                    }
                }
            )
        )
    }

    fun setIvfTransfer(ivfTransfer: Boolean) {
        this.isIvfTransfer = ivfTransfer
        // Turning IVF off drops the type and transfer date. Turning it on for an existing
        // pregnancy with a saved transfer restores the saved values.
        if(!isIvfTransfer) {
            transferDate = null
            type = null
        } else if(isExistingPregnancy && config.isEmbryoTransferred){
            type = config.ivfTransferType
            transferDate = config.ivfTransferDate
        }
        updateState()
    }

    fun setTransferType(type: Int) {
        this.type = type
        Analytics.logEventWithAttribute(
            "DDViewITypeTapped",
            "type",
            if (type == 1) {
                "3 day"
            } else if (type == 2) {
                "5 day"
            } else {
                "6 day"
            }
        )
        // Works as a three-way chain. If a transfer date exists, the LMP is recomputed from it
        // under the new offset. Otherwise, if an LMP exists, a transfer date is derived from it.
        // Otherwise the screen is just re-rendered. The elvis branches run only when the receiver
        // is null, because the run blocks return Unit.
        transferDate?.run {
            val newLmpDate = transferDate!!.minusDays(getTransferOffsetDays())
            applyLmpDate(newLmpDate)
        }?: lmpDate?.run {
            transferDate = lmpDate?.plusDays(getTransferOffsetDays())
            updateState()
        }?: updateState()
    }

    /**
     * Common sink for every picker except the due-date one. With no due date yet, both dates are
     * filled in. Otherwise the user chooses between recalculating the due date and keeping it
     * while updating only the LMP-derived dates.
     */
    private fun applyLmpDate(newLmpDate: LocalDate){
        if (estimatedDueDate == null) {
            setLmpAndEstimatedDate(newLmpDate)
        } else {
            mutableProgress.value = DialogState.AboutDialogShown(
                ApplyChangesState(
                    ApplyChangesAction(
                        ApplyChangesType.UPDATE_DUE_DATE,
                        newLmpDate,
                        { setLmpAndEstimatedDate(newLmpDate) },
                        { setLmpDate(newLmpDate)
                        // setLmpDate does not render, so this branch must call updateState itself.
                        updateState() }
                    )
                )
            )
        }
    }

    fun onLmpClicked() {
        Analytics.logScreen("DDViewLMPTapped")
        val t: LocalDateTime = today().atStartOfDay()
        val minDate: Long = t.minusDays(280).toUtcEpochMillis()
        val chosenDate = lmpDate?.atStartOfDay()?.toUtcEpochMillis() ?: t.toUtcEpochMillis()
        val defaultDate = max(minDate, chosenDate)
        val maxDate = minOf(defaultDate, t.toUtcEpochMillis())
        mutableProgress.value = DialogState.AboutDialogShown(
            DatePickerState(
                DatePickerDialog(
                    R.string.lastMenstrualPeriod,
                    maxDate,
                    minDate,
                    t.toUtcEpochMillis()
                ) { timestamp: Long ->
                    val newLmpDate = epochMillisToLocalDate(timestamp)
                    applyLmpDate(newLmpDate)
                }
            )
        )
    }

    fun onGestationalAgeClicked() {
        Analytics.logScreen("DDViewWPTapped")
        // A missing LMP opens the picker at 0 weeks 0 days. For example, 45 days since LMP opens
        // it at 6 weeks 3 days.
        val daysSinceLmp = daysSinceLmp?: 0
        mutableProgress.value = DialogState.AboutDialogShown(
            WeeksPregnantState(
                WeekPickerState(
                    daysSinceLmp / 7,
                    daysSinceLmp % 7,
                    object : WeekPickerFragment.DurationListener {
                        override fun onWeeksDaysSelected(weeks: Int, daysToSubtract: Int) {
                            // Turns the chosen weeks and days back into an LMP. For example, 6
                            // weeks 3 days gives 45 days before today.
                            val newToday = today().minusDays((weeks * 7 + daysToSubtract).toLong())
                            applyLmpDate(newToday)
                        }
                    }
                )
            )
        )
    }
    override fun onError(e: Exception, errorState: BaseErrorType?) {
        Timber.d(e)
        // Logs the exception and passes a null error type to the base class, so the errorState
        // argument is not forwarded.
        super.onError(e, null)
    }

    /** Shows the form; from then on the screen takes the settings-updated broadcast. */
    fun loadData() {
        updateState()
        isLoaded = true
    }

    private var dataChanged = false

    fun setDataChanged(changed: Boolean) {
        dataChanged = changed
    }

    /**
     * Each FlaggedValue marks a missing value as an error only when validate is true. The type is
     * required only when IVF is on, and the transfer date only when IVF is on and a type is
     * chosen. The third argument carries that same enablement.
     */
    fun updateState(validate: Boolean = false) {
        val isTransferDateEnabled = isIvfTransfer && type != null
        mutableState.value = ScreenState.ContentState(
            CalculatorState(
                CalculatorUiState(
                    FlaggedValue(estimatedDueDate, validate && estimatedDueDate == null),
                    FlaggedValue(lmpDate, validate && lmpDate == null),
                    FlaggedValue(conceptionDate, validate && conceptionDate == null),
                    FlaggedValue(daysSinceLmp, validate && daysSinceLmp == null),
                    isIvfTransfer,
                    FlaggedValue(type, validate && isIvfTransfer && type == null, isIvfTransfer),
                    FlaggedValue(transferDate, validate && isTransferDateEnabled && transferDate == null, isTransferDateEnabled),
                )

            )
        )

    }

    fun postChanges() {
        // Both strings are formatted before validation. A null date stays null rather than
        // becoming an empty string.
        val babyDueDate: String? = estimatedDueDate?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        val firstTrimesterStartDate: String? = lmpDate?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        updateState(validate = true)
        // The cast holds because updateState has just assigned a ContentState wrapping a
        // CalculatorState. The method returns without sending anything when validation flagged any
        // field.
        if (((mutableState.value as ScreenState.ContentState).type as CalculatorState).uiState.hasErrors) {
            return
        }
        val builder: UpdatableBuilder.Builder = UpdatableBuilder.Builder()
            .addBasicTimestampProperty(
                "202",
                babyDueDate,
                false
            )
            .addBasicTimestampProperty(
                "81",
                firstTrimesterStartDate,
                false
            )
            .addBasicTimestampProperty(
                "296",
                isIvfTransfer,
                false
            )

        var ivfTransferDate = ""
        // The transfer entry is added only when IVF is on. It carries the type as text and the
        // date, or an empty string if no transfer date is set.
        if (isIvfTransfer) {
            ivfTransferDate =
                if (transferDate != null) transferDate!!.format(
                    DateTimeFormatter.ofPattern("yyyy-MM-dd")
                ) else ""
            builder.addTimestampKeyValueProperty(
                "294",
                type.toString(),
                ivfTransferDate,
                true
            )
        }
        viewModelScope.launch {
            // Preferences are written only when the response reports success. The miscarriage flag
            // and baby birthday are cleared, and transfer fields are stored only for IVF, with a
            // null type saved as -1.
            safeNetworkCall { restService.updateDataCoroutine(builder.build()).takeIf { it.isSuccess }?.let { _->
                            config.isMiscarriageState = false
                            config.babyBirthday = null
                            config.babyDueDate = babyDueDate
                            config.setFirstTrimesterStartDate(firstTrimesterStartDate)
                            config.isEmbryoTransferred = isIvfTransfer
                            if(isIvfTransfer){
                                config.setIvfTransferDate(ivfTransferDate)
                                config.ivfTransferType = type?:-1
                            }
                            // Replaces the calculator content with the success state, which the
                            // screen can react to.
                            mutableState.value = ScreenState.ContentState(PostSuccessState)
                        } }
        }
 }

    /**
     * Updates the LMP-derived dates but leaves estimatedDueDate untouched and does not render.
     * Callers must call updateState afterwards.
     */
    private fun setLmpDate(newLmpDate: LocalDate) {
        this.lmpDate = newLmpDate
        this.conceptionDate = newLmpDate.plusDays(14)
        if (isIvfTransfer && type != null) {
            transferDate = newLmpDate.plusDays(getTransferOffsetDays())
        }
    }

    private fun setLmpAndEstimatedDate(newLmpDate: LocalDate) {
        this.lmpDate = newLmpDate
        // A due date 280 days (40 weeks) after the LMP, with conception 14 days after the LMP.
        this.estimatedDueDate = newLmpDate.plusDays(280L)
        this.conceptionDate = newLmpDate.plusDays(14)
        if (isIvfTransfer && type != null) {
            // The transfer date is recomputed only when IVF is on and a type is chosen. Otherwise
            // it keeps its previous value.
            transferDate = newLmpDate.plusDays(getTransferOffsetDays())
        }
        updateState()
    }


    // Days from the LMP date to the embryo transfer date for the selected transfer type
    private fun getTransferOffsetDays(): Long {
        // A null or unknown type yields 0, which would place the transfer date on the LMP itself.
        if (type == 1) {
            return 17L
        } else if (type == 2) {
            return 19L
        } else if (type == 3) {
            return 20L
        }
        return 0L
    }

    private val daysSinceLmp: Int?
        get() = lmpDate?.let { Duration.between(it.atStartOfDay(), today().atStartOfDay()).toDays().toInt() }

    private fun today(): LocalDate {
        // Captured on first use and reused, so every calculation in this instance works from the
        // same day.
        if (today == null) {
            today = LocalDate.now()
        }
        return today!!
    }

    companion object

}
