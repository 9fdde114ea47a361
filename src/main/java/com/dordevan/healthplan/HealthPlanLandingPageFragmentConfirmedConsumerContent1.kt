/*
 * A shared object whose invoke returns Unit and does nothing else.
 */
package com.dordevan.healthplan

object HealthPlanLandingPageFragmentConfirmedConsumerContent1 : Function0<Unit?> {
    override fun invoke() = Unit
}
