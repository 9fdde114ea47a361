/*
 * Runs a log-entry page for one selected date. It loads a sections model from the repository,
 * turns user input from buttons, number and text fields, time and duration pickers, search results
 * and image choices into metadata on those sections, and saves the result back. Dialog requests go
 * to the UI through mutableProgress, and screen changes (loading, content, finish) go through
 * mutableState. Saving first validates every section: any invalid section raises an error dialog
 * and stops the save, otherwise a picked image is uploaded before repository.saveData runs.
 * Changing the date saves the current day first, then reloads the model for the new date.
 */
package com.dordevan.dlp

import com.britezo.pregnancy.R

import android.net.Uri
import analytics.Analytics
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.image.ImageUploadListener
import app.image.ImageUploader
import app.main.AppPreferences
import app.util.isTodayOrPast
import com.dordevan.dlp.data.model.ButtonType
import com.dordevan.dlp.data.model.ButtonsItemModel
import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.ExclusiveType
import com.dordevan.dlp.data.model.ImageUploadSectionUiModel
import com.dordevan.dlp.data.model.LogSection
import com.dordevan.dlp.data.model.ListItemModel
import com.dordevan.dlp.data.model.MaxLengthTextField
import com.dordevan.dlp.data.model.NumericInputItemModel
import com.dordevan.dlp.data.model.BaseInputItemModel
import com.dordevan.dlp.data.model.ActionModel
import com.dordevan.dlp.data.model.getButtonGroups
import com.dordevan.dlp.data.model.TimePeriodSection
import com.dordevan.dlp.data.repository.LogPageRepository
import com.dordevan.dlp.data.repository.ResourceString
import com.dordevan.dlp.data.repository.asServerString
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import com.britezo.ovia.ui.dialogs.TimePickerDialogConfig
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import time.DisplayMessage
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class LogPageViewModel(
    private val repository: LogPageRepository,
    private val config: AppPreferences,
    private val imageUploader: ImageUploader,
    args: SavedStateHandle,
) : AbstractViewModel() {

    /**
     * Taken from the "section_id" argument, or -1 when absent. getLogPageData uses it once to set
     * the selected section, then sets it back to -1 so later reloads do not apply it again.
     */
    private var sectionId: Int
    /**
     * Taken from the "data_pid" argument, or -1 when absent. When set, getLogPageData uses it
     * instead of sectionId to find the section to select.
     */
    private var dataPid: Int
    /**
     * Starts at the "target_date" argument, or today when that is absent. Only previousDate,
     * nextDate and resetToToday change it afterwards.
     */
    private val selectedDateState: MutableLiveData<LocalDate?> = MutableLiveData(args.get<LocalDate>("target_date") ?: LocalDate.now())
    val dateState: LiveData<LocalDate?> = selectedDateState

    /**
     * The image section waiting for a picker result. It is set by bindSection or
     * bindSectionWithEmptyCheck and cleared after a pick or dismiss, so each result reaches only
     * the section that asked for it.
     */
    private var currentSection: ImageUploadSectionUiModel? = null

    /**
     * The arguments must be read before reload, because getLogPageData looks at sectionId and
     * dataPid.
     */
    init {
        sectionId = args.get<Int>("section_id") ?: -1
        dataPid = args.get<Int>("data_pid") ?: -1
        // The load is launched as a coroutine, so model may still be unassigned when construction
        // finishes.
        reload()
    }

    /**
     * Remembers the section as the picker target and at once asks the UI to show its current
     * image, if it has one.
     */
    fun bindSection(sectionUiModel: ImageUploadSectionUiModel) {
        currentSection = sectionUiModel
        emitImageUri()
    }

    /**
     * The stored path is only a local file; saveData uploads it later and replaces it with the
     * returned URL.
     */
    fun onImageSelected(imgPath: String) {
        currentSection?.setFilePath(imgPath)
        currentSection = null
    }

    fun onImageDismissed() {
        currentSection?.clearFilePath()
        currentSection = null
    }

    /**
     * Reassigned on each getLogPageData call. Reading it before the first load completes throws
     * UninitializedPropertyAccessException, which is why onSave checks isInitialized.
     */
    lateinit var model: SectionsViewState

    /**
     * Logs an analytics event keyed by the section id, then asks the UI to open an info dialog for
     * the given modal.
     */
    fun onInfoButtonTapped(sectionId: Int, modal: ActionModel) {
        Analytics.logEventWithAttribute("DLPInfoButtonTapped", "sectionID", sectionId.toString())
        mutableProgress.value = DialogState.AboutDialogShown(DialogRequest.InfoDialog(modal))
    }

    /**
     * Chooses a dialog by the concrete input type. Any other BaseInputItemModel subtype is
     * ignored.
     */
    fun onInputChanged(section: DefaultSectionUiModel, model: BaseInputItemModel, createSummaryString: (o: Any) -> String) {
        when (model) {
            is NumericInputItemModel -> bindNumberInput(model, section, createSummaryString)
            is MaxLengthTextField -> bindStringInput(model, section, createSummaryString)
        }
    }

    /**
     * A value of 0 means "no value" and deletes the section's current entry for the model's
     * minValue/maxValue pair. For example, moving the picker from 3 to 0 removes the entry, and
     * moving it to 5 applies a new entry holding 5.
     */
    fun onPickerValueChanged(value: Int, section: DefaultSectionUiModel, model: NumericInputItemModel) {
        if (value == 0) {
            section.getCurrentValue(model.minValue, model.maxValue)?.let {
                section.removeMetaData(it)
            }
        } else {
            section.applyMetaData(
                MetaData.create(
                    model.minValue,
                    model.maxValue,
                    value,
                    0,
                    null,
                    section.sectionId,
                    model.level
                )
            )
        }
    }

    /**
     * If the model never loaded, the screen closes with Finish(false) and nothing is saved.
     * Otherwise it finishes only when validation passed; on errors the screen stays open with the
     * error dialog shown.
     */
    fun onSave(location: String) {
        if (!::model.isInitialized) {
            mutableState.value = ScreenState.ContentState(FragmentEvent.Finish(false))
            return
        }
        viewModelScope.safeLaunch(progressIndicator = null, errorType = LogPageError.SaveError) {
            val result = saveData(location)
            if (!result.hasErrors) {
                mutableState.value =
                    ScreenState.ContentState(FragmentEvent.Finish(result.dataSaved, result.redirect))
            }
        }
    }

    /**
     * Does nothing when the section has no entry for the model's pid pair.
     */
    fun onClearValue(section: DefaultSectionUiModel, model: NumericInputItemModel) {
        section.getCurrentValue(model.minValue, model.maxValue)?.let {
            section.removeMetaData(it)
        }
    }

    /**
     * The current entry is captured when the dialog opens. Blank text later deletes that captured
     * entry. Other text is stored with a timestamp built from the selected date, the current clock
     * time and the pattern yyyy-MM-dd HH:mm:ss.
     */
    private fun bindStringInput(model: MaxLengthTextField, section: DefaultSectionUiModel, createSummaryString: (o: Any) -> String) {
        val data = section.getCurrentValue(model.minValue, model.maxValue)
        val onValueSet = { text: String ->
            if (text.isBlank()) {
                if (data != null) section.removeMetaData(data)
            } else {
                val value = LocalDateTime.of(dateState.value, LocalTime.now())
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                section.applyMetaData(
                    MetaData.create(
                        model.minValue,
                        model.maxValue,
                        text,
                        0,
                        value,
                        section.sectionId,
                        model.level,
                        createSummaryString(text),
                        model.isSelected
                    )
                )
            }
        }
        mutableProgress.value = DialogState.AboutDialogShown(
            DialogRequest.StringInputDialog(
                model.hint.orEmpty(),
                model.maxLength,
                onValueSet
            )
        )
    }

    /**
     * The dialog label is the hint passed through asServerString, or the unit when there is no
     * hint. It starts from the stored numeric value, or 0, and is bounded by minValue2 and
     * maxValue2.
     */
    private fun bindNumberInput(
        model: NumericInputItemModel,
        section: DefaultSectionUiModel,
        createSummaryString: (Any) -> String
    ) {
        val data = section.getCurrentValue(model.minValue, model.maxValue)

        // Worked cases: with decimalPlaces 1, "2.5" stays 2.5 and "3.0" is stored as the Int 3.
        // With decimalPlaces 0, "2.5" is stored as 2.
        mutableProgress.value = DialogState.AboutDialogShown(
            DialogRequest.NumberInputDialog(
                model.hint?.asServerString() ?: model.unit,
                initialValue = (data?.value as? Number) ?: 0,
                minValue = model.minValue2,
                maxValue = model.maxValue2,
                decimals = model.decimalPlaces,
                onValueSet = { newText ->
                    val parsed = newText.toDouble()
                    val truncated = parsed.toInt()
                    // Whole numbers are stored as Int, fractions only when decimals are allowed
                    val number: Number = if (model.decimalPlaces > 0 && truncated.toDouble() != parsed) parsed else truncated
                    section.applyMetaData(
                        MetaData.create(
                            model.minValue,
                            model.maxValue,
                            number,
                            0,
                            null,
                            section.sectionId,
                            model.level,
                            createSummaryString(number),
                            model.isSelected,
                            model.isSelected
                        )
                    )
                }
            )
        )
    }

    /**
     * Works in two phases. The first phase walks every section: a valid one writes its metadata
     * for the date and clears its timer start (-1), and a TimePeriodSection with only a start time
     * records that start instead of raising an error. Any other section that has content gets an
     * error dialog. The second phase uploads and saves, and runs only when no error was found.
     */
    private suspend fun saveData(location: String): SaveResult {
        val date = dateState.value ?: LocalDate.now()
        var imageSection: ImageUploadSectionUiModel? = null
        var hasErrors = false
        model.sections.forEach { section ->
            if (section is ImageUploadSectionUiModel && !section.selectedFilePath.isNullOrEmpty()) {
                imageSection = section
            }
            if (section.hasContent()) {
                if (section.isValidEntry(date)) {
                    section.createMetaData(null, date)
                    config.setTimerSectionStart(section.sectionId, -1)
                } else if (section is TimePeriodSection && section.hasStartWithoutDuration()) {
                    // Converts the start into minutes since midnight; a start of 07:30 is stored
                    // as 450.
                    val duration = Duration.between(LocalTime.parse(MIN_TIME), section.startTime.value).toMinutes().toInt()
                    config.setTimerSectionStart(section.sectionId, duration)
                } else {
                    hasErrors = true
                    mutableProgress.value = DialogState.AboutDialogShown(
                        DialogRequest.ErrorDialog(section) { section.reset() }
                    )
                }
            }
        }

        // An error dialog is shown for incomplete entries, nothing gets saved
        if (hasErrors) {
            return SaveResult(hasErrors = true, dataSaved = false, redirect = null)
        }

        // The loading state is set before the upload and the repository call, because both can
        // suspend.
        mutableState.value = ScreenState.LoadingState

        var dataSaved = false
        var redirect: OviaActor? = null

        imageSection?.let {
            // Suspends until the uploader answers. A failure throws out of saveData, so the
            // repository save below does not run.
            val url = uploadImage(it.selectedFilePath!!)
            it.setImageUrl(url)
        }

        // The entry time is the selected date at the current clock time.
        val time = dateState.value?.atTime(LocalTime.now()) ?: LocalDateTime.now()
        val saveResult = repository.saveData(model, time)
        // The redirect, analytics and dataSaved flag are set only when the repository reports an
        // update.
        if (saveResult.updated) {
            redirect = saveResult.redirect
            trackSavedSections(saveResult.sectionsUpdated, location)
            dataSaved = true
        }

        // hasErrors is always false here, because the error path returned earlier.
        return SaveResult(hasErrors = hasErrors, dataSaved = dataSaved, redirect = redirect)
    }

    /**
     * An exclusive button in a DefaultSectionUiModel opens a duration dialog instead of toggling.
     * When selecting, a SECTION-exclusive button refreshes the section and a GROUP-exclusive one
     * clears its group silently. Any other button, in each group, removes the first button that is
     * SECTION-exclusive or GROUP-exclusive in the same group. When deselecting, for groups other
     * than segmented controls, removing an exclusive button re-adds the first checkable fallback.
     */
    fun onSelectionChanged(
        section: LogSection,
        group: ButtonsItemModel,
        button: ListItemModel,
        isSelected: Boolean,
        onAddedToSummary: (summary: String) -> Unit,
        onRemovedFromSummary: (summary: String) -> Unit,
        createSummaryString: () -> String,
        createDurationSummaryString: (minutes: Int) -> String
    ) {
        if (button.isExclusive && section is DefaultSectionUiModel) {
            bindDurationInput(button, createSummaryString, createDurationSummaryString, onAddedToSummary, section)
            return
        }

        // The summary is recomputed only while the button reports itself selected, so the text
        // shown matches the current choice.
        if (button.isSelected) {
            button.metadata.summaryString = createSummaryString()
        }

        val groups = section.getButtonGroups()

        if (isSelected) { // Process exclusive types if selecting
            when (button.exclusiveType) {
                ExclusiveType.SECTION -> section.refresh()
                // No removal callback is passed, so these removals are not announced.
                ExclusiveType.GROUP -> group.buttons.forEach { btn -> removeButtonFromSummary(section, btn) }
                else -> groups.forEach { listGroup ->
                    val selected: ListItemModel? = listGroup.buttons.firstOrNull { btn ->
                        btn.exclusiveType == ExclusiveType.SECTION || (listGroup == group && btn.exclusiveType == ExclusiveType.GROUP)
                    }
                    if (selected != null) {
                        removeButtonFromSummary(section, selected)
                    }
                }
            }

            addButtonToSummary(section, button, onAddedToSummary)

        } else if (group.buttonType != ButtonType.SEGMENTED_CONTROL) {
            // Deselection events from segmented-control groups skip this whole branch.
            removeButtonFromSummary(section, button, onRemovedFromSummary)

            when (button.exclusiveType) {
                ExclusiveType.SECTION -> {
                    groups.forEach {
                        val checkable: ListItemModel? = it.buttons.firstOrNull { btn ->
                            btn.isCheckable && btn.exclusiveType == ExclusiveType.SECTION
                        }
                        if (checkable != null) {
                            addButtonToSummary(section, checkable, onAddedToSummary)
                        }
                    }
                }
                ExclusiveType.GROUP -> {
                    val checkable = group.buttons.firstOrNull { btn -> btn.isCheckable }
                    if (checkable != null) {
                        addButtonToSummary(section, checkable, onAddedToSummary)
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * The metadata is always applied. It is announced only when the button is selected and not an
     * incomplete timed entry, and a null summary is announced as an empty string.
     */
    private fun addButtonToSummary(section: LogSection, button: ListItemModel, onAddedToSummary: (summary: String) -> Unit) {
        section.applyMetaData(button.metadata)
        if (button.isSelected && !button.metadata.incompleteTimedEntry) {
            val summary = button.metadata.summaryString.orEmpty()
            onAddedToSummary(summary)
        }
    }

    /**
     * The callback is optional, so callers can remove metadata without announcing it.
     */
    private fun removeButtonFromSummary(section: LogSection, button: ListItemModel, onRemovedFromSummary: ((summary: String) -> Unit)? = null) {
        section.removeMetaData(button.metadata)
        if (onRemovedFromSummary != null && button.isSelected && !button.metadata.incompleteTimedEntry) {
            val summary = button.metadata.summaryString.orEmpty()
            onRemovedFromSummary(summary)
        }
    }

    /**
     * The dialog is prefilled with the stored value only when it is an Int. The total is
     * hours*60+minutes, so 1 h 30 m gives 90. A total of 0 does nothing and leaves any earlier
     * entry in place. The summary is the text and the duration text joined by a space.
     */
    private fun bindDurationInput(
        button: ListItemModel,
        createSummaryString: () -> String,
        createDurationSummaryString: (minutes: Int) -> String,
        onAddedToSummary: (String) -> Unit,
        section: DefaultSectionUiModel
    ) {
        val data = section.getCurrentValue(button.metadata.pid, button.metadata.subPid)
        mutableProgress.value = DialogState.AboutDialogShown(
            DialogRequest.HoursMinutesInputDialog(data?.value as? Int, button.text) { hours: Int, minutes: Int ->
                val newDuration = (hours * 60) + minutes
                if (newDuration > 0) {
                    val text = createSummaryString()
                    val durationText = createDurationSummaryString(newDuration)
                    val summary = "$text $durationText"
                    section.applyMetaData(
                        MetaData.create(
                            button.metadata.pid,
                            button.metadata.subPid,
                            newDuration,
                            0,
                            button.metadata.timestamp,
                            button.metadata.sectionId,
                            button.metadata.blockId,
                            summary
                        )
                    )
                    onAddedToSummary(summary)
                }
            }
        )
    }

    /**
     * Once the start is set, a known end time wins and the duration is recomputed. Otherwise a
     * known duration is used to compute the end.
     */
    fun onSleepStartClicked(section: TimePeriodSection) {
        showTimePicker(section.startTime, R.string.sleepStartTitle) {
            if (section.endTime.value != null) {
                section.computeDuration()
            } else if (section.durationMinutes.value != null) {
                section.computeEndTime()
            }
        }
    }

    /**
     * This mirrors onSleepStartClicked: a known start wins, otherwise a known duration is used to
     * compute the start.
     */
    fun onSleepEndClicked(section: TimePeriodSection) {
        showTimePicker(section.endTime, R.string.sleepEndTitle) {
            if (section.startTime.value != null) {
                section.computeDuration()
            } else if (section.durationMinutes.value != null) {
                section.computeStartTime()
            }
        }
    }

    /**
     * Sets the duration first, then derives the end from the start when a start is set, or the
     * start from the end. With neither set, only the duration is stored.
     */
    fun onSleepTotalClicked(section: TimePeriodSection) {
        mutableProgress.value = DialogState.AboutDialogShown(
            DialogRequest.HoursMinutesInputDialog(section.durationMinutes.value, ResourceString(R.string.sleepTotalTitle)) { hours: Int, minutes: Int ->
                section.durationMinutes.value = (hours * 60) + minutes
                if (section.startTime.value != null) {
                    section.computeEndTime()
                } else if (section.endTime.value != null) {
                    section.computeStartTime()
                }
            }
        )
    }

    /**
     * The removal is announced only when the metadata carries a summary string.
     */
    fun removeMetaDataFromSummary(
        section: LogSection,
        value: MetaData,
        announceRemovedFromSummary: (String) -> Unit
    ) {
        section.removeMetaData(value)
        value.summaryString?.run(announceRemovedFromSummary)
    }

    /**
     * The picker opens at the stored time, or at the current time when none is stored. The new
     * value is written before onTimeSet runs, so the callbacks above already see it.
     */
    fun showTimePicker(
        time: QuestionItemState<LocalTime?>,
        titleRes: Int = R.string.timePickerTitle,
        onTimeSet: (() -> Unit)? = null
    ) {
        val now = LocalTime.now()
        val title: Int = titleRes
        val hour = time.value?.hour ?: now.hour
        val minute = time.value?.minute ?: now.minute
        val timePickerConfig = TimePickerDialogConfig(
            titleResId = title,
            hour = hour,
            minute = minute,
            onTimeSetListener = { hourOfDay: Int, minuteOfHour: Int ->
                val newTime = LocalTime.of(hourOfDay, minuteOfHour)
                time.value = newTime
                onTimeSet?.invoke()
            }
        )
        mutableProgress.value = DialogState.AboutDialogShown(DialogRequest.TimePickerDialog(timePickerConfig))
    }

    /**
     * A valid entry is committed with its summary. The selected index then moves to this section,
     * the summary is announced and the timer start is cleared. An invalid entry shows an error
     * dialog whose action resets the section.
     */
    fun onTimedAddAnother(
        section: DefaultSectionUiModel,
        createSummaryString: (Any?) -> String,
        onAddedToSummary: (String) -> Unit
    ) {
        val date = dateState.value ?: LocalDate.now()
        if (section.isValidEntry(date)) {
            val newMetaData = section.createMetaData(createSummaryString(section), date)
            clearSection(section.sectionId)
            newMetaData?.summaryString?.let(onAddedToSummary)
            config.setTimerSectionStart(section.sectionId, -1)
        } else {
            mutableProgress.value = DialogState.AboutDialogShown(
                DialogRequest.ErrorDialog(section) { section.reset() }
            )
        }
    }

    /**
     * Resets the section, clears its stored timer start and sets the selected index to this
     * section.
     */
    fun onTimedRemove(section: LogSection) {
        section.reset()
        config.setTimerSectionStart(section.sectionId, -1)
        clearSection(section.sectionId)
    }

    /**
     * Logs one event per changed section id, then one total event with the section count and the
     * location.
     */
    private fun trackSavedSections(sectionsChanged: HashSet<String>, location: String) {
        sectionsChanged.forEach {
            Analytics.logEventWithAttribute("DataSectionSaved", "sectionID", it.toString())
        }
        Analytics.logEventWithParams(
            "DataEntrySaved",
            mapOf("nSections" to "${sectionsChanged.size}", "location" to location)
        )
    }

    /**
     * The current day is saved with location "day" before moving. On errors the date stays the
     * same and the error dialog is shown. There is no lower date bound.
     */
    fun previousDate() {
        viewModelScope.safeLaunch(progressIndicator = null) {
            if (!saveData("day").hasErrors) {
                mutableState.value = ScreenState.LoadingState
                selectedDateState.value = dateState.value?.minusDays(1)
                getLogPageData()
            }
        }
    }

    /**
     * Moves only when the next day passes isTodayOrPast. The model is reloaded either way, so at
     * the limit the same day is refreshed.
     */
    fun nextDate() {
        viewModelScope.safeLaunch(progressIndicator = null) {
            if (!saveData("day").hasErrors) {
                mutableState.value = ScreenState.LoadingState
                val newDate = dateState.value?.plusDays(1)
                newDate?.run {
                    if (isTodayOrPast()) {
                        selectedDateState.value = newDate
                    }
                }
                getLogPageData()
            }
        }
    }

    /**
     * Uses safeLaunch's default arguments, unlike the date methods, which pass progressIndicator =
     * null.
     */
    fun reload() {
        viewModelScope.safeLaunch {
            getLogPageData()
        }
    }

    /**
     * Replaces the model for the current date. dataPid takes precedence: the first section with a
     * current entry of that pid is selected, and -1 is used when none matches. Both arguments are
     * then reset, and LoadingComplete carries the new model to the UI.
     */
    private suspend fun getLogPageData() {
        val date = dateState.value ?: LocalDate.now()
        model = repository.getLogPageModel(date)
        if (dataPid != -1) {
            model.sections.find { section ->
                section.currentEntries.any { it.pid == dataPid }
            }.run {
                clearSection(this?.sectionId ?: -1)
            }
        } else if (sectionId != -1) {
            clearSection(sectionId)
        }
        sectionId = -1
        dataPid = -1
        val loadingComplete = FragmentEvent.LoadingComplete(model)
        mutableState.value = ScreenState.ContentState(loadingComplete)
    }

    /**
     * Only sets model.selectedIndex, so it needs model to be loaded.
     */
    fun clearSection(sectionId: Int) {
        model.selectedIndex = sectionId
    }

    /**
     * Copies the search result into new metadata: dataPid and dataPid2 become the pid pair, with
     * the result's section id, block id, value and summary. The callback receives no summary text.
     */
    fun onSearchResultSelected(sectionUiModel: LogSection, result: SearchMetaData, onAddedToSummary: () -> Unit) {
        val did = result.sectionId
        val blockId = result.blockId
        val dataUid = result.dataPid
        val pid = result.dataPid2
        val value = result.dataValue
        val summaryString = result.summaryString

        sectionUiModel.applyMetaData(
            MetaData.create(
                dataUid,
                pid,
                value,
                0,
                null,
                did,
                blockId,
                summaryString
            )
        )

        onAddedToSummary()
    }

    /**
     * Same flow as the other date methods: the current day is saved first, and the date jumps to
     * today only if that save raised no errors.
     */
    fun resetToToday() {
        viewModelScope.safeLaunch(progressIndicator = null) {
            if (!saveData("day").hasErrors) {
                mutableState.value = ScreenState.LoadingState
                selectedDateState.value = LocalDate.now()
                getLogPageData()
            }
        }
    }

    /**
     * Turns the listener-based uploader into a suspending call that resumes from
     * ImageUploadCallback.
     */
    private suspend fun uploadImage(path: String): String = suspendCoroutine { continuation ->
        imageUploader.upload(path, ImageUploadCallback(continuation))
    }

    /**
     * A locally picked file takes precedence over the server path. When neither exists, no dialog
     * is requested.
     */
    fun emitImageUri() {
        val filePath = currentSection?.selectedFilePath
        val pathFromServer: String? = currentSection?.filePath?.value
        val fileUri = when {
            !filePath.isNullOrEmpty() -> Uri.fromFile(File(filePath))
            !pathFromServer.isNullOrEmpty() -> Uri.parse(pathFromServer)
            else -> null
        }
        if (fileUri != null) {
            mutableProgress.value = DialogState.AboutDialogShown(
                DialogRequest.ViewImage(fileUri)
            )
        }
    }

    /**
     * The ImageActions flag is true when the section has no server image path yet.
     */
    fun bindSectionWithEmptyCheck(sectionUiModel: ImageUploadSectionUiModel) {
        currentSection = sectionUiModel
        mutableProgress.value = DialogState.AboutDialogShown(DialogRequest.ImageActions(sectionUiModel.filePath.value.isNullOrEmpty()))
    }

    /**
     * Delegates entirely to repository.clearAds.
     */
    fun resetData() {
        repository.clearAds()
    }

    /**
     * On success, resumes with a URL built by appending the returned path. On failure, throws an
     * exception with a fixed message, and the DisplayMessage is not passed on.
     */
    private class ImageUploadCallback(private val continuation: Continuation<String>) : ImageUploadListener {

        override fun onUploadSuccess(filePath: String) {
            continuation.resume("https://images.example/user_images/$filePath")
        }

        override fun onUploadFailure(error: DisplayMessage?) {
            continuation.resumeWithException(Exception("Image upload failure"))
        }
    }

    /**
     * The entered text is converted with toInt and written straight into the given state.
     */
    fun showNumberInput(
        number: QuestionItemState<Int>,
        hint: String,
        minValue: Int? = null,
        maxValue: Int? = null,
        decimalPlaces: Int = 0
    ) {
        mutableProgress.value = DialogState.AboutDialogShown(
            DialogRequest.NumberInputDialog(
                hint.asServerString(),
                initialValue = number.value ?: 0,
                minValue = minValue,
                maxValue = maxValue,
                decimals = decimalPlaces,
                onValueSet = { newText ->
                    number.value = newText.toInt()
                }
            )
        )
    }
}

/**
 * The midnight reference that saveData uses to turn a start time into minutes.
 */
private const val MIN_TIME = "00:00"
