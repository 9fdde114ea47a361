/*
 * Semantics block that does nothing when invoked, so it adds no properties to the node.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object PlayButtonEmptySemantics: (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(s: SemanticsPropertyReceiver) {}
}
