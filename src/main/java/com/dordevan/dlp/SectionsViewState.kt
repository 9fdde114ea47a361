/*
 * Holds a fixed list of sections with Compose-observable selection and expansion state.
 */
package com.dordevan.dlp

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.dordevan.dlp.data.model.LogSection
import kotlinx.collections.immutable.PersistentList

class SectionsViewState(val sections: PersistentList<LogSection>) {
    /**
     * Starts at -1, which is no list index; reads and writes go through Compose state so readers
     * recompose.
     */
    private val selectedIndexState: MutableIntState = mutableIntStateOf(-1)
    var selectedIndex: Int
        get() = selectedIndexState.intValue
        set(value) {
            selectedIndexState.intValue = value
        }
    var expanded: MutableState<Boolean> = mutableStateOf(false)
        private set
}
