/*
 * Wraps closePage, so each invoke forwards directly to that callback.
 */
package com.dordevan.healthplan

class HealthPlanLandingPageFragmentGetStartedButtons121 internal constructor(private val closePage: () -> Unit) :
    Function0<Unit?> {
    override fun invoke() = this.closePage()
}
