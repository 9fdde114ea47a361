/*
 * Jumps the given list to an item index without animation, suspending until done.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollHorizontalToIndex(state: LazyListState, index: Int) {
    state.scrollToItem(index)
}
