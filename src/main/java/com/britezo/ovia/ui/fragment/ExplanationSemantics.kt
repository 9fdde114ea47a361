/*
 * Tags a node as textExplanation and turns on testTagsAsResourceId, so UI tests and tools outside
 * Compose can find the node by that tag as a resource id.
 */
package com.britezo.ovia.ui.fragment

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId

@OptIn(ExperimentalComposeUiApi::class)
object ExplanationSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTag = "textExplanation"
        semantics.testTagsAsResourceId = true
    }
}
