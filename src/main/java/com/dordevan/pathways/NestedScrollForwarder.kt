/*
 * Before the pager scrolls, non-positive vertical deltas go to the outer ScrollState first;
 * positive ones pass through untouched. Example: available.y of -30 with 20 pixels left scrolls
 * 20, leaving -10 for the pager.
 */
package com.dordevan.pathways

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class NestedScrollForwarder(private val scrollState: ScrollState) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        if (available.y > 0) Offset.Zero else Offset(
            0f,
            -scrollState.dispatchRawDelta(-available.y)
        )
}
