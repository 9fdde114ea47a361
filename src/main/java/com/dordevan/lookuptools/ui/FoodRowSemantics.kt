/*
 * Builds accessibility semantics for a food row, marking it as a button and describing it by name
 * plus safety.
 */
package com.dordevan.lookuptools.ui

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import food.ui.FoodItemUi
import com.britezo.pregnancy.R

internal class FoodRowSemantics(
    private val foodItem: FoodItemUi,
    private val isSafe: Boolean,
    private val fragment: FoodLookupFragment
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.role = Role.Button
        // For example, a food named Brie with isSafe false reads "Brie, " followed by the
        // fragment's unsafe string.
        receiver.contentDescription = foodItem.name + ", " +
            (if (isSafe) fragment.getString(R.string.safe) else fragment.getString(R.string.unsafe))
    }
}
