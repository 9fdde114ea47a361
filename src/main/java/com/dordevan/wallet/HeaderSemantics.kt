/*
 * Marks a Compose semantics node as a heading, and can be passed wherever a semantics lambda is
 * expected.
 */
package com.dordevan.wallet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading

internal object HeaderSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.heading()
    }
}
