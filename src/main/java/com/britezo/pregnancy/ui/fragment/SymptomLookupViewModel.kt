/*
 * Hilt-provided view model for the symptom lookup screen; its one operation, resetState, puts the
 * UI state held by AbstractViewModel back to Loading.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.services.network.LookupRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
@StabilityInferred(parameters = 0)
class SymptomLookupViewModel @Inject constructor(
    private val repository: LookupRepository
) : AbstractViewModel() {

    fun resetState() {
        mutableUiState().value = UiState.Loading
    }
}
