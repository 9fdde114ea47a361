/*
 * Room row for the food_lookups table, built from JSON by parseList. The details column keeps only
 * nutrient ids, stored through xd.Converters. toUiModel resolves those ids against the nutrient
 * list that NutrientDetails parses from the same JSON.
 */
package com.britezo.pregnancy.services.caching

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.britezo.ovia.utils.JsonListParser
import kotlin.jvm.internal.Ref
import org.json.JSONObject

@Entity(tableName = "food_lookups")
@Keep
data class FoodItem(
    @PrimaryKey
    val id: Int,
    @ColumnInfo(name = "type")
    val type: Int,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "category")
    val category: Int,
    @ColumnInfo(name = "category_text")
    val categoryText: String?,
    @ColumnInfo(name = "details")
    @TypeConverters(xd.Converters::class)
    var details: List<Int>?
) {

    fun toUiModel(nutrients: List<NutrientDetails>): com.britezo.pregnancy.services.caching.FoodItem {
        // Keeps the nutrients whose nutrientsId appears in details, in the order of the nutrients
        // list. Null details gives null, and ids with no matching nutrient are dropped.
        val detailsList: List<NutrientDetails>? =
            details?.let { ids ->
                nutrients.filter { ids.contains(it.nutrientsId) }
            }
        return com.britezo.pregnancy.services.caching.FoodItem(
            type,
            name,
            category,
            categoryText,
            detailsList
        )
    }

    companion object {

        private const val TYPE = "type"
        private const val NAME = "name"
        private const val CATEGORY = "category"
        private const val CATEGORY_TEXT = "category_text"

        /**
         * Parse list of FoodItem
         *
         * @param obj JsonObject containing the food items
         * @return List of FoodItems
         */
        @JvmStatic
        fun parseJson(obj: JSONObject): List<FoodItem> {
            return parseList(obj)
        }

        /**
         * Parse list of FoodItem
         *
         * @param foodItems JsonObject containing the food items
         * @return List of FoodItems
         */
        fun parseList(foodItems: JSONObject): List<FoodItem> {
            val foodItemList: MutableList<FoodItem> = ArrayList()
            // The IntRef is a counter shared with the callback, so ids run 0, 1, 2 and so on in
            // array order rather than coming from the JSON.
            val index = Ref.IntRef()
            // Each object in the array under this key becomes one FoodItem.
            JsonListParser.forEachObject(foodItems, "1119") { obj ->
                addFoodItem(index, foodItemList, obj)
            }
            return foodItemList
        }
        private fun addFoodItem(index: Ref.IntRef, foodItemList: MutableList<FoodItem>, obj: JSONObject) {
            val id = index.element
            // type, name and category are required: getInt and getString throw JSONException when
            // a key is missing or not convertible, which ends the whole parse.
            val type = obj.getInt(TYPE)
            val name = obj.getString(NAME)
            val category = obj.getInt(CATEGORY)
            // category_text is optional and becomes null when absent.
            val categoryText = if (obj.has(CATEGORY_TEXT)) obj.getString(CATEGORY_TEXT) else null
            val details = NutrientDetails.parseNutrientIds(obj)
            val foodItem = FoodItem(id, type, name, category, categoryText, details)
            foodItemList.add(foodItem)
            // The counter moves on only after the item is added, so the next object gets the next
            // id.
            index.element++
        }
    }
}
