/*
 * Semantics block with an empty invoke; applying it sets no properties on the node.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object KickItemEmptySemanticsB: (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) { }
}
