/*
 * Loads the symptom list from the repository at construction, keeps it in memory, and publishes
 * the full list, a case-insensitive name match, or an empty-state marker as content state. Until
 * the launched load assigns symptoms, filtering works on an empty list, so any non-empty query
 * shows the empty state.
 */
package com.dordevan.lookuptools.viewmodel

import androidx.lifecycle.viewModelScope
import com.dordevan.lookuptools.data.repository.LookupRepository
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import food.ui.SymptomUiModel
import app.main.AppPreferences

/**
 * ViewModel for the symptom lookup screen
 */
class SymptomLookupViewModel(
    config: AppPreferences,
    private val repository: LookupRepository
) : AbstractViewModel() {
    
    /**
     * Unfiltered cache; filtering never replaces it, so an empty query always restores the full
     * list.
     */
    private var symptoms: List<SymptomUiModel> = emptyList()

    init {
        getSymptoms()
        if (!AppUtils.isUsUser(config)) {
            mutableProgress.value = DialogState.AboutDialogShown(IconAction.Symptom)
        }
    }

    /**
     * Load symptoms from the repository
     */
    fun getSymptoms() {
        viewModelScope.safeLaunch {
            symptoms = repository.getSymptomData()
            mutableState.value = ScreenState.ContentState(SymptomListState(symptoms))
        }
    }

    /**
     * Filter symptoms based on the search query
     */
    fun filterSymptoms(searchQuery: String) {
        // Only the exact empty string counts as cleared; a query of spaces is still matched as
        // text.
        if (searchQuery == "") {
            mutableState.value = ScreenState.ContentState(SymptomListState(symptoms))
            return
        }
        
        // Filter the symptom list based on the search query
        val filteredSymptoms = symptoms.filter {
            it.name.contains(searchQuery, ignoreCase = true)
        }

        if (filteredSymptoms.isNotEmpty()) {
            mutableState.value = ScreenState.ContentState(SymptomListState(filteredSymptoms))
        } else {
            mutableState.value = ScreenState.ContentState(SymptomEmptyState)
        }
    }
}
