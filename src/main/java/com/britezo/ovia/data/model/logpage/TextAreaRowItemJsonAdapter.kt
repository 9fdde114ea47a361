/*
 * Converts TextAreaRowItem to and from a JSON object keyed colorCategory and primaryText. It
 * builds the item with the no-argument constructor and then assigns each field that was present,
 * so it needs no mask and no reflection. toJson always writes both keys.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextAreaRowItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextAreaRowItem>() {
    /**
     * The JSON key here is primaryText, not item_primary_text, and index 0 is colorCategory.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("colorCategory",
        "primaryText")

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
        moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "primaryText")

    override fun toString(): String = "GeneratedJsonAdapter(TextAreaRowItem)"

    override fun fromJson(reader: JsonReader): TextAreaRowItem {
        reader.beginObject()
        var colorCategory: SectionColorCategory? = null
        var primaryText: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for either key throws instead of falling back to the
                // default.
                0 -> colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("colorCategory",
                    "colorCategory", reader)
                1 -> primaryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText",
                    "primaryText", reader)
            }
        }
        reader.endObject()
        return TextAreaRowItem().apply {
            // Absent keys leave the values set during construction; a repeated key keeps its last
            // value.
            this.colorCategory = colorCategory ?: this.colorCategory
            this.primaryText = primaryText ?: this.primaryText
        }
    }

    /**
     * A null item throws; callers that need null output must use the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: TextAreaRowItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value_.colorCategory)
        writer.name("primaryText")
        stringAdapter.toJson(writer, value_.primaryText)
        writer.endObject()
    }
}
