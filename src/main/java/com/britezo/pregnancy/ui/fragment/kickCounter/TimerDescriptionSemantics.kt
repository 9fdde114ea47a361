/*
 * Sets a timer's content description from a lead text and its hour, minute and second strings.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal class TimerDescriptionSemantics(
    private val description: String,
    private val hours: String,
    private val minutes: String,
    private val seconds: String
): (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // E.g. "Timer", "1 hour", "2 minutes", "3 seconds" give "Timer, 1 hour, 2 minutes, 3
        // seconds".
        semantics.contentDescription = "$description, $hours, $minutes, $seconds"
    }
}
