/*
 * Suspending effect that, when run, passes its fixed index to ensureItemVisible on the horizontal
 * list state.
 */
package com.dordevan.lookuptools.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import app.ui.ensureItemVisible

class ScrollToIndexEffect(
    private val horizontalListState: LazyListState,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        horizontalListState.ensureItemVisible(index)
    }
}
