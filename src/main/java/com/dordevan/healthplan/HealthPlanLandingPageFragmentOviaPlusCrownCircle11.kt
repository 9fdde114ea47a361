/*
 * A semantics block that sets no properties, so the receiver is left unchanged.
 */
package com.dordevan.healthplan

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object HealthPlanLandingPageFragmentOviaPlusCrownCircle11 : Function1<SemanticsPropertyReceiver, Unit?> {
    override fun invoke(semantics: SemanticsPropertyReceiver) = Unit
}
