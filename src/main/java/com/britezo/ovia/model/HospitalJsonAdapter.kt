/*
 * Reads and writes Hospital as a JSON object with keys "id" and "name", mapped to the properties
 * _id and _name. Both are required: fromJson throws if either key is missing or holds null, and
 * there is no default-value path or reflective constructor. Keys not in options are skipped.
 * toJson writes "id" then "name".
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class HospitalJsonAdapter(moshi: Moshi) : JsonAdapter<Hospital>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "_name")

    override fun fromJson(reader: JsonReader): Hospital {
        var _id: Int? = null
        var _name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Index 0 matches "id" and 1 matches "name", following the order given to
                // JsonReader.Options.of.
                0 -> _id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_id", "id",
                    reader)
                1 -> _name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_name",
                    "name", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing key raises an error naming both the Kotlin property and the JSON key,
        // checked in order, so a response lacking both reports _id first.
        return Hospital(
                _id = _id ?: throw Util.missingProperty("_id", "id", reader),
                _name = _name ?: throw Util.missingProperty("_name", "name", reader)
                )
    }

    override fun toJson(writer: JsonWriter, value_: Hospital?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_._id)
        writer.name("name")
        stringAdapter.toJson(writer, value_._name)
        writer.endObject()
    }

    /**
     * Capacity 30 is 21 prefix characters, 8 for the type name and one closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Hospital").append(')')
    }
}
