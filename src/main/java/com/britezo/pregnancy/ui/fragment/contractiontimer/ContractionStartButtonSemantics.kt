/*
 * Supplies a semantics block that replaces a start control's description with the given text.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

private class ContractionStartButtonSemantics(
    private val startDescription: String
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(clearAndSetSemantics: SemanticsPropertyReceiver) {
        clearAndSetSemantics.contentDescription = startDescription
        // The Button role lets accessibility services announce the node as something that can be
        // activated, not just read.
        clearAndSetSemantics.role = Role.Button
    }
}
