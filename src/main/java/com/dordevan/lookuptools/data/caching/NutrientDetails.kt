/*
 * Room entity and Moshi-annotated type for one nutrient, keyed by nutrient_id. parseNutrientList
 * walks every food object under the same array key that FoodItem uses and collects the objects
 * under each food's details array. parseNutrientIds reads only the ids, for a single food's
 * details column. Both parsers read the same details entries, so a food's stored ids match
 * nutrient rows by nutrient_id.
 */
package com.dordevan.lookuptools.data.caching

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.britezo.ovia.utils.JSONUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
@Keep
@StabilityInferred(parameters = 1)
@Entity(tableName = "nutrient_details")
data class NutrientDetails(
    @PrimaryKey
    @Json(name = "nutrient_id")
    val nutrientsId: Int,
    val name: String,
    val text: String
) {
    companion object {
        private const val NUTRIENT_ID = "nutrient_id"
        private const val NAME = "name"
        private const val TEXT = "text"
        private const val DETAILS = "details"

        @JvmStatic
        fun parseJson(json: JSONObject): List<NutrientDetails> {
            return parseNutrientList(json)
        }

        fun parseNutrientList(json: JSONObject): List<NutrientDetails> {
            val nutrientsList = mutableListOf<NutrientDetails>()
            JSONUtils.forEachObject(json, "1119") { item ->
                addDetailsNutrients(nutrientsList, item)
            }
            return nutrientsList
        }

        private fun addDetailsNutrients(
            nutrientsList: MutableList<NutrientDetails>,
            json: JSONObject
        ) {
            // Foods without a details key add nothing here.
            if (json.has(DETAILS)) {
                JSONUtils.forEachObject(json, DETAILS) { item -> addNutrient(nutrientsList, item) }
            }
        }

        // Skips nutrients that are already in the list.
        private fun addNutrient(nutrientsList: MutableList<NutrientDetails>, json: JSONObject) {
            val id = json.getInt(NUTRIENT_ID)
            val name = json.getString(NAME)
            val text = json.getString(TEXT)
            NutrientDetails(id, name, text).also {
                // contains compares id, name and text together. Two entries for id 4 with
                // different text therefore both stay in the list.
                if (!nutrientsList.contains(it)) {
                    nutrientsList.add(it)
                }
            }
        }

        private fun addNutrientId(ids: MutableList<Int>, json: JSONObject) {
            ids.add(json.getInt(NUTRIENT_ID))
        }

        fun parseNutrientIds(json: JSONObject?): List<Int>? {
            // A null object gives null, which FoodItem stores as a null details column. Repeated
            // ids are kept here, unlike in addNutrient.
            json ?: return null
            val nutrientIds = mutableListOf<Int>()
            JSONUtils.forEachObject(json, DETAILS) { item -> addNutrientId(nutrientIds, item) }

            return nutrientIds
        }
    }
}
