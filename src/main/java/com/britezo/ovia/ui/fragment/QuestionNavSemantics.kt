/*
 * Semantics block, shared through a single instance, that marks the node it is applied to as an
 * accessibility heading.
 */
package com.britezo.ovia.ui.fragment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading

class QuestionNavSemantics private constructor() : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applySemantics(receiver)
    }

    private fun applySemantics(
        receiver: SemanticsPropertyReceiver,
    ) {
        receiver.heading()
    }

    companion object {
        /**
         * Because the constructor is private, this is the only instance.
         */
        val instance = QuestionNavSemantics()
    }
}
