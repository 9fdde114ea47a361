/*
 * Drives the postpartum profile form. It builds a PostpartumModel from saved preferences or from
 * blank defaults, and it checks the active questions before a save. It maps each answer to a
 * numeric attribute key and writes the saved answers back to preferences. canSave chooses the
 * active questions and fills selectedDates with the indexes of flagged ones; edits then remove
 * entries through removeDateValue. On a successful save, postSaveResult updates the goal and then
 * runs extra theme and push steps when switching from pregnancy mode. The resetInfo and
 * switchingFromPregMode arguments steer initialization, validation and saving.
 */
package com.dordevan.profile.fertility.postpartum

import adloader.AdLoaderService
import analytics.Analytics
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dordevan.adloader.utils.GlomStatusUtil
import com.dordevan.profile.AdInfoLoader
import com.britezo.pregnancy.R
import com.dordevan.profile.fertility.TrackPeriod
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.DeliveryType
import com.britezo.ovia.data.model.enums.TimeTTC
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.prolificinteractive.materialcalendarview.CalendarDay
import app.main.AppPreferences
import app.util.reformatDate
import java.time.format.DateTimeFormatter

class PostpartumViewModel(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
    private var adLoaderRestService: AdLoaderService,
    private val adInfoLoader: AdInfoLoader,
    arguments: SavedStateHandle
) : SettingsInputViewModel(repository) {
    /**
     * Holds the getIndex values of questions flagged by the last canSave; for period dates that is
     * R.string.periodDates. It is Compose state, so removing an entry triggers recomposition.
     */
    var selectedDates: List<Int> by mutableStateOf(emptyList())

    /**
     * Defaults to true when the argument is absent. Then the form starts blank and the cycle
     * questions are required whenever trackPeriod is YES.
     */
    private val resetInfo = arguments.get<Boolean>("reset_postpartum_info") ?: true

    private val switchingFromPregMode =
        arguments.get<Boolean>("switching_from_preg_mode") ?: false

    override lateinit var model: PostpartumModel

    /**
     * initModel must run before postInitialState because model is lateinit.
     */
    init {
        initModel()
        postInitialState()
    }

    fun onCancel() {
        postSaveResult(false)
    }

    fun showMessage(title: String, message: CharSequence) {
        mutableProgress.value = DialogState.AboutDialogShown(WhatsThis(title, message))
    }

    /**
     * Checking the toggle also clears any chosen dates. In both cases a flagged periodDates
     * re-evaluates its flag and its index leaves selectedDates.
     */
    fun onToggleChecked(checked: Boolean) {
        model.datesUnknown.value = checked

        if (checked) {
            model.periodDates.value = listOf()
        }

        if (model.periodDates.isFlagged()) {
            model.periodDates.updateFlag()
        }

        removeDateValue(R.string.periodDates)
    }

    /**
     * Choosing dates implies they are known, so the unknown toggle is turned off.
     */
    fun saveDates(dates: List<CalendarDay>) {
        model.periodDates.value = dates

        model.datesUnknown.value = false

        if (model.periodDates.isFlagged()) {
            model.periodDates.updateFlag()
        }

        removeDateValue(R.string.periodDates)
    }

    /**
     * Runs in viewModelScope, and any error re-enters with false, which only calls super. On
     * success the order is: update the goal when resetting or switching, then either load ad info
     * (not switching) or set theme, push token and status tracking (switching), and finally call
     * super.
     */
    override fun postSaveResult(isSuccess: Boolean) {
        viewModelScope.safeLaunch(
            onError = { _, _ ->
                postSaveResult(false)
            }
        ) {
            if (!isSuccess) {
                super.postSaveResult(isSuccess)
                return@safeLaunch
            }

            if (resetInfo || switchingFromPregMode) {
                repository.updateFertilityGoal(
                    FertilityGoal.POSTPARTUM,
                    TimeTTC.parse(config.getTimeTtc()),
                    false
                )

                Analytics.logEventWithAttribute("WYGCompletedInProfile", "type", "PP")
            }

            if (!switchingFromPregMode) {
                adInfoLoader.loadAdInfo()

                super.postSaveResult(isSuccess)
                return@safeLaunch
            }

            val theme = repository.getAppTheme()
            // Falls back to theme 1 when the repository returns null.
            config.setAppColorTheme(theme ?: 1)

            config.setSendPushToken(true)

            GlomStatusUtil.trackGlometricsStatus(viewModelScope, adLoaderRestService)

            super.postSaveResult(isSuccess)
        }
    }

    // Keys are numeric profile attribute ids
    override fun formatValue(key: String, value: Any?): Any =
        when (key.toIntOrNull()) {
            // Keys that are not numbers give null and go to super. For the mapped keys the value
            // argument is ignored and the answer is read from the model.
            325 -> {
                model.deliveryDate.value
            }

            324 -> {
                (model.deliveryType.value as DeliveryType).value
            }

            323 -> {
                (model.trackPeriod.value as TrackPeriod).value
            }

            10 -> {
                (model.periodDates.value as List<CalendarDay>).associate {
                    // Each selected day maps to its yyyy-MM-dd string with value 1, so two picks
                    // of the same day collapse into one key.
                    it.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) to 1
                }
            }

            13 -> {
                (model.cycleType.value as CycleType).value
            }

            36 -> {
                model.cycleLength.value
            }

            37 -> {
                model.periodLength.value
            }

            else -> super.formatValue(key, value)
        }

    /**
     * Editing an answer first drops its index from selectedDates. Answering track period with
     * anything but YES, or cycle type with NO_PERIOD, unflags every cycle question and removes
     * their indexes, since canSave will not validate them.
     */
    override fun setWrapperValue(wrapper: QuestionItemState<*>, value: Any) {
        removeDateValue(wrapper.getIndex())

        super.setWrapperValue(wrapper, value)

        if ((value is TrackPeriod && value != TrackPeriod.YES) ||
            (value is CycleType && value == CycleType.NO_PERIOD)) {
            model.cycleQuestions.forEach {
                it.setFlagged(false)

                removeDateValue(it.getIndex())
            }
        }
    }

    /**
     * Removes every occurrence of the given index. Once nothing is left, hasErrors is cleared so
     * the form no longer shows an error state.
     */
    private fun removeDateValue(value: Int) {
        selectedDates = selectedDates.filterNot { it == value }

        if (selectedDates.isEmpty()) {
            model.hasErrors = false
        }
    }

    /**
     * When switching from pregnancy mode, the experience is set to OVIA before super sends the
     * properties.
     */
    override suspend fun updateProperties(properties: Map<String, Any>) {
        if (switchingFromPregMode) {
            repository.updateSelectedExperience(AppMode.OVIA.mode)
        }

        super.updateProperties(properties)
    }

    /**
     * The delivery date is held as "MMMM dd, yyyy" and stored as "yyyy-MM-dd". UNSPECIFIED and -1
     * are the unset markers from initModel, so cycle fields are written only when answered.
     */
    override fun onSaved() {
        config.setFertilityGoal(FertilityGoal.POSTPARTUM.value)
        config.setHideFertilityContent(true)

        config.setDeliveryDate(
            (this.model.deliveryDate.value as String).reformatDate(
                "MMMM dd, yyyy",
                "yyyy-MM-dd"
            )
        )
        config.setDeliveryType((this.model.deliveryType.value as DeliveryType).value)
        config.setTrackPeriod((model.trackPeriod.value as TrackPeriod).value)

        if (model.cycleType.value != CycleType.UNSPECIFIED) {
            config.setCycleType((model.cycleType.value as CycleType).value)
        }

        if (model.cycleLength.value != -1) {
            config.setCycleLength((model.cycleLength.value as Int))
        }
        if (model.periodLength.value != -1) {
            config.setPeriodLength((model.periodLength.value as Int))
        }

        if (switchingFromPregMode) {
            config.setAppMode(AppMode.OVIA.mode)
            config.setShowViewPastDataDialog(true)
        }
    }

    /**
     * Example: resetInfo is false and the stored and current track period are both YES. Then
     * changed is false and needSecondQuestion is false, so only the first three questions are
     * validated.
     */
    override fun canSave(): Boolean {
        val option = (model.trackPeriod.value == TrackPeriod.YES)
        val changed = model.trackPeriod.getKey() != TrackPeriod.YES

        val needSecondQuestion = option && (resetInfo || changed)

        val previousTrackPeriod = model.trackPeriod.getKey()

        // Clears every flag first so that questions left out of activeQuestions keep no stale
        // flag.
        model.allQuestions.forEach { it.setFlagged(false) }

        val validate = mutableListOf<QuestionItemState<*>>()
        validate.addAll(listOf(model.deliveryDate, model.deliveryType, model.trackPeriod))

        if (needSecondQuestion) {
            validate.add(model.cycleType)

            // With NO_PERIOD only the cycle type itself is checked. Period dates are checked only
            // when they are not marked unknown.
            if (model.cycleType.value != CycleType.NO_PERIOD) {
                validate.add(model.cycleLength)
                validate.add(model.periodLength)

                if (!model.datesUnknown.value) {
                    validate.add(model.periodDates)
                }
            }

        }
        model.activeQuestions = validate

        model.activeQuestions.forEach { it.updateFlag() }
        model.hasErrors = model.activeQuestions.any { it.isFlagged() }

        // Holds only the indexes of flagged active questions, or is empty when everything is
        // valid.
        selectedDates = if (model.hasErrors) {
            model.activeQuestions.filter { it.isFlagged() }.map { it.getIndex() }
        } else {
            listOf()
        }

        return !model.hasErrors
    }

    fun initModel() {
        // With resetInfo the delivery date starts as an empty string. Otherwise it is the stored
        // value, and !! throws if that is null.
        val date = (if (resetInfo) "" else config.getDeliveryDate())!!
        val deliveryType =
            if (resetInfo) DeliveryType.UNSPECIFIED else DeliveryType.parse(config.getDeliveryType())
        val trackCycle =
            if (resetInfo) TrackPeriod.UNSPECIFIED else TrackPeriod.fromValue(config.getTrackPeriod())

        // Cycle type and both lengths always start unset, even when stored values exist.
        model = PostpartumModel(
            date,
            deliveryType,
            trackCycle,
            CycleType.UNSPECIFIED,
            -1,
            -1
        )

        // All seven questions start active; canSave narrows the list on each save attempt.
        model.activeQuestions =
            listOf(
                model.deliveryDate, model.deliveryType, model.trackPeriod, model.cycleType,
                model.cycleLength, model.periodLength, model.periodDates
            )
    }
}
