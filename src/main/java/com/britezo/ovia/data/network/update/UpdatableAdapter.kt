/*
 * Copies an Updatable's JSON string into a Moshi JsonWriter by parsing the string and replaying
 * the parsed values. toJson tries an org.json object first, then an array, then Moshi's untyped
 * adapter for bare values. writeValue sends each value to the matching writer call and recurses
 * through the helpers for nested objects, arrays, maps and lists. Reading is not supported.
 */
package com.britezo.ovia.data.network.update

import com.britezo.ovia.network.update.Updatable
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UpdatableAdapter : JsonAdapter<Updatable>() {

    /**
     * Used only to build the untyped Any adapter, for input that is neither an object nor an
     * array.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    @FromJson
    override fun fromJson(reader: JsonReader): Updatable? {
        throw UnsupportedOperationException("Not implemented")
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Updatable?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        val json = value.toJson()

        // The parse attempts run in order and each one returns on success, so a JSONException here
        // only means moving on to the next form.
        try {
            val jsonObj = JSONObject(json)
            writeJsonObject(writer, jsonObj)
            return
        } catch (_: JSONException) {
            // not a jsonObject
        }

        try {
            val jsonArray = JSONArray(json)
            writeJsonArray(writer, jsonArray)
            return
        } catch (_: JSONException) {
            // not a jsonArray
        }

        // handling primitive values just in case
        try {
            // For example, a toJson result of 42 reaches this point and parses as the Double 42.0.
            // A JsonDataException during parsing is rethrown as IllegalArgumentException.
            val dataAsObjectTree = moshi
                .adapter(Any::class.java)
                .fromJson(json)

            writeValue(writer, dataAsObjectTree)
        } catch (error: JsonDataException) {
            throw IllegalArgumentException(
                "Invalid JSON string",
                error
            )
        }
    }

    private fun writeJsonArray(writer: JsonWriter, jsonArray: JSONArray) {
        writer.beginArray()
        for (i in 0 until jsonArray.length()) {
            val value = jsonArray.get(i)
            writeValue(writer, value)
        }
        writer.endArray()
    }

    private fun writeJsonObject(writer: JsonWriter, jsonObject: JSONObject) {
        writer.beginObject()
        for (key in jsonObject.keys()) {
            writer.name(key)
            val value = jsonObject.get(key)
            writeValue(writer, value)
        }
        writer.endObject()
    }

    private fun writeList(writer: JsonWriter, list: List<*>) {
        writer.beginArray()
        for (value in list) {
            writeValue(writer, value)
        }
        writer.endArray()
    }

    private fun writeMap(writer: JsonWriter, map: Map<*, *>) {
        writer.beginObject()
        for ((key, value) in map.entries) {
            // Map keys that are not strings are written using toString.
            writer.name(key.toString())
            writeValue(writer, value)
        }
        writer.endObject()
    }

    private fun writeValue(writer: JsonWriter, value: Any?) {
        // Types not listed here throw IllegalArgumentException, including number classes other
        // than Int, Long, Float and Double.
        when (value) {
            // JSONObject.NULL is org.json's marker for JSON null and is written as null, the same
            // as Kotlin null.
            null, JSONObject.NULL -> writer.nullValue()
            is String -> writer.value(value)
            is Boolean -> writer.value(value)
            is Int -> writer.value(value)
            is Double -> writer.value(value)
            is Float -> writer.value(value)
            is Long -> writer.value(value)
            is Char -> writer.value(value.toString())
            is Map<*, *> -> writeMap(writer, value)
            is List<*> -> writeList(writer, value)
            is JSONObject -> writeJsonObject(writer, value)
            is JSONArray -> writeJsonArray(writer, value)
            else -> throw IllegalArgumentException("Unsupported value type: ${value::class}")
        }
    }
}
