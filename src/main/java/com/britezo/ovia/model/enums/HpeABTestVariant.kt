/*
 * Four test variants cover every combination of the landing and new-HPE flags, and the companion
 * functions either pick one at random or decode one from an integer.
 */
package com.britezo.ovia.model.enums

enum class HpeABTestVariant(val displayLanding: Boolean, val newHpe: Boolean) {
    A(displayLanding = true, newHpe = false),
    B(displayLanding = false, newHpe = true),
    C(displayLanding = true, newHpe = true),
    D(displayLanding = false, newHpe = false);

    companion object {
        @JvmStatic
        fun generate(): HpeABTestVariant {
            return values().random()
        }

        @JvmStatic
        fun parse(intValue: Int): HpeABTestVariant {
            // Matches on declaration order, so any int outside 0 to 3 yields D.
            return values().find { it.ordinal == intValue } ?: D
        }
    }
}
