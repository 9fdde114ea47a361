/*
 * Marks a semantics node as a heading through a function object that can be passed as a semantics
 * block.
 */
package com.dordevan.lookuptools.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading

internal class LetterHeaderSemantics : (SemanticsPropertyReceiver) -> Unit {
    fun applySemantics(semantics: SemanticsPropertyReceiver) {
        semantics.heading()
    }

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applySemantics(semantics)
    }

    companion object {
        /**
         * One shared instance is enough because the class holds no state.
         */
        val instance = LetterHeaderSemantics()
    }
}
