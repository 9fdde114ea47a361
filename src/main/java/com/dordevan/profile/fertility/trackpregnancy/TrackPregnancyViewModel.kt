/*
 * Collects pregnancy details (height, weight, due-date method, date and fertility treatment) in a
 * settings-input form and saves them as numbered profile properties. On creation it builds the
 * model from the stored units. It then launches a coroutine that either copies the current
 * pregnancy from the repository or prefills the date from a stored LMP date, and calls finishSetup
 * afterwards. On save, canSave validates every question, sendUpdate switches the experience to
 * pregnancy and sends the properties with derived dates, and dataSaved stores the theme and
 * publishes the result state.
 */
package com.dordevan.profile.fertility.trackpregnancy

import adloader.AdLoaderService
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dordevan.adloader.utils.GlomStatusUtil
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.data.model.enums.DueDateMethod
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSavedState
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.ScreenState
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import app.main.AppPreferences
import app.util.DateUtils

class TrackPregnancyViewModel(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
    private var adLoaderRestService: AdLoaderService,
    savedStateHandle: SavedStateHandle
) : SettingsInputViewModel(repository) {

    companion object

    override lateinit var model: TrackPregnancyModel
    private val items = mutableStateOf<List<Any?>>(emptyList())
    /**
     * A missing "prefillData" entry counts as false, so the LMP prefill path runs.
     */
    private val prefilled = savedStateHandle.get<Boolean>("prefillData") ?: false
    private var lmpDate = ""

    init {
        setModel()
    }

    fun setModel() {
        val heightUnit: Units = config.getHeightUnits()
        val weightUnit: Units = config.getWeightUnits()
        model = TrackPregnancyModel(heightUnit, weightUnit)
        // This coroutine can still be running when setQuestions below executes; finishSetup waits
        // only for the load or prefill.
        viewModelScope.safeLaunch {
            if (prefilled) {
                loadPregnancyData()
            } else {
                prePopulateLmpDate()
            }
            finishSetup()
        }
        model.setQuestions(
            listOf(
                model.heightField(),
                model.weightField(),
                model.methodField(),
                model.dateField(),
                model.fertilityTreatmentField()
            )
        )
    }

    private suspend fun loadPregnancyData() {
        val hasPregnancy = repository.isCurrentlyPregnant()
        if (!hasPregnancy) return
        // The experience is switched to pregnancy only around fillPregnancyData and then set back
        // to OVIA mode.
        repository.updateSelectedExperience(AppMode.PREGNANCY.mode)
        repository.fillPregnancyData(model)
        repository.updateSelectedExperience(AppMode.OVIA.mode)
    }

    private suspend fun prePopulateLmpDate() {
        lmpDate = repository.fetchLmpDate()
        // An empty result leaves the form untouched. Otherwise the stored yyyy-MM-dd date becomes
        // the display text, its parsed form becomes the field data, and the field is marked
        // edited.
        if (lmpDate.isNotEmpty()) {
            model.methodField().setValue(DueDateMethod.LMP_DATE)
            model.dateField().setValue(DateUtils.formatDate(lmpDate, "yyyy-MM-dd", "MMMM dd, yyyy"))
            model.dateField().setData(DateUtils.parseDate(lmpDate, "yyyy-MM-dd"))
            model.dateField().setEdited(true)
        }
    }

    fun setItems(items: List<Any?>) {
        this.items.value = items
    }

    /**
     * LocalDate data is keyed by the selected method's value, or by an empty string when no method
     * is chosen. sendUpdate then drops empty keys.
     */
    override fun toKey(data: Any?): String {
        return when (data) {
            is LocalDate -> model.methodField().value()?.value?.toString() ?: ""
            else -> super.toKey(data)
        }
    }

    override fun formatValue(key: String, value: Any?): Any? {
        val propertyId = key.toIntOrNull()
        return when (propertyId) {
            // For these property ids the passed value is ignored and the date field's data is
            // formatted as yyyy-MM-dd. The cast throws if that data is not a LocalDate.
            202, 296, 81 -> {
                (model.dateField().data() as LocalDate)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            }
            else -> {
                super.formatValue(key, value)
            }
        }
    }

    override suspend fun sendUpdate(properties: Map<String, Any?>) {
        repository.updateSelectedExperience(AppMode.PREGNANCY.mode)
        GlomStatusUtil.reloadGlomToken(viewModelScope, adLoaderRestService)
        // The fixed entries below are put after putAll, so they replace any incoming values under
        // the same keys.
        val props = buildMap<String, Any?> {
            putAll(
                properties
                    .filterKeys { key -> key.isNotEmpty() }
            )
            put("44", 1)
            put("90", 1)
            put("296", model.isFertilityTreatment())
            // The method's daysFromLmp shifts the entered date; for example, 14 moves it two weeks
            // forward. The !! throws when no method is selected.
            val userDueDate = (model.dateField().data() as LocalDate).plusDays(
                model.methodField().value()?.daysFromLmp?.toLong()!!
            )
            // The second date lies 280 days after the first one
            val dueDate = userDueDate.plusDays(280).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            val eddDate = userDueDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            // Key 81 receives the shifted date itself, and key 202 receives that date plus 280
            // days.
            put("81", eddDate)
            put("202", dueDate)
            if (model.isFertilityTreatment()) {
                // Day 3 transfer maps to 1 and day 5 transfer to 2; any other method maps to 3.
                // The count becomes the map key, and the unshifted entered date is its value.
                val numberOfFetus = when (model.methodField().value()) {
                    DueDateMethod.DAY_3_EMBRYO_TRANSFER -> 1
                    DueDateMethod.DAY_5_EMBRYO_TRANSFER -> 2
                    else -> 3
                }
                val embryoTranferDate = (model.dateField().data() as LocalDate).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                put("294", mapOf(Pair(numberOfFetus.toString(), embryoTranferDate)))
            }
        }
        repository.updateProperties(props)
    }

    override fun onSaved() {
        // Runs after a save and sets the app mode to pregnancy, along with the push-token and
        // past-data dialog flags.
        config.setAppMode(AppMode.PREGNANCY.mode)
        config.setSendPushToken(true)
        config.setShowViewPastDataDialog(true)
    }

    override fun canSave(): Boolean {
        // Every question is validated before checking, so all errors are gathered at once and
        // published through items.
        model.questions().forEach { it.validate() }
        model.setHasErrors(model.questions().any { it.hasError() })
        if (model.hasErrors()) {
            val errors = model.questions().filter { it.hasError() }.map { it.error() }
            setItems(errors)
        }
        return !model.hasErrors()
    }

    override fun dataSaved(isSuccess: Boolean) {
        viewModelScope.safeLaunch {
            if (isSuccess) {
                // The theme is fetched only on success, but the saved state is emitted in both
                // cases.
                val colorId = repository.getAppTheme()
                // 20 is used when no theme comes back
                config.setAppColorTheme(colorId ?: 20)
            }
            mutableState.value = ScreenState.ContentState(DataSavedState(model, isSuccess))
        }
    }
}
