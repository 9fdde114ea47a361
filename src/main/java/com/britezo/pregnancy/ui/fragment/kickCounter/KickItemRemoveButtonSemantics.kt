/*
 * Marks a node as a button for accessibility and uses the given remove text as its content
 * description, so screen readers announce both.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

internal class KickItemRemoveButtonSemantics(private val removeString: String): (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.role = Role.Button
        semantics.contentDescription = removeString
    }
}
