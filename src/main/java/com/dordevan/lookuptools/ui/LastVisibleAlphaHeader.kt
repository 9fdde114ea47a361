package com.dordevan.lookuptools.ui

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.collections.immutable.PersistentList
import app.medication.AlphaIndexItem

class LastVisibleAlphaHeader(
    private val verticalListState: LazyListState,
    private val alphaIndexes: PersistentList<AlphaIndexItem>
) : () -> LazyListItemInfo? {
    // Visible item that sits at the position of the last alphabet header, if any.
    override fun invoke(): LazyListItemInfo? =
        verticalListState.layoutInfo.visibleItemsInfo.lastOrNull { info ->
            val lastAlphaItem = alphaIndexes.lastOrNull()
            // Null when alphaIndexes is empty or when that header is scrolled out of view.
            lastAlphaItem != null && info.index == lastAlphaItem.index
        }
}
