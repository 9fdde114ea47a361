package com.britezo.pregnancy.ui.fragment

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import com.britezo.pregnancy.model.AlphaIndex

internal class LastHeaderVisibleProvider(
    private val verticalListState: LazyListState,
    private val alphaIndexes: List<AlphaIndex>
) : () -> LazyListItemInfo? {

    // Searches the visible items from the end for the one at the last index entry's position
    override fun invoke(): LazyListItemInfo? {
        val visibleItems = verticalListState.layoutInfo.visibleItemsInfo
        // Returns null when alphaIndexes is empty or that position is not among the visible items.
        return visibleItems.lastOrNull { item ->
            alphaIndexes.lastOrNull()?.position == item.index
        }
    }
}
