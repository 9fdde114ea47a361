/*
 * Runs the cycle settings screen. It builds MyCycleModel from stored preferences and navigation
 * arguments, updates it as the user picks dates, ticks the checkbox or changes answers, and checks
 * the required items before saving. After a successful save it writes the values back to
 * preferences. When a goal argument is present, it also stores the fertility goal and, if coming
 * from pregnancy mode, switches the app experience.
 */
package com.dordevan.profile.fertility.mycycle

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import adloader.AdLoaderService
import analytics.Analytics
import com.dordevan.adloader.utils.GlomStatusUtil
import com.dordevan.profile.AdInfoLoader
import com.britezo.pregnancy.R
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.TimeTTC
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.dordevan.profile.fertility.postpartum.WhatsThis
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.time.format.DateTimeFormatter
import app.main.AppPreferences

class MyCycleViewModel constructor(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
    private var adLoaderRestService: AdLoaderService,
    private val adInfoLoader: AdInfoLoader,
    arguments: SavedStateHandle
) : SettingsInputViewModel(repository) {

    /**
     * Set by updateProperties so that postSaveResult does not update the selected experience a
     * second time.
     */
    private var experienceUpdated = false

    override lateinit var model: MyCycleModel

    /**
     * Holds the index ids of items still flagged after the last canSave. Removing the last one
     * turns isSaveEnabled off.
     */
    var selectedValues: List<Int> by mutableStateOf(listOf())

    private val switchingGoals: Boolean =
        arguments.get<Boolean>("arg_switching_goals") ?: false

    private val switchingFromPregMode: Boolean = arguments.get<Boolean>("switching_from_preg_mode") ?: false
    /**
     * Null when the argument is absent, which makes postSaveResult take the plain save path.
     */
    private val goal = arguments.get<Int>("arg_mode_on_success")?.let {
        FertilityGoal.parse(it)
    }

    init {
        setupModel()
        postInitialState()
    }

    fun setupModel() {
        // Stored lengths of -1 fall back to the defaults unless the user is switching goals
        model = MyCycleModel(
            if (switchingGoals) R.string.switchingGoalsTitle else R.string.myCycleTitle,
            CycleType.parse(config.cycleType),
            config.cycleLength.takeIf { switchingGoals || it != -1 } ?: 28,
            config.periodLength.takeIf { switchingGoals || it != -1 } ?: 5,
            switchingGoals = switchingGoals
        )
        model.run {
            // This is the starting list only. canSave replaces it with the items that apply to the
            // current cycle type.
            wrappers = listOf(
                cycleType,
                cycleLength,
                periodLength
            )
        }
    }

    private fun removeSelectedValue(valueToRemove: Int) {
        selectedValues = selectedValues.filterNot { it == valueToRemove }
        if (selectedValues.isEmpty()) {
            model.isSaveEnabled = false
        }
    }

    fun onPeriodDatesSelected(dates: List<CalendarDay>) {
        // Picking dates unticks the checkbox, and the flag is rechecked only on an item that is
        // already flagged.
        model.selectedPeriodDates.value = dates
        model.checkboxChecked.value = false
        if (model.selectedPeriodDates.isFlagged()) {
            model.selectedPeriodDates.updateFlag()
        }
        removeSelectedValue(R.string.selectedPeriodDatesTitle)
    }

    fun onSaveFailed() {
        postSaveResult(false)
    }

    fun showDialog(title: String, message: CharSequence) {
        mutableProgress.value =
            DialogState.AboutDialogShown(WhatsThis(title, message))
    }

    fun onCheckboxChanged(checked: Boolean) {
        model.checkboxChecked.value = checked
        // Ticking the checkbox clears any picked dates, so the dates and the checkbox never both
        // count.
        if(checked) {
            model.selectedPeriodDates.value = listOf()
        }
        if (model.selectedPeriodDates.isFlagged()) {
            model.selectedPeriodDates.updateFlag()
        }
        removeSelectedValue(R.string.selectedPeriodDatesTitle)
    }

    override fun postSaveResult(isSuccess: Boolean) {
        // Any error reposts a failure, which goes straight to the base handler through the first
        // branch.
        safeLaunch(viewModelScope, onError = { _, _ -> postSaveResult(false) }) {
            when {
                !isSuccess || goal == null -> {
                    super.postSaveResult(isSuccess)
                }
                else -> {
                    // Skipped if updateProperties has already updated the experience during this
                    // save.
                    if (switchingFromPregMode && !experienceUpdated) {
                        repository.updateSelectedExperience(AppMode.OVIA.mode)
                    }
                    // Fertility content is hidden only for cycle tracking with the preference on,
                    // and the education article is shown exactly when the content is not hidden.
                    val hideFertilityContent = goal == FertilityGoal.TRACKING_MY_CYCLE && config.isHideFertilityContentEnabled
                    val timeTtc = TimeTTC.parse(config.timeTtc)
                    val showEducationArticle = !hideFertilityContent
                    repository.updateFertilityGoal(goal, timeTtc, showEducationArticle)
                    logGoalCompleted()
                    with(config) {
                        fertilityGoal = goal.value
                        setHideFertilityContent(hideFertilityContent)
                        when {
                            !switchingFromPregMode -> {
                                adInfoLoader.loadAdInfo()
                                super.postSaveResult(isSuccess)
                            }
                            else -> {
                                setAppMode(AppMode.OVIA.mode)
                                // Falls back to theme 1 when the repository returns no theme.
                                appColorTheme = repository.getAppTheme() ?: 1
                                setSendPushToken(true)
                                setShowViewPastDataDialog(true)
                                GlomStatusUtil.trackGlometricsStatus(viewModelScope, adLoaderRestService)
                                super.postSaveResult(isSuccess)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun logGoalCompleted() {
        // A null goal or any other goal logs the last code.
        val type = when (goal) {
            FertilityGoal.TRACKING_MY_CYCLE -> "@trk"
            FertilityGoal.TRYING_TO_CONCEIVE -> "X@"
            else -> "AOT"
        }
        Analytics.logEventWithAttribute(
            "WYGCompletedInProfile",
            "type",
            type
        )
    }

    override fun formatValue(key: String, value: Any?): Any {
        // 13 is the cycle type item, 10 the selected period dates item
        return when (key.toIntOrNull()) {
            13 -> model.cycleType.value.value
            // Each picked day becomes a yyyy-MM-dd key mapped to 1, and repeated days collapse
            // into one entry.
            10 -> model.selectedPeriodDates.value.associate {
                it.date
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) to 1
            }
            else -> super.formatValue(key, value)
        }
    }

    override fun setWrapperValue(wrapper: QuestionItemState<*>, value: Any) {
        // The changed item is removed from the flagged list before the value is stored.
        removeSelectedValue(wrapper.getIndex())
        super.setWrapperValue(wrapper, value)
        if(value is CycleType) {
            val hideCycleLength = value == CycleType.NO_PERIOD
            // Choosing NO_PERIOD clears the flags on all four items and empties their entries in
            // selectedValues, which can turn isSaveEnabled off.
            model.cycleLength.setSelected(!hideCycleLength)
            if(hideCycleLength) {
                model.wrappers2.forEach {
                    it.setFlagged(false)
                    removeSelectedValue(it.getIndex())
                }
            }
        }
    }

    override suspend fun updateProperties(properties: Map<String, Any>) {
        // The experience is switched before the properties are saved, and the flag stops
        // postSaveResult from repeating the call.
        if (switchingFromPregMode) {
            repository.updateSelectedExperience(AppMode.OVIA.mode)
            experienceUpdated = true
            GlomStatusUtil.trackGlometricsStatus(viewModelScope, adLoaderRestService)
        }
        super.updateProperties(properties)
    }

    override fun onSaved() {
        with(config) {
            // The type is stored as its value, the same form that setupModel reads back through
            // CycleType.parse.
            cycleType = model.cycleType.value.value
            cycleLength = model.cycleLength.value
            periodLength = model.periodLength.value
        }
    }

    override fun canSave(): Boolean {
        // All four flags are reset first, so items that no longer apply do not stay flagged.
        model.wrappers2.forEach {
            it.setFlagged(false)
        }
        val wrappers = mutableListOf<QuestionItemState<out Any>>()
        model.cycleType.let(wrappers::add)
        // With NO_PERIOD, only the cycle type is checked. The period dates are required only while
        // switching goals with the checkbox unticked.
        if(model.cycleType.value != CycleType.NO_PERIOD) {
            model.cycleLength.let(wrappers::add)
            model.periodLength.let(wrappers::add)
            if(model.switchingGoals && !model.checkboxChecked.value) {
                model.selectedPeriodDates.let(wrappers::add)
            }
        }
        model.wrappers = wrappers.toList()
        wrappers.forEach {
            it.updateFlag()
        }
        // Here isSaveEnabled becomes true when any required item is still flagged after
        // updateFlag.
        model.isSaveEnabled = wrappers.any { it.isFlagged() }

        selectedValues = when {
            model.isSaveEnabled -> {
                wrappers.filter {
                    it.isFlagged()
                }.map {
                    it.getIndex()
                }
            }
            else -> {
                emptyList()
            }
        }
        // Saving goes ahead only when no item is flagged, and the flagged index ids are left in
        // selectedValues.
        return !model.isSaveEnabled
    }
}
