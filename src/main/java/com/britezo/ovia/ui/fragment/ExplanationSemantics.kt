package com.britezo.ovia.ui.fragment

import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object ExplanationSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        SemanticsPropertiesKt.o0(semantics, "textExplanation")
        // Lets UI automation find "textExplanation" as a resource id.
        semantics.testTagsAsResourceId = true
    }
}
