package com.dordevan.contractiontimer.data.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * What the contraction timer screen shows: the running contraction, today's entries and the older
 * ones in one list a day. Compose state, so the screen recomposes as it changes.
 */
class ContractionState(
    val currentContraction: CurrentContraction = CurrentContraction(),
    val today: SnapshotStateList<ContractionUi> = mutableStateListOf(),
    val groups: SnapshotStateList<SnapshotStateList<ContractionUi>> = mutableStateListOf()
) {
    var isLoading: Boolean by mutableStateOf(false)
        private set

    val showToday: Boolean
        get() = today.isNotEmpty()

    val showHistory: Boolean
        get() = groups.isNotEmpty()

    fun setSaving(saving: Boolean) {
        isLoading = saving
    }
}
