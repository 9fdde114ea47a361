/*
 * Room entity for the food_lookups table, built from a JSON response and turned into a UI model.
 * parseJson and parseFoodItems walk each object under a fixed array key, and parseItem reads type,
 * name, category, an optional category_text and the nutrient ids under details. Each item gets a
 * running id from a shared counter. The details column holds only nutrient ids, and toUiModel
 * joins them back to the full NutrientDetails rows that the caller passes in.
 */
package com.dordevan.lookuptools.data.caching

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.britezo.ovia.utils.JSONUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import food.ui.FoodItemUi

@Keep
@StabilityInferred(parameters = 0)
@Entity(tableName = "food_lookups")
data class FoodItem(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "category") val category: Int,
    @ColumnInfo(name = "category_text") val categoryText: String?,
    @ColumnInfo(name = "details")
    @TypeConverters(DetailsConverter::class) var details: List<Int>?,
) {

    companion object {
        private const val TYPE = "type"
        private const val NAME = "name"
        private const val CATEGORY = "category"
        private const val CATEGORY_TEXT = "category_text"

        @JvmStatic
        fun parseJson(json: JSONObject): List<FoodItem> {
            return parseFoodItems(json)
        }

        fun parseFoodItems(foodItems: JSONObject): List<FoodItem> {
            val foodItemList = mutableListOf<FoodItem>()
            // The counter is shared across callbacks and starts at 0, so the first item gets id 0
            // and the second gets 1. A fresh parse restarts at 0.
            val index = Ref.IntRef()
            JSONUtils.forEachObject(foodItems, "1119") { json ->
                parseItem(index, foodItemList, json)
            }
            return foodItemList
        }

        // Ids are assigned in the order the items appear in the response.
        private fun parseItem(
            index: Ref.IntRef,
            foodItemList: MutableList<FoodItem>,
            json: JSONObject
        ) {
            val id = index.element
            val type = json.getInt(TYPE)
            val name = json.getString(NAME)
            val category = json.getInt(CATEGORY)
            // A missing category_text becomes null rather than throwing. A missing type, name or
            // category makes the get call throw JSONException.
            val categoryText = if (json.has(CATEGORY_TEXT)) {
                json.getString(CATEGORY_TEXT)
            } else {
                null
            }
            val details = NutrientDetails.parseNutrientIds(json)
            foodItemList.add(FoodItem(id, type, name, category, categoryText, details))
            index.element += 1
        }
    }

    fun toUiModel(nutrients: List<NutrientDetails>): FoodItemUi {

        // Null details gives a null list, not an empty one. Otherwise the result keeps the order
        // of nutrients, not of details: details [5, 2] with nutrients whose ids are 2, 3 and 5
        // yields the entries for 2 and 5.
        val detailsList = details?.let {
            nutrients.filter { details ->
                details.nutrientsId in it
            }
        }
        return FoodItemUi(
            type,
            name,
            category,
            categoryText,
            detailsList
        )
    }
}
