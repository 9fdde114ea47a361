/*
 * Loads email options from the REST service into a list with the master option first, and
 * publishes them through the inherited screen state. UI toggles go through onSettingChanged, which
 * keeps the master and the other options consistent and marks the list dirty. save sends one map
 * of type to 0 or 1, or reports Saved without a network call when nothing changed. loadEmailData
 * must succeed before the other methods run, because they expect the master entry to be in the
 * list, at index 0.
 */
package com.britezo.ovia.ui.fragment.settings.email

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.content.toPersistentList
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch

// Setting type 1 is the master option that toggles all other email types.
class EmailSettingsViewModel(
    private val restService: OviaRestService
) : AbstractViewModel() {

    /**
     * The master entry is kept at index 0, and updateMasterChecked reads it from there.
     */
    private val settings = mutableListOf<EmailSettingsModel>()

    /**
     * Set on the first change and never cleared, so save can skip the network call when nothing
     * was edited.
     */
    private var dirty = false

    fun loadEmailData() {
        mutableState.value = ScreenState.LoadingState
        viewModelScope.launch {
            safeNetworkCall {
                val response = restService.getEmailSettings()
                if (response.isSuccessful && response.body() != null) {
                    val emailResponse = response.body()!!
                    emailResponse.categoryOptions.forEach { option ->
                        val value = emailResponse.values.filter { it.type == option.type }[0]
                        // The master entry goes to the front without a label, wherever it appears
                        // in the response.
                        if (option.type == 1) {
                            settings.add(
                                0,
                                EmailSettingsModel(
                                    option.type, checked = mutableStateOf(value.value == 1)
                                )
                            )
                        } else {
                            settings.add(
                                EmailSettingsModel(
                                    option.type, option.value, mutableStateOf(value.value == 1)
                                )
                            )
                        }
                    }
                    // Passing true recomputes the master, which ends up checked only if every
                    // other option is checked; for example, with types 2 and 3 both on, the master
                    // turns on.
                    updateMasterChecked(true)
                    mutableState.value =
                        ScreenState.ContentState(EmailSettingsState.Loaded(settings.toPersistentList()))
                } else {
                    mutableState.value = ScreenState.ErrorState(
                        RestError.fromUnsuccessfulResponse(response)
                    )
                }
            }
        }
    }

    fun onSettingChanged(emailSetting: EmailSettingsModel, checked: Boolean) {
        if (!dirty) {
            dirty = true
        }
        emailSetting.checked.value = checked
        // Toggling the master copies its value to every option. Toggling another option recomputes
        // the master: unchecking any option forces the master off, and checking the last unchecked
        // one turns it on.
        if (emailSetting.type == 1) {
            setAllChecked(checked)
        } else {
            updateMasterChecked(checked)
        }
    }

    fun save() {
        // Nothing edited, so Saved is reported without calling the service.
        if (!dirty) {
            mutableState.value = ScreenState.ContentState(EmailSettingsState.Saved)
            return
        }
        viewModelScope.safeLaunch(
            errorType = EmailSettingsEvent.SaveError.instance
        ) {
            val emailMap = mutableMapOf<String, Int>()

            settings.forEach { option ->
                if (option.type == 1) {
                    // The master's value runs opposite to the others: master off, type 2 on and
                    // type 3 off gives {"1":0,"2":1,"3":0}.
                    emailMap[option.type.toString()] = evaluateState(option)
                } else {
                    emailMap[option.type.toString()] = if (option.checked.value) 1 else 0
                }
            }
            val updatable = UpdatableBuilder.Builder()
                .addTimestampMappedProperty(
                    "146",
                    emailMap,
                    false
                ).build()
            val status = restService.updateDataCoroutine(updatable)
            if (status.isSuccess) {
                mutableState.value = ScreenState.ContentState(EmailSettingsState.Saved)
            } else {
                mutableState.value = ScreenState.ErrorState(type = EmailSettingsEvent.SaveError.instance)
            }
        }
    }

    // 0 when the master option or any other option is checked, 1 otherwise
    private fun evaluateState(model: EmailSettingsModel) =
        when {
            model.checked.value -> 0
            settings.any { it.type != 1 && it.checked.value } -> 0
            else -> 1
        }

    private fun setAllChecked(checked: Boolean) {
        settings.forEach { it.checked.value = checked }
    }

    private fun updateMasterChecked(checked: Boolean) {
        // Throws on an empty list, so it needs a completed load first.
        val master = settings[0]
        if (checked) {
            master.checked.value =
                settings.all { it.type == 1 || it.checked.value || it.checked.value }
        } else {
            master.checked.value = false
        }
    }

    fun countCheckedOthers(): Int {
        // Throws NoSuchElementException if no entry has type 1.
        val model = settings.first { it.type == 1 }

        return if (model.checked.value) {
            // Int.MAX_VALUE is returned as a sentinel while the master is checked. Otherwise the
            // result counts the checked non-master options; for example, types 2 and 3 both on
            // gives 2.
            Int.MAX_VALUE
        } else {
            settings.filter { it != model }.count { it.checked.value }
        }
    }
}
