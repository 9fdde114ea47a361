/*
 * Fills the index scroll bar with one item per AlphaIndexItem, each drawn by the fragment's
 * IndexLetter; tapping one launches a coroutine that scrolls the vertical food list.
 */
package com.dordevan.lookuptools.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.medication.AlphaIndexItem
import app.ui.ensureItemVisible

internal class IndexScrollBarItems(
    private val keys: PersistentList<AlphaIndexItem>,
    private val fragment: FoodLookupFragment,
    private val coroutineScope: CoroutineScope,
    private val verticalListState: LazyListState
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        for (alphaItem in keys) {
            scope.item {
                fragment.IndexLetter(alphaItem) {
                    coroutineScope.launch {
                        // alphaItem.index is taken as a position in the vertical list, so it must
                        // point at that letter's header row as FoodLookupSections lays it out.
                        verticalListState.ensureItemVisible(alphaItem.index)
                    }
                }
            }
        }
    }
}
