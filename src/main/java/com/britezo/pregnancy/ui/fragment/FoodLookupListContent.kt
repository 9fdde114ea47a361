package com.britezo.pregnancy.ui.fragment

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.Dimens
import com.dordevan.branding.theme.ThemeColors
import food.FoodItem2

/**
 * Each letter adds one header item and then one item per food, so a letter with 3 foods takes up 4
 * list indices.
 */
internal class FoodLookupListContent(
    private val mappedFoods: Map<Char, List<FoodItem2>>,
    private val fragment: FoodLookupFragment
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        buildLetterSections(lazyColumn)
    }

    private fun buildLetterSections(lazyColumn: LazyListScope) {
        // Sections appear in the map's iteration order, so letter order depends on how mappedFoods
        // was built.
        mappedFoods.forEach { (letter, foods) ->
            lazyColumn.item {
                fragment.invokeLetterHeader(letter)
            }
            lazyColumn.items(foods) { food ->
                fragment.invokeFoodRow(food)
                // Every row gets a divider, including the last row before the next header.
                com.dordevan.branding.theme.views.divider(
                    modifier = Modifier.padding(start = Dimens.startPadding()),
                    color = ThemeColors.dividerColor()
                )
            }
        }
    }
}
