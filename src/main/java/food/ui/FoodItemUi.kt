/*
 * Holds one food entry for display and builds a SafetyDetailsModel from it, picking resources by
 * whether category text is present.
 */
package food.ui

import com.britezo.pregnancy.model.SafetyDetailsModel
import com.dordevan.lookuptools.data.caching.NutrientDetails
import com.dordevan.branding.theme.BrandColorNames
import com.britezo.pregnancy.R

data class FoodItemUi(val type: Int, val name: String, val category: Int, val categoryText: String?, val nutrients: List<NutrientDetails>?) {
    companion object {
        const val NUTRIENT_COUNT = 8

        fun toDisplayModel(foodItem: FoodItemUi, defaultDetails: String): SafetyDetailsModel {
            // Null or empty categoryText is the favorite case, selecting the empty-category
            // string, drawable and default color; otherwise the with-category ones apply.
            val isFavorite = foodItem.categoryText.isNullOrEmpty()
            val imageRes = if (isFavorite) R.string.emptyCategory else R.string.withCategory
            val iconRes = if (isFavorite) R.drawable.emptyCategory else R.drawable.withCategory
            val detailsColor = if (isFavorite)
                BrandColorNames.defaultDetailsColor()
            else
                BrandColorNames.categoryDetailsColor()

            // defaultDetails replaces categoryText only when it is null; an empty text is passed
            // through unchanged.
            return SafetyDetailsModel(
                foodItem.name,
                foodItem.categoryText ?: defaultDetails,
                imageRes,
                detailsColor,
                iconRes,
                foodItem.nutrients,
                isFavorite
            )
        }
    }
}
