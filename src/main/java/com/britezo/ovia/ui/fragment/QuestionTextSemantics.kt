/*
 * Marks a node as a heading, which lets screen readers jump between question texts.
 */
package com.britezo.ovia.ui.fragment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading

object QuestionTextSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.heading()
    }
}
