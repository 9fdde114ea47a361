package com.dordevan.profile.healthconditions

import com.britezo.ovia.viewmodel.ViewState
import kotlinx.collections.immutable.ImmutableList

/** The health conditions screen's content: the loaded list of conditions, then the saved list. */
sealed interface ChoiceOptions : ViewState {
    data class Loaded(val conditions: ImmutableList<HealthConditionItem>) : ChoiceOptions

    data object Saved : ChoiceOptions
}
