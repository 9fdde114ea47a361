package com.dordevan.cyvalor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.cyvalor.data.model.BabyDetailsModel
import com.dordevan.cyvalor.data.model.BirthReportState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The birth report screen's view model, written for the build from what CyvaLorFragment reads. It
 * loads the last report (property 252, `latest_value/252`), keeps the form in a BirthReportState,
 * sends it with POST update {"252": report} and takes it back with POST delete. A report that was
 * already sent makes this an edit: the screen then closes after sending instead of showing the
 * success screen.
 */
@HiltViewModel
class CyvaLorViewModel @Inject constructor(
    private val restService: IOviaRestService,
    private val preferences: AppPreferences,
) : AbstractViewModel() {

    val screenState: StateFlow<ScreenState> = state

    val dialogState: StateFlow<DialogState> = progress

    /** Set when a send was refused by the form's checks; the screen rebuilds its error summary. */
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
            val response = restService.getLatestValueJsonCoroutine(PROPERTY)
            val report = response.body()?.string()
                ?.takeIf { response.isSuccessful && it.isNotBlank() }
                ?.let { JSONObject(it).optJSONObject(PROPERTY) }
            val babies = report?.optJSONArray("baby_list")
            if (report != null && babies != null && babies.length() > 0) {
                isEditing = true
                state.babyDetails.clear()
                for (i in 0 until babies.length()) {
                    state.babyDetails.add(babies.getJSONObject(i).toBaby())
                }
                report.optString("location_name").takeIf { it.isNotEmpty() }?.let {
                    state.deliveryDetails.errorMessage = it
                }
                state.deliveryDetails.selectedIndex = report.optInt("location_id", -1)
                state.deliveryDetails.complications = report.optJSONArray("delivery_complication_list").toIntList()
            }
            model = state
            mutableState.value = ScreenState.ContentState(BirthState(state))
        }
    }

    fun retry() = load()

    fun dismissDialog() {
        hideProgress()
    }

    /** An edit of a report already sent: the screen closes when it is sent again. */
    fun isFlowStandalone(): Boolean = isEditing

    /** The date of birth of the first baby of a report already sent, for the postpartum header. */
    fun headerDate(): LocalDateTime? = model?.babyDetails?.firstOrNull()?.birthDateField?.value?.takeIf { isEditing }

    fun onHospitalSelected(hospitalName: String, hospitalId: Int) {
        val delivery = model?.deliveryDetails ?: return
        delivery.errorMessage = hospitalName
        delivery.selectedIndex = hospitalId
    }

    /** Position -1 stands for the delivery itself, any other for the baby at that position. */
    fun onComplicationsSelected(position: Int, complications: List<Int>) {
        val state = model ?: return
        if (position == -1) {
            state.deliveryDetails.complications = complications
        } else {
            state.babyDetails.getOrNull(position)?.complications = complications
        }
    }

    internal fun onBirthDateClick(baby: BabyDetailsModel) {
        val params = DateDialogParams(
            datePicked = { millis ->
                val day = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                val time = baby.birthDateField.value?.toLocalTime() ?: LocalTime.MIDNIGHT
                baby.birthDateField.value = day.atTime(time)
                if (baby.isValidated) baby.birthDateField.validate()
                dismissDialog()
            },
            maxDate = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
        mutableProgress.value = DialogState.AboutDialogShown(DateDialogState(params))
    }

    internal fun onBirthTimeClick(baby: BabyDetailsModel, fieldLabel: String?) {
        val current = baby.birthDateField.value
        val params = TimeDialogParams(
            timePicked = { hour, minute ->
                val day = baby.birthDateField.value?.toLocalDate() ?: LocalDate.now()
                baby.birthDateField.value = day.atTime(hour, minute)
                if (baby.isValidated) baby.birthDateField.validate()
                dismissDialog()
            },
            fieldLabel = fieldLabel,
            maxTime = current?.toLocalTime() ?: LocalTime.now(),
        )
        mutableProgress.value = DialogState.AboutDialogShown(TimeDialogState(params))
    }

    /** The menu's send action: checks every baby, then sends the report. */
    fun onMenuActionClick() {
        val state = model ?: return
        // Every baby is checked, so each one's errors show, not only the first failing one's.
        val valid = state.babyDetails.map { it.validate() }.all { it }
        if (!valid) {
            showSummaryErrors = true
            return
        }
        viewModelScope.launch {
            try {
                restService.changeDataCoroutine("update", Updatable { JSONObject().put(PROPERTY, state.toJson()).toString() })
                mutableState.value = ScreenState.ContentState(DoneState)
            } catch (e: Exception) {
                mutableProgress.value = DialogState.AboutDialogShown(ErrorDialogState)
            }
        }
    }

    /** Takes back the report already sent, then hands over to the main screen. */
    fun onPostpartumSecondaryAction() {
        val state = model ?: return
        viewModelScope.launch {
            try {
                restService.changeDataCoroutine("delete", Updatable { JSONObject().put(PROPERTY, state.toJson()).toString() })
                mutableState.value = ScreenState.ContentState(ExitState)
            } catch (e: Exception) {
                mutableProgress.value = DialogState.AboutDialogShown(ErrorDialogState)
            }
        }
    }

    private fun BirthReportState.toJson(): JSONObject {
        val report = JSONObject()
        val delivery = deliveryDetails
        if (delivery.selectedIndex != -1) report.put("location_id", delivery.selectedIndex)
        if (delivery.errorMessage.isNotEmpty()) report.put("location_name", delivery.errorMessage)
        if (delivery.complications.isNotEmpty()) report.put("delivery_complication_list", JSONArray(delivery.complications))
        val babies = JSONArray()
        babyDetails.forEach { baby ->
            val json = JSONObject().put("name", baby.nameField.value)
            baby.birthDateField.value?.let {
                json.put("birth_datetime", ZonedDateTime.of(it, ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            }
            if (baby.weightField.value > 0) json.put("weight", baby.weightField.value)
            if (baby.complications.isNotEmpty()) json.put("complication_list", JSONArray(baby.complications))
            babies.put(json)
        }
        report.put("baby_list", babies)
        return report
    }

    private fun JSONObject.toBaby(): BabyDetailsModel = BabyDetailsModel().also { baby ->
        baby.nameField.value = optString("name")
        optString("birth_datetime").takeIf { it.isNotEmpty() }?.let {
            baby.birthDateField.value = LocalDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        }
        baby.weightField.value = optInt("weight", -1)
        baby.complications = optJSONArray("complication_list").toIntList()
    }

    private fun JSONArray?.toIntList(): List<Int> =
        if (this == null) emptyList() else (0 until length()).map { getInt(it) }

    private companion object {
        const val PROPERTY = "252"
    }
}
