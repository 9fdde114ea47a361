package com.dordevan.healthplan

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading

/**
 * Captures no state, so one shared object serves every caller; it only calls heading() on the receiver.
 */
object HealthPlanLandingPageFragmentCheckAccessText1 : Function1<SemanticsPropertyReceiver, Unit?> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.heading()
    }
}
