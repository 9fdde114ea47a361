/*
 * Gives an index letter an accessibility description made of the letter and its localized selected
 * or unselected state. This lets screen readers announce which letter is active.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.AlphaIndex

internal class LetterSemantics(
    private val alphaItem: AlphaIndex,
    private val fragment: FoodLookupFragment
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applyLetterSemantics(semantics)
    }

    private fun applyLetterSemantics(semantics: SemanticsPropertyReceiver) {
        val selectionState = if (alphaItem.isSelected) {
            fragment.getString(R.string.selected)
        } else {
            fragment.getString(R.string.unselected)
        }
        // For a selected letter B, this yields "B, " followed by the selected string.
        semantics.contentDescription = "${alphaItem.letter}, $selectionState"
    }
}
