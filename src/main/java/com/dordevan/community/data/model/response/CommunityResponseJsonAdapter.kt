/*
 * Reads and writes CommunityResponse as a JSON object with property and data, where data is a list
 * of Community. Delegate adapters and the key table are built once in the constructor and shared
 * by every call. Reading fails unless both keys are present and non-null. restError stays out of
 * the JSON in both directions.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.Community
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunityResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommunityResponse>() {
    /**
     * selectName returns 0 for property and 1 for data in this order, and -1 for names not listed
     * here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("property", "data")

    private val propertyAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "property",
        )

    private val dataAdapter: JsonAdapter<List<Community>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, Community::class.java),
            emptySet(),
            "data",
        )

    override fun fromJson(reader: JsonReader): CommunityResponse {
        // Stays null until its key is read; a JSON null is rejected, so null after the loop means
        // the key was absent.
        var property: Int? = null

        var data: List<Community>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    property =
                        propertyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "property_",
                            "property",
                            reader,
                        )

                1 ->
                    data =
                        dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "data_",
                            "data",
                            reader,
                        )

                -1 -> {
                    // Skipping both name and value keeps the reader aligned on the next key when
                    // the server adds fields.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys throw a JsonDataException here; duplicated keys keep the value read last.
        return CommunityResponse(
            property = property ?: throw Util.missingProperty("property_", "property", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CommunityResponse?,
    ) {
        if (value_ == null) {
            // Nullable values must go through nullSafe(), which handles null before this method is
            // reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("property")
        propertyAdapter.toJson(writer, value_.property)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * Debug label; 39 matches the final string length.
     */
    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("CommunityResponse").append(')') }
}
