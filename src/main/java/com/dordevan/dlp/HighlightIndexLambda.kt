/*
 * Picks the list index to highlight and remembers it: a pending scroll target wins; otherwise an
 * empty list gives -1, the top gives 1, scrolling follows the first visible item, and idle keeps
 * the last pick.
 */
package com.dordevan.dlp

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

internal class HighlightIndexLambda(
    private val listState: LazyListState,
    private val scrollToIndexDelegate: MutableIntState,
    private val currentHighlightIndexDelegate: MutableIntState,
) : () -> Int? {
    override fun invoke(): Int? {
        val highlight = if (scrollToIndexDelegate.intValue == -1) {
            val state = listState.layoutInfo
            val visibleFirstItemIndex =
                state.visibleItemsInfo.firstOrNull()?.index
            if (state.totalItemsCount == 0) -1
            else if (visibleFirstItemIndex == 0) 1
            else if (!listState.isScrollInProgress) {
                currentHighlightIndexDelegate.intValue
            } else visibleFirstItemIndex
        } else scrollToIndexDelegate.intValue
        // Null, from a scrolling list with no visible items, is remembered as 1.
        currentHighlightIndexDelegate.intValue = highlight ?: 1
        return highlight
    }
}
