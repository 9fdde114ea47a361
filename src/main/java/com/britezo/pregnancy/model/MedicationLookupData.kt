/*
 * Pairs the medication list with a map from category code to display value. Each half is built
 * from a JSON object by walking an array in it. Each builder logs and skips a malformed entry, so
 * one bad item does not lose the rest.
 */
package com.britezo.pregnancy.model

import androidx.collection.ArrayMap
import com.britezo.ovia.utils.JsonArrayParser
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

public data class MedicationLookupData(
    public val medications: MutableList<Medication>,
    public val categories: ArrayMap<String, String>
) {
    public companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_NAME = "name"
        private const val KEY_CATEGORY = "category"
        private const val KEY_VALUE = "value"

        @JvmStatic
        public fun fromJsonToCategories(jsonObject: JSONObject): ArrayMap<String, String> {
            val names = ArrayMap<String, String>()
            JsonArrayParser.iterateJSONArray(jsonObject, "1046") { item ->
                try {
                    // A repeated type code overwrites the earlier entry, so the last value wins.
                    names.put(
                        item.getString(KEY_TYPE),
                        item.getString(KEY_VALUE)
                    )
                } catch (e: JSONException) {
                    Timber.e(e)
                }
            }
            return names
        }

        @JvmStatic
        public fun fromJsonToMedications(jsonObject: JSONObject): MutableList<Medication> {
            val medications = ArrayList<Medication>()
            JsonArrayParser.iterateJSONArray(jsonObject, "1120") { item ->
                try {
                    // The medication id is read from the "type" field, the same key Medication's
                    // convertToContentValues writes its id under.
                    val medicationId = item.getInt(KEY_TYPE)
                    val name = item.getString(KEY_NAME)
                    val category = item.getString(KEY_CATEGORY)
                    medications.add(Medication(medicationId, name, category))
                } catch (e: JSONException) {
                    // An entry lacking type, name or category, or whose type is not an integer, is
                    // logged and left out.
                    Timber.e(e)
                }
            }
            return medications
        }
    }
}
