/*
 * Loads health conditions from the profile repository, shows them as screen state, and sends the
 * checked list back on save. Loading replaces conditions and posts a Loaded state; saving submits
 * that same list and posts Saved, with failures tagged as SaveError. clearAndSave empties the
 * native provider cache before the save starts.
 */
package com.dordevan.profile.healthconditions

import androidx.lifecycle.viewModelScope
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import dagger.Lazy
import providers.ProviderCache
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

open class HealthConditionsViewModel(
    private val repository: ProfileRepository
) : AbstractViewModel() {
    var conditions: ImmutableList<HealthConditionItem> = persistentListOf()
    
    /**
     * Must be assigned before clearNativeData or clearAndSave runs, since reading an unset
     * lateinit property throws.
     */
    lateinit var nativeHealthDataSource: Lazy<ProviderCache>

    fun clearAndSave() {
        clearNativeData()
        saveConditions()
    }

    fun clearNativeData() {
        nativeHealthDataSource.get().clear("")
    }

    protected open suspend fun fetchConditions(): ImmutableList<HealthConditionItem> =
        repository.getHealthConditions()

    fun loadHealthConditions() {
        viewModelScope.safeLaunch {
            conditions = fetchConditions()
            mutableState.value =
                ScreenState.ContentState(ChoiceOptions.Loaded(conditions))
        }
    }

    /**
     * Reads each item's live checked flag, so toggles made after loading are counted.
     */
    fun countSelected(): Int =
        conditions.count { it.isChecked }

    fun saveConditions() {
        viewModelScope.safeLaunch(
            errorType = HealthConditionsAction.SaveError.INSTANCE
        ) {
            submitConditions()
            mutableState.value =
                ScreenState.ContentState(ChoiceOptions.Saved)
        }
    }

    protected open suspend fun submitConditions() {
        repository.updateHealthConditions(conditions)
    }
}
