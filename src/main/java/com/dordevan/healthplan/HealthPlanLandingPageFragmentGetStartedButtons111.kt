/*
 * Wraps launchHealthPlan, so each invoke forwards directly to that callback.
 */
package com.dordevan.healthplan

class HealthPlanLandingPageFragmentGetStartedButtons111 internal constructor(private val launchHealthPlan: () -> Unit) :
    Function0<Unit?> {
    override fun invoke() = this.launchHealthPlan()
}
