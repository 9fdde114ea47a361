/*
 * Presenter for a settings screen that gathers the user's pending edits in a sparse array keyed by
 * field id and saves them in one batch through the data source. Each input event (text, spinner,
 * switch, config or dialog result) updates its view model, records the new value in that array,
 * and then runs the model's actions through dispatchActions. Before any save, submit and
 * onBackPressed validate every text model the user has typed into. A save starts only when edits
 * are pending and no other save is running. Saves run on the main dispatcher under coroutineJob,
 * which start replaces and stop cancels, so start must run again after a stop before anything new
 * can launch.
 */
package com.britezo.form.presentation

import android.content.res.Resources
import android.text.InputType
import androidx.collection.SparseArrayCompat
import com.britezo.ovia.application.AppConfig
import com.britezo.ovia.model.enums.ConfigEnum
import com.britezo.ovia.model.enums.DialogType
import com.britezo.ovia.model.enums.SpinnerValue
import com.britezo.ovia.ui.dialogs.ConfirmDialog
import com.britezo.ovia.ui.dialogs.DialogCallback
import com.britezo.ovia.ui.dialogs.ValueDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.LinkedHashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import models.BaseViewModel
import models.ConfigViewModel
import models.DialogViewModel
import models.SectionViewModel
import models.SpinnerViewModel
import models.SwitchViewModel
import models.TextViewModel
import actions.BaseSettingsAction
import actions.CloseAction
import actions.LaunchActivityAction
import actions.SaveAction
import actions.ShowDiscardDialogAction
import actions.ShowNextStepsAction
import actions.ShowPickerItemAction
import actions.ShowSaveErrorDialogAction
import actions.TrackEventAction
import validators.InvalidEmailError
import validators.InvalidPartnerEmailError
import validators.GenericError
import validators.ZipCodeError
import analytics.Analytics
import utils.DateUtils
import timber.log.Timber

/**
 * Presenter base that subclasses can extend through the open dispatchAction and submit methods and
 * the protected accessors.
 */
open class BaseSettingsItemPresenter(
    private val dataSource: SettingsDataSource,
    private val view: SettingsView,
    private val viewModelsCreator: () -> List<BaseViewModel>,
    private val config: AppConfig
) : SettingsPresenter, CoroutineScope {
    /**
     * Holds pending changes by field id: strings, 1/0 for switches, spinner and config values,
     * Floats and ISO dates. A non-empty array means there are unsaved edits.
     */
    private val sparseArray = SparseArrayCompat<Any?>()
    /**
     * Blocks a second save while one is in flight; it is set and cleared inside the save
     * coroutine.
     */
    private var isSaving = false
    /**
     * Cleared after a save made while the error summary is visible, which stops onBackPressed from
     * sending the plain back-button event.
     */
    private var trackBackButton = true
    /**
     * Labels of invalid fields, kept in insertion order so duplicates collapse; validateAllItems
     * rebuilds it on each call.
     */
    private val errorFields = LinkedHashSet<String>()
    /**
     * Only text models the user has typed into are added here, so only those are validated on
     * submit or back.
     */
    private val viewModels = ArrayList<TextViewModel>()
    private var sectionViewModel: SectionViewModel? = null
    /**
     * Stays -1 until attachViewModel supplies the section row to refresh.
     */
    private var sectionPosition = -1
    private var coroutineJob: Job = SupervisorJob()
    /**
     * Reads coroutineJob on every access, so the new job created in start takes effect for later
     * launches.
     */
    override val coroutineContext get() = Dispatchers.Main + coroutineJob

    /**
     * Handles the actions that need no adapter position; any action type not listed here is
     * ignored.
     */
    open fun dispatchAction(action: BaseSettingsAction) {
        when (action) {
            is TrackEventAction -> action.let { Analytics.trackEventWithProperties(it.name, it.value) }
            is LaunchActivityAction -> launchActivity(action)
            is ShowDiscardDialogAction -> showDiscardDialog()
            is ShowSaveErrorDialogAction -> showSaveErrorDialog()
            is ShowNextStepsAction -> view.openNextSteps()
            is CloseAction -> view.closeScreen()
        }
    }

    /**
     * A null array is ignored. Picker and save actions need the row position, so they are handled
     * here. SaveAction saves without finishing the screen, so after success the list scrolls back
     * to that position.
     */
    protected fun dispatchActions(actions: Array<BaseSettingsAction>?, position: Int) {
        actions ?: return
        for (action in actions) {
            when (action) {
                is ShowPickerItemAction -> showPickerItem(action, position)
                is SaveAction -> submit(false, position)
                else -> dispatchAction(action)
            }
        }
    }

    private fun launchActivity(action: LaunchActivityAction) {
        // A request code of -1 means the caller expects no result.
        if (action.requestCode != -1) {
            view.startActivityForResult(action.intent, action.requestCode)
        } else {
            view.startActivity(action.intent)
        }
    }

    private fun showPickerItem(action: ShowPickerItemAction, position: Int) {
        view.showPicker(action.items, position)
    }

    private fun showSaveErrorDialog() {
        view.showSaveErrorDialog(object : ConfirmDialog.Listener {
            override fun onConfirmed() {
                // Confirming sends a one-entry array with key 1177 set to 1, separate from the
                // pending edits.
                submitDataProperty(1177)
            }
        })
    }

    private fun showDiscardDialog() {
        view.showDiscardDialog(object : ConfirmDialog.Listener {
            override fun onConfirmed() {
                // Sends key 1071 set to 1 in the same way, leaving the pending edits in
                // sparseArray untouched.
                submitDataProperty(1071)
            }
        })
    }

    /**
     * The order matters: validation runs first, so errors show even during a save. With no pending
     * changes and shouldFinish false, nothing happens.
     */
    open fun submit(shouldFinish: Boolean, position: Int) {
        if (!validateAllItems()) {
            if (view.isErrorSummaryVisible())
                Analytics.trackEventWithProperty("SettingsErrorSummary", "selection", "button")
            return
        }

        if (isSaving) {
            return
        }

        if (sparseArray.size() != 0) {
            save(shouldFinish, "SettingsAccountSaved", position)
        } else if (shouldFinish) {
            view.finish()
        }
    }

    /**
     * The equality check stops unchanged input from being recorded as a change.
     */
    override fun onTextInput(input: String?, viewModel: TextViewModel) {
        if (viewModel.text == input) return
        viewModel.text = input

        when (viewModel.id) {
            // Date field: stored in dashed format once the input is a complete date
            38 ->
                if (DateUtils.isValidDate(input.toString(), "MM/dd/yyyy")) {
                    // For example, "03/15/1990" is stored as "1990-03-15". Partial input such as
                    // "03/15/19" updates the model text but leaves any earlier stored date in
                    // place.
                    val date = LocalDate.parse(input, DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                    val format = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    sparseArray.put(38, format)
                }
            // A value equal to the configured one is not a pending change
            47 ->
                if (input.equals(config.getCountryCode())) {
                    // Typing the value back to config.getCountryCode() drops the pending entry, so
                    // it no longer counts as a change.
                    sparseArray.remove(47)
                } else {
                    sparseArray.put(47, input)
                }
            else -> sparseArray.put(viewModel.id, input)
        }

        if (!viewModels.contains(viewModel)) {
            viewModels.add(viewModel)
        }

        // Only a field already marked invalid is revalidated while typing. An error clears as soon
        // as the input becomes valid, but a valid field is not flagged halfway through typing.
        if (!viewModel.isValid) {
            validateItem(viewModel)
        }
    }

    /**
     * Keeps the section whose header and error list validateAllItems refreshes.
     */
    override fun attachViewModel(vm: SectionViewModel, position: Int) {
        sectionViewModel = vm
        sectionPosition = position
    }

    override fun bindModel(model: BaseViewModel, position: Int) {
        dispatchActions(model.actions, position)
    }

    override fun onSpinnerChanged(value: SpinnerValue, vm: SpinnerViewModel, position: Int) {
        // Reselecting the current value neither records a change nor reruns the actions.
        if (vm.selected == value) return
        vm.selected = value
        sparseArray.put(vm.id, value.value)
        dispatchActions(vm.actions, position)
    }

    override fun onSwitchChanged(checked: Boolean, viewModel: SwitchViewModel, position: Int) {
        if (viewModel.checked == checked) return
        viewModel.checked = checked
        // A switch with id -1 still runs its actions but is never saved.
        if (viewModel.id != -1) {
            sparseArray.put(viewModel.id, if (checked) 1 else 0)
        }
        dispatchActions(viewModel.actions, position)
    }

    override fun onConfigChanged(value: ConfigEnum, vm: ConfigViewModel, position: Int) {
        if (vm.selected == value) return
        vm.selected = value
        sparseArray.put(vm.id, value.value)
        dispatchActions(vm.actions, position)
    }

    /**
     * Opens the input dialog that matches the dialog type. Its result comes back through
     * applyStringValue, applyFloatValue or applyBirthday. Actions are dispatched for every model,
     * including models that are not dialogs.
     */
    override fun bindDialog(resources: Resources, vm: BaseViewModel, position: Int) {
        if (vm is DialogViewModel) {
            when (vm.dialogType) {
                DialogType.USER_EMAIL_TEXT,
                DialogType.USER_PARTNER_EMAIL_TEXT ->
                    vm.bindEmail(resources, position)
                DialogType.SIMPLE_TEXT ->
                    vm.bindSimpleText(resources, position)
                DialogType.ALLOW_EMPTY_TEXT ->
                    vm.bindAllowEmptyText(position)
                DialogType.ZIP_CODE ->
                    vm.bindZipCode(resources, position)
                DialogType.DATE ->
                    vm.bindDate(position)
                DialogType.USER_HEIGHT ->
                    vm.bindHeight(position)
                DialogType.USER_WEIGHT ->
                    vm.bindWeight(position)
                DialogType.NONE ->
                    Unit
                else -> Timber.w("Dialog type '${vm.dialogType}' not handled")
            }
        }
        dispatchActions(vm.actions, position)
    }

    /**
     * The -1 default comes from the back-press path, which always finishes the screen and so never
     * scrolls.
     */
    private fun save(shouldFinish: Boolean, saveEvent: String, adapterPosition: Int = -1) {
        launch {
            try {
                view.setActionsEnabled(false)
                isSaving = true

                // saveSettings returns a list of errors. A non-empty list opens an error dialog
                // instead of finishing or scrolling.
                val errors = dataSource.saveSettings(sparseArray)
                if (errors.isNotEmpty()) {
                    showErrorDialog(errors)
                } else {
                    if (view.isErrorSummaryVisible()) {
                        Analytics.trackEvent(saveEvent)
                        trackBackButton = false
                    }
                    if (shouldFinish) {
                        view.finish()
                    } else {
                        view.scrollToPosition(adapterPosition)
                    }
                }

                view.setActionsEnabled(true)

                // Runs after both outcomes, so pending edits are dropped even when errors were
                // returned.
                sparseArray.clear()
                isSaving = false
            } catch (e: Exception) {
                isSaving = false
                showNextSteps()
                view.showSaveError()
            }
        }
    }

    /**
     * The view maps the returned errors to field models, and their names form the message.
     * Dismissing the dialog does nothing; confirming finishes the screen.
     */
    private fun showErrorDialog(list: List<*>) {
        val message = buildErrorMessage(view.mapErrorsToFields(list))
        view.showErrorMessage(message, object : DialogCallback {

            override fun onDismiss() {
            }

            override fun onConfirm() {
                view.finish()
            }
        })
    }

    /**
     * The parameter is used as the array key, not as a row position. Errors returned by
     * saveSettings are ignored; only an exception shows the submit error.
     */
    private fun submitDataProperty(position: Int) {
        val sparseArray = SparseArrayCompat<Any>()
        sparseArray.put(position, 1)
        launch {
            try {
                dataSource.saveSettings(sparseArray)
            } catch (e: Exception) {
                view.showSubmitError()
            }
        }
    }

    /**
     * Revalidates every tracked text model with a forced row refresh, then pushes the error labels
     * to the section and refreshes its row, header and summary. Returns true when no field failed.
     * Without a section, only errorFields is updated.
     */
    private fun validateAllItems(): Boolean {
        errorFields.clear()

        for (item in viewModels) {
            validateItem(item, true)
        }

        sectionViewModel?.let {
            it.setErrorFields(errorFields)
            it.hasErrors = !errorFields.isEmpty()
            view.notifyItemChanged(sectionPosition)
            view.notifyHeaderChanged(sectionPosition)
            view.refreshErrorSummary()
        }

        return errorFields.isEmpty()
    }

    private fun validateItem(item: TextViewModel, force: Boolean = false) {
        val wasValid = item.isValid
        item.validate()
        if (!item.isValid) {
            val label: String = if (item.label.isNullOrEmpty()) {
                // When the label is empty, the validator must be set, because its message is used
                // as the error label.
                item.validator!!.message()
            } else {
                item.label.toString()
            }
            errorFields.add(label)
        }

        // A complete date input is refreshed even when its validity did not change
        if (force || item.isValid != wasValid || (38 == item.id && item.text?.length == 10)) {
            val position = view.getPositionOf(item.id)
            view.notifyItemChanged(position)
        }
    }

    /**
     * For example, the names "Email" and "Zip" give "Email, Zip". Fields with a null name are
     * skipped, and dropping the last two characters removes the trailing ", ". An empty input
     * gives an empty string.
     */
    private fun buildErrorMessage(fields: List<BaseViewModel>): String {
        val sb = StringBuilder()
        for (field in fields) {
            field.fieldName?.let {
                sb.append(it).append(',').append(' ')
            }
        }

        return if (sb.isEmpty()) "" else sb.substring(0, sb.length - 2)
    }

    override fun showNextSteps() {
        // Before onboarding is complete, actions are disabled instead of rebuilding the sections
        // from viewModelsCreator.
        if (!config.isOnboardingComplete()) {
            view.setActionsEnabled(false)
        } else {
            view.showSections(viewModelsCreator.invoke())
        }
    }

    override fun start() {
        // A cancelled job cannot launch new coroutines, so each start makes a fresh one.
        coroutineJob = SupervisorJob()
    }

    override fun stop() {
        // Cancels any running save or submitDataProperty call.
        coroutineJob.cancel()
    }

    private fun onFloatValueChanged(value: Float, vm: DialogViewModel, position: Int) {
        applyFloatValue(value, vm, position)
    }

    /**
     * Compares values by their string form, so 65 is checked as "65.0". The Float itself is what
     * goes into sparseArray.
     */
    private fun applyFloatValue(value: Float, vm: DialogViewModel, position: Int) {
        val newValue = value.toString()
        if (vm.getValue() == newValue) return
        vm.setValue(newValue)

        view.notifyItemChanged(position)
        sparseArray.put(vm.id, value)
    }

    private fun applyStringValue(string: String, vm: DialogViewModel, position: Int) {
        if (vm.getValue() == string) return

        vm.setValue(string)

        view.notifyItemChanged(position)
        sparseArray.put(vm.id, string)
    }

    /**
     * Returns true to consume the back press. An invalid field, or a save started here, keeps the
     * screen open. If a save is already running, the method falls through and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (!validateAllItems()) {
            if (view.isErrorSummaryVisible())
                Analytics.trackEventWithProperty("SettingsErrorSummary", "selection", "back")
            return true
        }

        if (sparseArray.size() != 0 && !isSaving) {
            save(true, "SettingsSaveBackButton")
            return true
        }

        if (trackBackButton) {
            Analytics.trackEvent("SettingsBackButton")
        }

        return false
    }

    private fun DialogViewModel.bindSimpleText(resources: Resources, position: Int) {
        val error = GenericError(resources.getString(R.string.wrong_value))
        view.showTextInput(
            getTitle(),
            getValue(),
            error,
            InputType.TYPE_CLASS_TEXT
        ) { onSimpleTextChanged(it, this, position) }
    }

    /**
     * Passing no error object lets an empty value be accepted.
     */
    private fun DialogViewModel.bindAllowEmptyText(position: Int) {
        view.showTextInput(
            getTitle(),
            getValue(),
            null,
            InputType.TYPE_CLASS_TEXT
        ) { onAllowEmptyTextChanged(it, this, position) }
    }

    private fun DialogViewModel.bindEmail(resources: Resources, position: Int) {
        // Any other dialog type gets no error object.
        val errorMessage = when (dialogType) {
            DialogType.USER_EMAIL_TEXT -> InvalidEmailError(resources.getString(R.string.please_enter_valid_email))
            DialogType.USER_PARTNER_EMAIL_TEXT -> InvalidPartnerEmailError(resources.getString(R.string.please_enter_valid_email))
            else -> null
        }

        view.showTextInput(
            getTitle(),
            getValue(),
            errorMessage,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        ) { onEmailTextChanged(it, this, position) }
    }

    private fun DialogViewModel.bindZipCode(resources: Resources, position: Int) {
        // Only when view.isUs is the user's country code passed to ZipCodeError; otherwise a
        // generic error with the same message is used.
        val errorMessage = if (view.isUs) {
            val msg = resources.getString(R.string.postal_code_error_message)
            ZipCodeError(msg, config.getUserCountryCode())
        } else {
            GenericError(resources.getString(R.string.postal_code_error_message))
        }

        view.showTextInput(
            getTitle(),
            getValue(),
            errorMessage,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        ) { onZipCodeChanged(it, this, position) }
    }

    private fun DialogViewModel.bindDate(position: Int) {
        // The model holds the date in the LONG localized form written by applyBirthday and is
        // parsed back with the same formatter. An empty value opens the picker at today's date.
        val date = if (getValue().isEmpty()) {
            LocalDate.now()
        } else {
            LocalDate.parse(getValue(), DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
        }

        view.showDatePicker(getTitle(), date) { applyBirthday(it, this, position) }
    }

    private fun DialogViewModel.bindHeight(position: Int) {
        // The unit argument is ignored and only the number is kept.
        view.showHeightInput(getValue()) { value, _ -> onFloatValueChanged(value, this, position) }
    }

    private fun DialogViewModel.bindWeight(position: Int) {
        // The unit reported by the dialog is ignored, as for height.
        view.showWeightInput(getValue(), object : ValueDialog.Listener {
            override fun onValueSelected(value: Float, unit: String?) {
                applyFloatValue(value, this@bindWeight, position)
            }
        })
    }

    private fun onSimpleTextChanged(string: String, vm: DialogViewModel, position: Int) {
        applyStringValue(string, vm, position)
    }

    private fun onAllowEmptyTextChanged(string: String, vm: DialogViewModel, position: Int) {
        applyStringValue(string, vm, position)
    }

    private fun onEmailTextChanged(string: String, vm: DialogViewModel, position: Int) {
        applyStringValue(string, vm, position)
    }

    private fun onZipCodeChanged(string: String, vm: DialogViewModel, position: Int) {
        applyStringValue(string, vm, position)
    }

    /**
     * The row shows the LONG localized date, while sparseArray gets ISO "yyyy-MM-dd", for example
     * "1990-03-15". There is no equality check, so picking the same date still records a change.
     */
    private fun applyBirthday(date: LocalDate, vm: DialogViewModel, position: Int) {
        val formattedDate = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
        vm.setValue(formattedDate)
        view.notifyItemChanged(position)
        val formattedFlat = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        sparseArray.put(vm.id, formattedFlat)
    }

    protected fun getView(): SettingsView {
        return view
    }

    protected fun getDataSource(): SettingsDataSource {
        return dataSource
    }

    /**
     * Returns the live pending-changes array, so callers see and affect the same entries that save
     * uses.
     */
    fun getSparseArray(): SparseArrayCompat<Any?> {
        return sparseArray
    }

    companion object
}
