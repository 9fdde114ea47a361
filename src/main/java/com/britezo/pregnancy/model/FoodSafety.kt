/*
 * Holds one food of the food-safety lookup (type, name, category, category text) together with its
 * detail rows. parseJson turns each entry of a JSON array into a food, and the parse lambda yields
 * null for an entry it cannot read. Details parsed alongside a food are stamped with that food's
 * type. convertToContentValues writes only the food's own four columns; the details are not among
 * them, and each FoodSafetyDetailData has its own convertToContentValues.
 */
package com.britezo.pregnancy.model

import android.content.ContentValues
import com.britezo.ovia.utils.JsonArrayParser
import com.britezo.pregnancy.services.caching.CvConvertible
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public data class FoodSafety(
    public var type: Int, public var name: String,
    public var category: Int, public var categoryText: String?
) : Comparable<FoodSafety>, CvConvertible {

    /** An empty food that the lookup database fills through the setters. */
    public constructor() : this(0, "", 0, null)

    /** Whether the food is safe in pregnancy, as the lookup database reads it from the category text. */
    @Transient
    public var isSafe: Boolean = false
        /**
         * Without this name, Kotlin would give Java callers the setter setSafe for a property
         * named isSafe.
         */
        @JvmName("setIsSafe") set
    public var detailList: MutableList<FoodSafetyDetailData> = ArrayList()

    /**
     * Ordering uses only the name, with case-sensitive String.compareTo, so "Zucchini" sorts
     * before "apple". Two foods that compare as 0 can still be unequal under the data-class
     * equals, which checks all four constructor fields.
     */
    override fun compareTo(other: FoodSafety): Int {
        return name.compareTo(other.name)
    }

    public fun addToDetailList(details: FoodSafetyDetailData) {
        detailList.add(details)
    }

    override fun convertToContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(KEY_TYPE, type)
        contentValues.put(KEY_NAME, name)
        contentValues.put(KEY_CATEGORY, category)
        // A null category text is stored as an empty string, so the column always gets a string.
        contentValues.put(KEY_CATEGORY_TEXT, categoryText ?: "")
        return contentValues
    }

    override fun toString(): String {
        return name
    }

    public companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_NAME = "name"
        private const val KEY_CATEGORY = "category"
        private const val KEY_DETAILS = "details"
        private const val KEY_NUTRIENT_ID = "nutrient_id"
        private const val KEY_CATEGORY_TEXT = "category_text"
        private const val KEY_TEXT = "text"

        @JvmStatic
        private fun parseDetailsArray(details: JSONArray, type: Int): MutableList<FoodSafetyDetailData> {
            return JsonArrayParser.parseJSONArray(details) { details ->
                try {
                    // Each detail takes its type from the parent food, not from the detail object.
                    FoodSafetyDetailData(
                        type = type,
                        nutrientId = details.getInt(KEY_NUTRIENT_ID),
                        name = details.getString(KEY_NAME),
                        text = details.getString(KEY_TEXT)
                    )
                } catch (e: JSONException) {
                    // A detail missing nutrient_id, name or text gives null instead of throwing
                    // out of the whole array.
                    null
                }
            }
        }

        @JvmStatic
        public fun parseJson(jsonObject: JSONObject) =
            JsonArrayParser.parseJSONArrayByKey(jsonObject, "1119") { jsonData ->
                try {
                    // optString returns an empty string when category_text is absent, so a parsed
                    // food never has a null categoryText.
                    FoodSafety(
                        type = jsonData.getInt(KEY_TYPE),
                        name = jsonData.getString(KEY_NAME),
                        category = jsonData.getInt(KEY_CATEGORY),
                        categoryText = jsonData.optString(KEY_CATEGORY_TEXT)
                    ).also { foodSafety ->
                        if (jsonData.has(KEY_DETAILS)) {
                            // The has check matters because getJSONArray would throw on a missing
                            // key and drop the whole food. Without details, the list stays the
                            // empty ArrayList.
                            foodSafety.detailList = parseDetailsArray(
                                jsonData.getJSONArray(KEY_DETAILS),
                                foodSafety.type
                            )
                        }
                    }
                } catch (e: JSONException) {
                    // A food missing type, name or category, or whose details value is not an
                    // array, gives null.
                    null
                }
            }
    }
}
