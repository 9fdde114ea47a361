package com.dordevan.cyvalor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.cyvalor.data.model.BabyDetailsModel
import com.dordevan.cyvalor.data.model.BirthReportState
import com.britezo.pregnancy.model.enums.BirthLocation
import cyvalor.api.BirthReportJsonBuilder
import cyvalor.api.BirthReportRestService
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The birth report screen's view model (written for the build from what CyvaLorFragment and its
 * actions call). It loads the last report through BirthReportRestService (`latest_value/252`) and
 * fills the form with BirthReport.populate, sends it with BirthReportJsonBuilder's update
 * (`update`, {"252": report}) and takes it back with `delete`. The form is one BirthReportState:
 * the delivery details first, then (once expanded) each baby. A report that was already sent makes
 * this an edit: the screen then closes after sending instead of showing the success screen.
 */
@HiltViewModel
class CyvaLorViewModel @Inject constructor(
    private val restService: BirthReportRestService,
    private val preferences: AppPreferences,
) : AbstractViewModel() {

    val screenState: StateFlow<ScreenState> = state

    val dialogState: StateFlow<DialogState> = progress

    /** Set when a send or a baby's Done was refused by the form's checks; the screen rebuilds its error summary. */
    var showSummaryErrors: Boolean by mutableStateOf(false)

    private var isEditing = false

    private var model: BirthReportState? = null

    init {
        load()
    }

    private fun load() {
        safeLaunch {
            val state = BirthReportState(
                weightUnits = preferences.childWeightUnits,
                heightUnits = preferences.heightMeasureUnits,
            )
            val report = restService.getLatestBirthReport().body()?.data
            if (report != null && report.babies.isNotEmpty()) {
                isEditing = true
                report.populate(state)
                onDeliveryLocationClick(state)
                state.isExpanded = true
            }
            model = state
            mutableState.value = ScreenState.ContentState(BirthState(state))
        }
    }

    fun retry() = load()

    fun dismissDialog() {
        hideProgress()
    }

    /** The form the screen shows. */
    internal fun uiState(): BirthReportState = model!!

    /** An edit of a report already sent: the screen closes when it is sent again. */
    fun isFlowStandalone(): Boolean = isEditing

    /** The postpartum header shows above a report already sent. */
    fun shouldShowDateHeader(): Boolean = headerDate() != null

    /** The date of birth of the first baby of a report already sent, for the postpartum header. */
    fun headerDate(): LocalDateTime? =
        model?.babyDetailsList?.firstOrNull()?.takeIf { isEditing && it.date.getPayload() != null }?.birthDateTime

    /** Delivery details, Next: the babies' part of the form opens. */
    fun onDeliveryNext() = onExpandedChange(true)

    /** Babies, Back: the delivery details show again. */
    fun onDeliveryBack() = onExpandedChange(false)

    fun onExpandedChange(expanded: Boolean) {
        model?.isExpanded = expanded
    }

    /** A birth location was picked: the state and hospital fields show for a hospital birth. */
    fun onDeliveryLocationClick() {
        onDeliveryLocationClick(model ?: return)
    }

    private fun onDeliveryLocationClick(state: BirthReportState) {
        val delivery = state.deliveryDetails
        val inHospital = delivery.location.value == BirthLocation.HOSPITAL
        delivery.state.setSelected(inHospital && !delivery.outsideUS.value)
        delivery.outsideUS.setSelected(inHospital)
    }

    /** The hospital outside the US box changed: the state and hospital fields hide while it is checked. */
    fun onDeliveryTypeClick() {
        val delivery = model?.deliveryDetails ?: return
        delivery.outsideUS.value = !delivery.outsideUS.value
        onDeliveryLocationClick()
    }

    fun onHospitalSelected(hospitalName: String, hospitalId: Int) {
        val delivery = model?.deliveryDetails ?: return
        delivery.hospitalName = hospitalName
        delivery.hospitalId = hospitalId
    }

    /** Position -1 stands for the delivery itself, any other for the baby with that number. */
    fun onComplicationsSelected(position: Int, complications: List<Int>) {
        val state = model ?: return
        if (position == -1) {
            state.deliveryDetails.complications = complications
        } else {
            state.babyDetailsList.getOrNull(position - 1)?.complications = complications
        }
    }

    /** The complications already chosen for a baby (by id), or for the delivery (null). */
    internal fun complicationsOf(babyId: Int?): List<Int> {
        val state = model ?: return emptyList()
        return if (babyId == null) state.deliveryDetails.complications
        else state.babyDetailsList.firstOrNull { it.id == babyId }?.complications.orEmpty()
    }

    fun addBaby() {
        val babies = model?.babyDetailsList ?: return
        if (babies.size < BirthReportState.MAX_BABIES) babies.add(BabyDetailsModel())
    }

    fun removeBaby(position: Int) {
        val babies = model?.babyDetailsList ?: return
        if (babies.size > 1 && position in 1..babies.size) babies.removeAt(position - 1)
    }

    /** A baby's Done: its fields are checked, and the summary lists what is missing. */
    internal fun onBabyDone(baby: BabyDetailsModel) {
        if (!baby.validate()) showSummaryErrors = true
    }

    /** A baby's date field: the date picker opens (no later than today). */
    internal fun onBabyPrimaryAction(baby: BabyDetailsModel) {
        val params = DateDialogParams(
            datePicked = { millis ->
                val day = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                baby.date.setPayload(day)
                baby.date.value = day.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))
                if (baby.isValidated) baby.date.updateFlag()
                dismissDialog()
            },
            maxDate = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
        mutableProgress.value = DialogState.AboutDialogShown(DateDialogState(params))
    }

    /** A baby's time field: the time picker opens at the time already picked, or now. */
    internal fun onBabySecondaryAction(baby: BabyDetailsModel) {
        val params = TimeDialogParams(
            timePicked = { hour, minute ->
                val time = LocalTime.of(hour, minute)
                baby.time.setPayload(time)
                baby.time.value = time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                if (baby.isValidated) baby.time.updateFlag()
                dismissDialog()
            },
            fieldLabel = null,
            maxTime = baby.time.getPayload() as? LocalTime ?: LocalTime.now(),
        )
        mutableProgress.value = DialogState.AboutDialogShown(TimeDialogState(params))
    }

    /** The day admitted or discharged: the date picker opens; the day is kept at the start of it. */
    internal fun onDeliveryDayClick(day: QuestionItemState<String>) {
        val params = DateDialogParams(
            datePicked = { millis ->
                val picked = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                day.setPayload(picked.atStartOfDay())
                day.value = picked.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))
                dismissDialog()
            },
            maxDate = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
        mutableProgress.value = DialogState.AboutDialogShown(DateDialogState(params))
    }

    /** The menu's send action. */
    fun onMenuActionClick() = submit()

    /** Checks every baby, then sends the report through the birth report client. */
    fun submit() {
        val state = model ?: return
        // Every baby is checked, so each one's errors show, not only the first failing one's.
        val valid = state.babyDetailsList.map { it.validate() }.all { it }
        if (!valid) {
            state.isExpanded = true
            showSummaryErrors = true
            return
        }
        viewModelScope.launch {
            try {
                restService.changeDataCoroutine("update", BirthReportJsonBuilder(state).buildUpdatable())
                mutableState.value = ScreenState.ContentState(DoneState)
            } catch (e: Exception) {
                mutableProgress.value = DialogState.AboutDialogShown(ErrorDialogState)
            }
        }
    }

    /** Leaves the report for the main screen. */
    fun exit() {
        mutableState.value = ScreenState.ContentState(ExitState)
    }

    /** Takes back the report already sent, then hands over to the main screen. */
    fun onPostpartumSecondaryAction() {
        val state = model ?: return
        viewModelScope.launch {
            try {
                restService.deleteDataCoroutine(BirthReportJsonBuilder(state).buildUpdatable())
                exit()
            } catch (e: Exception) {
                mutableProgress.value = DialogState.AboutDialogShown(ErrorDialogState)
            }
        }
    }
}
