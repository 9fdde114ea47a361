package com.britezo.ovia.ui.fragment

import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object QuestionTextSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Stateless, so one instance is shared by every question text.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        SemanticsPropertiesKt.r(semantics)
    }
}
