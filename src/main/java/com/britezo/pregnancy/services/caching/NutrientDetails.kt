/*
 * Room row for the nutrient_details table, keyed by nutrient id, which Gson can also fill through
 * the SerializedName keys. parseList collects distinct nutrients from the details arrays nested in
 * each food object of the same JSON that FoodItem parses. parseNutrientIds returns only the ids
 * from one food's details array. FoodItem stores those ids and later matches them against this
 * list.
 */
package com.britezo.pregnancy.services.caching

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.britezo.ovia.utils.JsonListParser
import org.json.JSONObject

@Entity(tableName = "nutrient_details")
@Keep
data class NutrientDetails(
    @SerializedName("nutrient_id")
    @PrimaryKey
    val nutrientsId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("text")
    val text: String
) {

    companion object {

        private const val NUTRIENT_ID = "nutrient_id"
        private const val NAME = "name"
        private const val TEXT = "text"
        private const val DETAILS = "details"

        /**
         * Parse list of NutrientDetails
         *
         * @return List of NutrientDetails
         */
        @JvmStatic
        fun parseJson(obj: JSONObject): List<NutrientDetails> {
            return parseList(obj)
        }

        /**
         * Parse list of NutrientDetails
         *
         * @param json JsonObject containing the food items
         * @return List of NutrientDetails
         */
        fun parseList(json: JSONObject): List<NutrientDetails> {
            // The list is flat, with the nutrients of all foods merged in first-seen order.
            val nutrientsList: MutableList<NutrientDetails> = ArrayList()
            JsonListParser.forEachObject(json, "1119") { obj ->
                addDetailsEntries(nutrientsList, obj)
            }
            return nutrientsList
        }

        private fun addDetailsEntries(nutrientsList: MutableList<NutrientDetails>, obj: JSONObject) {
            // A food without a details key adds nothing.
            if(obj.has(DETAILS)) {
                JsonListParser.forEachObject(obj, DETAILS) { obj ->
                    addNutrient(nutrientsList, obj)
                }
            }
        }

        private fun addNutrient(nutrientsList: MutableList<NutrientDetails>, obj: JSONObject) {
            // All three keys are required; a missing or non-convertible one throws JSONException.
            val id = obj.getInt(NUTRIENT_ID)
            val name = obj.getString(NAME)
            val text = obj.getString(TEXT)
            val details = NutrientDetails(id, name, text)
            // contains uses data-class equality on id, name and text together, so a nutrient
            // repeated across foods is added only once.
            if(!nutrientsList.contains(details)){
                nutrientsList.add(details)
            }
        }

        /**
         * Parse Nutrient IDs
         *
         * @param food JSONObject containing the food
         * @return List of Nutrient IDs
         */
        fun parseNutrientIds(food : JSONObject?) : List<Int>? {
            // A null food gives null rather than an empty list.
            if(food == null){
                return null
            }
            val nutrients: MutableList<Int> = ArrayList()
            JsonListParser.forEachObject(food, DETAILS) { obj ->
                addNutrientId(nutrients, obj)
            }
            return nutrients
        }

        private fun addNutrientId(ids: MutableList<Int>, obj: JSONObject) {
            // Duplicates are kept, one id for each details entry, in array order.
            ids.add(obj.getInt(NUTRIENT_ID))
        }
    }
}
