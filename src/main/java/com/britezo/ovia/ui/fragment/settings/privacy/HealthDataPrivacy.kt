package com.britezo.ovia.ui.fragment.settings.privacy

/**
 * Whether the Health Connect data a screen shows (its marks and info row) stays hidden: it does
 * until the user has consented to Health Connect.
 */
object HealthDataPrivacy {
    @JvmStatic
    fun isHidden(consented: Boolean): Boolean = !consented
}
