package com.britezo.ovia.utils

import timber.log.Timber

/**
 * Written for the build (missing in the first commit): logs a property id or subtype that a
 * parser met but does not handle, so unknown server data is visible in the log instead of silently
 * dropped.
 */
object SubtypeLogger {
    private const val TAG = "SubtypeLogger"

    @JvmStatic
    fun log(subtype: Any?) {
        Timber.tag(TAG).d("Subtype: %s", subtype)
    }

    @JvmStatic
    fun logUnhandled(subtype: Any?) {
        Timber.tag(TAG).w("Unhandled subtype: %s", subtype)
    }

    @JvmStatic
    fun logUnknownProperty(property: Any?) {
        Timber.tag(TAG).w("Unknown property: %s", property)
    }
}
