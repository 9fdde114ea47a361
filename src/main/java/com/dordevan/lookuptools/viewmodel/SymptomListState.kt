package com.dordevan.lookuptools.viewmodel

import com.britezo.ovia.viewmodel.ViewState
import food.ui.SymptomUiModel

/** The symptom lookup shows these symptoms (all of them, or those matching the search). */
data class SymptomListState(val symptoms: List<SymptomUiModel>) : ViewState

/** The search matched no symptom. */
object SymptomEmptyState : ViewState
