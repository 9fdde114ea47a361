package com.britezo.ovia.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Walks the objects of a JSON array. An element that is not an object is skipped, and a null from
 * the parser drops that element.
 */
object JsonArrayParser {

    @JvmStatic
    fun <T> parseJSONArray(array: JSONArray?, parser: (JSONObject) -> T?): MutableList<T> {
        val result = ArrayList<T>()
        if (array == null) return result
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            parser(item)?.let { result.add(it) }
        }
        return result
    }

    /** The array under key; a missing key gives an empty list. */
    @JvmStatic
    fun <T> parseJSONArrayByKey(jsonObject: JSONObject, key: String, parser: (JSONObject) -> T?): MutableList<T> =
        parseJSONArray(jsonObject.optJSONArray(key), parser)

    @JvmStatic
    fun iterateJSONArray(jsonObject: JSONObject, key: String, action: (JSONObject) -> Unit) {
        parseJSONArray(jsonObject.optJSONArray(key)) { action(it) }
    }
}
