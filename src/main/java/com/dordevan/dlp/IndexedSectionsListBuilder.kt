/*
 * Fills the side navigation column with one item per section. Tapping an item stores that
 * section's sectionId in model.selectedIndex, which scrollToHighlight later consumes.
 */
package com.dordevan.dlp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import com.dordevan.dlp.views.SideNavigationItem

internal class IndexedSectionsListBuilder(private val model: SectionsViewState, private val highlightIndex: State<Int?>) : (LazyListScope) -> Unit {
    private fun populateIndexedList(lazyColumn: LazyListScope) {
        // highlightIndex holds a main-list position that is shifted by one for the ad item, so
        // side item 0 is selected when it equals 1.
        lazyColumn.itemsIndexed(items = model.sections) { index, section ->
            SideNavigationItem(
                item = section.sectionDetails,
                selected = highlightIndex.value == index + 1
            ) {
                model.selectedIndex = section.sectionId
            }
        }
    }

    override fun invoke(lazyColumn: LazyListScope) {
        populateIndexedList(lazyColumn)
    }
}
