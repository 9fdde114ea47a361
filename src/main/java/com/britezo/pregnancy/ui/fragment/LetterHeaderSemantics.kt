/*
 * A single shared semantics block that passes the receiver to n_2.l and sets nothing else itself.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.n_2

private object LetterHeaderSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        n_2.l(semantics)
    }
}
