/*
 * Builds the accessibility description for one index-bar letter, choosing the selected-letter or
 * plain letter string from alphaItem.selected.
 */
package com.dordevan.lookuptools.ui

import app.medication.AlphaIndexItem
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.britezo.pregnancy.R

internal class LetterSemantics(
    private val alphaItem: AlphaIndexItem,
    private val fragment: FoodLookupFragment
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        val description: String =
            when {
                // Only the selected flag is checked; every unselected letter gets the plain letter
                // string.
                alphaItem.selected -> fragment.getString(R.string.selectedLetter)
                else -> fragment.getString(R.string.letter)
            }
        // Label first, then state, e.g. letter B gives "B, " plus the selected-letter string when
        // isSelected.
        receiver.contentDescription = "${alphaItem.letter}, $description"
    }
}
