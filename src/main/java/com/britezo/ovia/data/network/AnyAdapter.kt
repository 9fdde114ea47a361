/*
 * Decodes loosely typed JSON values into Int, Double, Boolean, String or nested Map, and writes
 * the same types back. Arrays, nulls and any other values become null. Nested objects are
 * delegated to a private Moshi instance, so their inner values are not decoded by this adapter.
 */
package com.britezo.ovia.data.network

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class AnyAdapter : JsonAdapter<Any?>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonReader.Token.NUMBER -> {
                // The number is read as text and tried as an Int first. For example, "42" becomes
                // Int 42, while "4.5" or "3000000000" fail toInt and become a Double.
                val stringNumber = reader.nextString()
                try {
                    stringNumber.toInt()
                } catch (e: NumberFormatException) {
                    stringNumber.toDouble()
                }
            }
            JsonReader.Token.BOOLEAN -> reader.nextBoolean()
            JsonReader.Token.STRING -> reader.nextString()
            JsonReader.Token.BEGIN_OBJECT -> {
                val type = Types.newParameterizedType(
                    Map::class.java, String::class.java, Any::class.java
                )
                // Nested objects are decoded as Map<String, Any> by a Moshi instance that includes
                // KotlinJsonAdapterFactory.
                moshi.adapter<Map<String, Any>>(type).fromJson(reader)
            }
            else -> {
                // Arrays and null are consumed and returned as null, so array contents are
                // dropped.
                reader.skipValue()
                null
            }
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Any?) {
        // Any value that is not an Int, Double, Boolean, String or Map, such as a Long, Float or
        // List, is written as JSON null.
        when (value) {
            is Int -> writer.value(value)
            is Double -> writer.value(value)
            is Boolean -> writer.value(value)
            is String -> writer.value(value)
            is Map<*, *> -> {
                val type = Types.newParameterizedType(
                    Map::class.java, String::class.java, Any::class.java
                )
                moshi.adapter<Map<String, Any>>(type).toJson(writer, value as Map<String, Any>)
            }
            else -> writer.nullValue()
        }
    }

    /**
     * This instance does not include AnyAdapter, so numbers inside nested maps follow its default
     * handling and not the Int-first rule above.
     */
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
}
