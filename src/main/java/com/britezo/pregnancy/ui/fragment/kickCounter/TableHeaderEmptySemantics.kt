/*
 * An empty semantics block: invoking it leaves the receiver without any added properties.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object TableHeaderEmptySemantics: (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {}
}
