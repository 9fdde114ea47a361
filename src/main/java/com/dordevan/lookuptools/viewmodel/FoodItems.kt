/*
 * Bundles the letter-grouped foods, the alphabet index entries and each letter's index range into
 * one view state marked immutable for Compose. Equality and hashing go by the contents of all
 * three collections, so states rebuilt from the same data compare equal.
 */
package com.dordevan.lookuptools.viewmodel

import app.medication.AlphaIndexItem
import androidx.compose.runtime.Immutable
import com.britezo.ovia.viewmodel.ViewState
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import food.ui.FoodItemUi

@Immutable
class FoodItems(
    val mappedFoods: PersistentMap<Char, List<FoodItemUi>>,
    val alphaIndexes: PersistentList<AlphaIndexItem>,
    val mapOfIndexRanges: PersistentMap<Char, Pair<Int, Int>>
) : ViewState {

    /**
     * Checks identity, then type, then each collection in turn; the first difference returns
     * false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodItems) return false

        if (mappedFoods != other.mappedFoods) return false
        if (alphaIndexes != other.alphaIndexes) return false
        if (mapOfIndexRanges != other.mapOfIndexRanges) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mappedFoods.hashCode()
        result = 31 * result + alphaIndexes.hashCode()
        result = 31 * result + mapOfIndexRanges.hashCode()
        return result
    }

    override fun toString(): String {
        return "FoodItems(mappedFoods=$mappedFoods, alphaIndexes=$alphaIndexes, mapOfIndexRanges=$mapOfIndexRanges)"
    }
}
