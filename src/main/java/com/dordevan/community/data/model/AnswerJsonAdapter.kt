/*
 * Reads and writes Answer objects as JSON objects keyed option_id, count and percentage, in the
 * shape of a Moshi generated adapter. fromJson walks the object's names once and matches each
 * against a fixed options table. It decodes every matched value through one shared Int adapter,
 * then builds the Answer. toJson writes the same three keys in the same order.
 */
package com.dordevan.community.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AnswerJsonAdapter(moshi: Moshi) : JsonAdapter<Answer>() {
    /**
     * The order here fixes the indexes 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("option_id", "count", "percentage")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "optionId")

    override fun fromJson(reader: JsonReader): Answer {
        // Locals start at 0, so a key missing from the JSON yields 0 instead of an error, while an
        // explicit null value throws unexpectedNull.
        var optionId: Int? = 0
        var count: Int? = 0
        var percentage: Int? = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> optionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionId", "option_id", reader)
                1 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                2 -> percentage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percentage", "percentage", reader)
                else -> {
                    // Unknown names are skipped together with their values, so extra fields in the
                    // object do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Answer(
            optionId = optionId!!,
            count = count!!,
            percentage = percentage!!,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Answer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("option_id")
        intAdapter.toJson(writer, value_.optionId)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("percentage")
        intAdapter.toJson(writer, value_.percentage)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Answer)"
    }
}
