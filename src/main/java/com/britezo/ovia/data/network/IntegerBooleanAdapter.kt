/*
 * Reads an Int field that may arrive as a JSON number or a boolean, converting booleans with
 * toInt, and writes it back as a number.
 */
package com.britezo.ovia.data.network

import app.util.toInt
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class IntegerBooleanAdapter : JsonAdapter<Int>() {
    @ToJson
    override fun toJson(writer: JsonWriter, value: Int?) {
        writer.value(value)
    }

    @FromJson
    override fun fromJson(reader: JsonReader): Int? {
        // If nextInt fails, for example on a true/false token, the value is read with nextBoolean
        // instead. A token of any other kind makes that call throw as well.
        return try {
            reader.nextInt()
        } catch (e: Exception) {
            reader.nextBoolean().toInt()
        }
    }
}
