/*
 * Builds the food lookup list as a lazy column, with one section per letter in the map: a header
 * item followed by one row for each food under that letter. Each row is trailed by a divider inset
 * by the start padding. The fragment draws both the headers and the rows.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.lookuptools.ui.FoodLookupFragment
import food.ui.FoodItemUi

internal class FoodLookupListContent(
    private val mappedFoods: Map<Char, List<FoodItemUi>>,
    private val fragment: FoodLookupFragment
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        buildLetterSections(lazyColumn)
    }

    private fun buildLetterSections(lazyColumn: LazyListScope) {
        // Sections follow the map's iteration order, and a letter mapped to an empty list still
        // gets a header with no rows.
        mappedFoods.forEach { (letter, foods) ->
            lazyColumn.item {
                fragment.LetterHeader(letter)
            }
            lazyColumn.items(foods) { food ->
                fragment.FoodRow(food)
                com.dordevan.branding.theme.views.Divider(
                    modifier = Modifier.padding(start = Sizes.startPadding()),
                    color = BrandColorNames.dividerColor()
                )
            }
        }
    }
}
