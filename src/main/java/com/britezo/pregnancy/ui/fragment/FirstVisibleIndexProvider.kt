/*
 * Returns the vertical list's first visible item index, reread from the list state on every call.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.foundation.lazy.LazyListState

internal class FirstVisibleIndexProvider(
    private val verticalListState: LazyListState
) : () -> Int {

    override fun invoke(): Int {
        return verticalListState.firstVisibleItemIndex
    }
}
