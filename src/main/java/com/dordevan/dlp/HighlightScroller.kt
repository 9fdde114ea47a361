/*
 * Scrolls the main list to the section whose sectionId matches the pending selection, expands that
 * section and marks it as the highlight, then clears the pending selection.
 */
package com.dordevan.dlp

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun scrollToHighlight(model: SectionsViewState, animationsOn: Boolean, listState: LazyListState, scrollToIndex: MutableIntState, currentHighlightIndex: MutableIntState) {
    // A selectedIndex of -1 means nothing is pending.
    if (model.selectedIndex == -1)
        return
    model.sections.forEachIndexed { index, section ->
        if (section.sectionId == model.selectedIndex) {
            // For example, the section at index 2 becomes list item 3.
            scrollToIndex.intValue = index + 1   //offset by one for the ad item at the top of the list
            currentHighlightIndex.intValue = scrollToIndex.intValue
            section.sectionDetails.expandedState.value = true
            if (animationsOn)
                listState.animateScrollToItem(scrollToIndex.intValue)
            else
                listState.scrollToItem(scrollToIndex.intValue)
        }
    }
    // The selection is reset so the next call does not scroll again; currentHighlightIndex is kept
    // so the highlight stays.
    model.selectedIndex = -1
    scrollToIndex.intValue = -1
}
