package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.g_2
import androidx.compose.ui.semantics.n_2

/**
 * Sets two semantics values on the receiver, the second being removeString as given.
 */
internal class KickItemRemoveButtonSemantics(private val removeString: String): (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        n_2.Y(semantics, g_2.b.a())
        n_2.Q(semantics, removeString)
    }
}
