package com.dordevan.pregnancy.model

import app.main.AppPreferences
import timber.log.Timber

/**
 * Written for the build (missing in the first commit): what [TimelineHeader] asks of the app's
 * preferences. The locally saved due date is the stored ISO "yyyy-MM-dd" string (null when unset).
 */
internal fun AppPreferences.getLocalDueDate(): String? = babyDueDate?.takeIf { it.isNotEmpty() }

/**
 * Written for the build (missing in the first commit): the server reported the timeline's empty
 * state (subtype 161); the header shows it through [TimelineHeader.shouldShowEmpty], this notes it
 * in the log.
 */
internal fun AppPreferences.onEmptyTimeline() {
    Timber.d("Timeline reported empty")
}
