/*
 * Reads the list state's first visible item index each time it is invoked.
 */
package com.dordevan.lookuptools.ui

import androidx.compose.foundation.lazy.LazyListState

class FirstVisibleIndex(private val verticalListState: LazyListState) : () -> Int {
    override fun invoke(): Int = verticalListState.firstVisibleItemIndex
}
