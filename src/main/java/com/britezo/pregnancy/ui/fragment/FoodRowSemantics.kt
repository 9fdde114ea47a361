/*
 * Gives a food row accessibility semantics so that it is announced as a button. Its description
 * pairs the food's name with a localized safety verdict chosen by isSafe.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import com.britezo.pregnancy.R
import food.FoodItem2

internal class FoodRowSemantics(
    private val foodItem: FoodItem2,
    private val isSafe: Boolean,
    private val fragment: FoodLookupFragment
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applyFoodSemantics(semantics)
    }

    private fun applyFoodSemantics(semantics: SemanticsPropertyReceiver) {
        semantics.role = Role.Button
        val foodName = foodItem.name()
        // The verdict depends only on the isSafe flag passed in, not on anything read from
        // foodItem.
        val safetyText = if (isSafe) {
            fragment.getString(R.string.safe_to_eat)
        } else {
            fragment.getString(R.string.not_recommended)
        }
        // For a safe food named Apple, this reads "Apple, " followed by the safe_to_eat string.
        semantics.contentDescription = "$foodName, $safetyText"
    }
}
