package com.britezo.pregnancy.ui.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.medication.AlphaIndexItem
import app.ui.ensureItemVisible
import com.dordevan.lookuptools.ui.FoodLookupFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class IndexScrollItem(
    private val fragment: FoodLookupFragment,
    private val alphaItem: AlphaIndexItem,
    private val coroutineScope: CoroutineScope,
    private val verticalListState: LazyListState
) {

    // Clicking a letter scrolls the food list to that letter's section
    @Composable
    fun LazyItemScope.renderIndexItem() {
        fragment.IndexLetter(alphaItem) {
            // The scroll suspends, so it is launched in the given scope and the click handler
            // returns at once.
            coroutineScope.launch {
                // alphaItem.index is used directly as the item index in the vertical list.
                verticalListState.ensureItemVisible(alphaItem.index)
            }
        }
    }
}
