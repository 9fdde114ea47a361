/*
 * Reusable semantics block that sets traversalIndex to -1, so accessibility traversal reaches the
 * node before siblings left at the default 0.
 */
package com.dordevan.dlp

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.traversalIndex

internal class BlankSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.traversalIndex = -1.0f
    }
    companion object {
        val blankSemantics = BlankSemantics()
    }
}
