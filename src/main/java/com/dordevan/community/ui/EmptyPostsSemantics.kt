/*
 * Semantics block used as a Function1 on a receiver, and applying it sets no semantics property.
 */
package com.dordevan.community.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object EmptyPostsSemantics : Function1<SemanticsPropertyReceiver, Unit> {
    fun applySemantics(receiver: SemanticsPropertyReceiver) {
    }

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applySemantics(receiver)
    }
}
