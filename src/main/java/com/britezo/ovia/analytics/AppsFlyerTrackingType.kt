/*
 * Three tracking states; fromBoolean only ever returns ALLOWED or DISALLOWED, so UNKNOWN must be
 * set some other way.
 */
package com.britezo.ovia.analytics

enum class AppsFlyerTrackingType {
    ALLOWED,
    DISALLOWED,
    UNKNOWN;

    companion object {
        @JvmStatic
        fun fromBoolean(allowed: Boolean): AppsFlyerTrackingType =
            if (allowed) {
                ALLOWED
            } else {
                DISALLOWED
            }
    }
}
