/*
 * Fills a lazy list with one section per letter: a header item drawn by the fragment's
 * LetterHeader, then one row per food, each row followed by an indented divider.
 */
package com.dordevan.lookuptools.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.Divider
import kotlinx.collections.immutable.PersistentMap
import food.ui.FoodItemUi

internal class FoodLookupSections(
    private val foodsByLetter: PersistentMap<Char, List<FoodItemUi>>,
    private val fragment: FoodLookupFragment
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Sections follow the map's iteration order, and a letter whose food list is empty still
        // gets its header item.
        for ((letter, foods) in foodsByLetter) {
            scope.item {
                fragment.LetterHeader(letter)
            }
            scope.items(foods) { foodItem ->
                fragment.FoodRow(foodItem)
                Divider(
                    Modifier.padding(start = Sizes.dividerStartPadding()),
                    BrandColorNames.dividerColor()
                )
            }
        }
    }
}
