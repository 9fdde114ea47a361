/*
 * Supplies a semantics block that sets a node's content description to the current contraction's
 * duration text, built from the context's resources each time the block runs.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import android.content.Context
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.britezo.pregnancy.model.contractiontimer.CurrentContraction

private class ContractionDurationSemantics(
    private val contraction: CurrentContraction,
    private val context: Context
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = contraction.getDurationContentDescription(context.resources)
    }
}
