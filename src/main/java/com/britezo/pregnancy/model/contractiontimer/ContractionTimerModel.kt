/*
 * Holds the Compose state for the contraction timer: the running contraction, today's and earlier
 * entries as snapshot lists, and a network-call flag. Because these are backed by snapshot state,
 * composables that read them recompose when they change.
 */
package com.britezo.pregnancy.model.contractiontimer

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

class ContractionTimerModel(
    val currentContraction: CurrentContraction = CurrentContraction(),
    val entriesToday: SnapshotStateList<ContractionUi> = mutableStateListOf(),
    val entriesHistory: SnapshotStateList<ContractionUi> = mutableStateListOf(),
) {

    val hasHistoryEntries: Boolean
        get() = entriesHistory.isNotEmpty()

    val hasTodayEntries: Boolean
        get() = entriesToday.isNotEmpty()

    private val state = mutableStateOf(false)

    var networkCallInProgress: Boolean
        get() = state.value
        set(value) {
            state.value = value
        }
}
