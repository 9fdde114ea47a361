/*
 * Base view model for settings screens that edit a model of question wrappers and save only the
 * changed ones. A subclass supplies the model and calls postInitialState once the model is set.
 * save builds a key-to-value map through toKey and formatValue, sends it via updateProperties,
 * then runs onSaved. Either way it posts a DataSaved state with the result.
 */
package com.britezo.ovia.ui.fragment.settings.settingsinput

import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState

abstract class SettingsInputViewModel(
    private val repository: OviaRepository
) : AbstractViewModel() {

    abstract val model: SettingsModel

    protected abstract fun onSaved()

    protected open suspend fun updateProperties(properties: Map<String, Any>) {
        repository.updateProperties(properties)
    }

    protected open fun postSaveResult(isSuccess: Boolean) {
        mutableState.value = ScreenState.ContentState(DataSaved(model, isSuccess))
    }

    protected open fun canSave() = true

    protected open fun toKey(data: Any?) = data.toString()

    protected open fun formatValue(key: String, value: Any?): Any = value.toString()

    open fun setWrapperValue(wrapper: QuestionItemState<*>, value: Any) {
        @Suppress("UNCHECKED_CAST")
        (wrapper as QuestionItemState<Any?>).value = value
        if (wrapper.isFlagged()) {
            wrapper.updateFlag()
        }
    }

    fun save() {
        if (!canSave()) return
        val map = mutableMapOf<String, Any>()
        model.wrappers
            .filter { it.getKey() != it.value }
            .map {
                val key = toKey(it.getPayload())
                key to formatValue(key, it.value)
            }
            .toMap(map)
        // Nothing changed, so success is reported without any repository call.
        if (map.isEmpty()) {
            postSaveResult(true)
        } else {
            // A failure in updateProperties or onSaved posts a failed DataSaved. onSaved runs only
            // after the update returns.
            safeLaunch(onError = { _, _ -> postSaveResult(false) }) {
                updateProperties(map)
                onSaved()
                postSaveResult(true)
            }
        }
    }

    protected fun postInitialState() {
        mutableState.value = ScreenState.ContentState(SettingsInputWithModel(model))
    }
}
