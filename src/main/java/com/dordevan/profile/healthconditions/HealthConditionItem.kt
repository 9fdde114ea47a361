package com.dordevan.profile.healthconditions

import androidx.compose.runtime.mutableStateOf

/**
 * Holds a health condition's data and its checked state.
 */
class HealthConditionItem(
    val id: Int,
    val name: String,
    isChecked: Boolean
) {
    /**
     * Compose state, so toggling isChecked recomposes any UI that reads it.
     */
    private val checkedState = mutableStateOf(isChecked)
    var isChecked: Boolean
        get() = checkedState.value
        set(value) { checkedState.value = value }
}
