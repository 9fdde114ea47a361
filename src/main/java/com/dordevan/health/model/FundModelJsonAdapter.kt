/*
 * Converts a FundModel to and from a JSON object with the keys title, is_enrolled, total and used.
 * fromJson reads the keys in any order into local nullable holders, then builds the model. It
 * requires title and is_enrolled, while total and used may stay null. toJson writes all four keys
 * in a fixed order, and one shared Float adapter serves both numeric keys.
 */
package com.dordevan.health.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FundModelJsonAdapter(moshi: Moshi) : JsonAdapter<FundModel>() {
     /**
      * The position of each key here is the index selectName returns in fromJson: 0 is title, 1
      * is_enrolled, 2 total and 3 used.
      */
     private val options: JsonReader.Options = JsonReader.Options.of("title", "is_enrolled",
      "total", "used")

     private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

     private val isEnrolledAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isEnrolled")

     /**
      * Uses the boxed Float type, so a JSON null reads as null instead of failing; both total and
      * used go through this one adapter.
      */
     private val floatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "total")

    override fun fromJson(reader: JsonReader): FundModel {
        var title: String? = null
        var isEnrolled: Boolean? = null
        var total: Float? = null
        var used: Float? = null

        reader.beginObject()
        // Keys may arrive in any order; a repeated key overwrites the earlier value, so the last
        // occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for title throws at once, while a missing title key is
                    // only caught after the loop.
                    title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                }
                1 -> {
                    isEnrolled = isEnrolledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEnrolled",
                        "is_enrolled", reader)
                }
                2 -> {
                    // No null check here, so "total": null simply leaves total null.
                    total = floatAdapter.fromJson(reader)
                }
                3 -> {
                    used = floatAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // title and is_enrolled must have appeared with non-null values, or missingProperty
        // throws; an absent total or used stays null in the model.
        return FundModel(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            isEnrolled = isEnrolled ?: throw Util.missingProperty("isEnrolled", "is_enrolled", reader),
            total = total,
            used = used
        )
    }

    override fun toJson(writer: JsonWriter, value: FundModel?) {
        // Writing a null FundModel throws; a caller that must emit null has to wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("is_enrolled")
        isEnrolledAdapter.toJson(writer, value.isEnrolled)
        writer.name("total")
        floatAdapter.toJson(writer, value.total)
        writer.name("used")
        floatAdapter.toJson(writer, value.used)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("FundModel").append(')')
    }
}
