/*
 * Sets one content description for a kick entry, pairing the time and kick labels with their
 * values.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal class KickItemEntryDescription(
    private val timeString: String,
    private val displayTime: String,
    private val kicksString: String,
    private val displayEntry: String
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // E.g. Time, 10:30, Kicks and 5 give "Time: 10:30, Kicks: 5".
        semantics.contentDescription = "$timeString: $displayTime, $kicksString: $displayEntry"
    }
}
