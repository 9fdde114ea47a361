package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.n_2

internal class KickItemEntryDescription(
    private val timeString: String,
    private val displayTime: String,
    private val kicksString: String,
    private val displayEntry: String
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Builds one label from four strings, e.g. "Time: 10:05, Kicks: 7".
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) = n_2.Q(
        semantics,
        "$timeString: $displayTime, $kicksString: $displayEntry"
    )
}
