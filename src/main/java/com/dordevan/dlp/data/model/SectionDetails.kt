package com.dordevan.dlp.data.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.dordevan.dlp.data.repository.LabelProvider

/**
 * Top-level section info for log page sections (holds icon, title, value, styling)
 */
class SectionDetails(
    val title: LabelProvider,
    val icon: LabelProvider,
    val colorCategory: LogPageColorCategory,
    val action: ActionModel? = null
) {
    /**
     * Starts empty and collapsed. Both are Compose state, so any change recomposes their readers.
     */
    val valueState: MutableState<String> = mutableStateOf("")
    val expandedState = mutableStateOf(false)
}
