/*
 * Converts JSON objects with the keys property and data to and from CommentsResponse, reading data
 * as a list of CommentDetails. The constructor builds a key table and two delegate adapters once,
 * and every fromJson and toJson call reuses them. Both keys are required when reading. restError
 * is neither read nor written, so every parsed response has it null.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.CommentDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommentsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommentsResponse>() {
    /**
     * The order here fixes what selectName returns: 0 for property, 1 for data, and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("property", "data")

    private val propertyAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "property",
        )

    /**
     * The parameterized List type lets Moshi choose a CommentDetails adapter for each element.
     */
    private val dataAdapter: JsonAdapter<List<CommentDetails>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, CommentDetails::class.java),
            emptySet(),
            "data",
        )

    override fun fromJson(reader: JsonReader): CommentsResponse {
        // Null means the key has not been seen yet, because an explicit JSON null is rejected in
        // the branches below.
        var property: Int? = null

        var data: List<CommentDetails>? = null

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
                    // Unknown keys and their whole values, nested ones included, are skipped, so
                    // extra server fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws a JsonDataException naming the field; if a key repeats, its last
        // value wins.
        return CommentsResponse(
            property = property ?: throw Util.missingProperty("property_", "property", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CommentsResponse?,
    ) {
        if (value_ == null) {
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
     * Debug label only; the capacity 38 is exactly the length of the finished string.
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("CommentsResponse").append(')') }
}
