/*
 * Converts IncludeSummaryRowItem to and from a JSON object with Moshi, using the keys
 * add_to_summary, colorCategory and primaryText. fromJson accepts the keys in any order and needs
 * add_to_summary to build the item. It then overwrites colorCategory and primaryText only when
 * they appeared, so missing keys leave the values the new instance starts with. toJson always
 * writes all three keys in one fixed order.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
internal class IncludeSummaryRowItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IncludeSummaryRowItem>() {
    /**
     * Index order here matches branches 0 to 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("add_to_summary", "colorCategory",
            "primaryText")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "addToSummary")

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
            moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "primaryText")

    override fun fromJson(reader: JsonReader): IncludeSummaryRowItem {
        // These start as null so that, after the loop, null means the key never appeared, which is
        // separate from an explicit JSON null rejected inside the loop.
        var addToSummary: Int? = null
        var colorCategory: SectionColorCategory? = null
        var primaryText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    addToSummary = intAdapter.fromJson(reader)
                    if (addToSummary == null) {
                        throw Util.unexpectedNull("addToSummary", "add_to_summary", reader)
                    }
                }
                1 -> {
                    colorCategory = sectionColorCategoryAdapter.fromJson(reader)
                    if (colorCategory == null) {
                        throw Util.unexpectedNull("colorCategory", "colorCategory",
                                reader)
                    }
                }
                2 -> {
                    primaryText = stringAdapter.fromJson(reader)
                    if (primaryText == null) {
                        throw Util.unexpectedNull("primaryText", "primaryText", reader)
                    }
                }
            }
        }
        reader.endObject()
        // add_to_summary is the only constructor argument, so its absence is an error; an object
        // holding only primaryText, for example, fails here after the whole object has been read.
        if (addToSummary == null) {
            throw Util.missingProperty("addToSummary", "add_to_summary", reader)
        } else {
            val result: IncludeSummaryRowItem = IncludeSummaryRowItem(
                addToSummary = addToSummary
            )
            // Both are settable properties outside the constructor; the Elvis operator keeps the
            // instance's own value when the key was missing.
            result.colorCategory = colorCategory ?: result.colorCategory
            result.primaryText = primaryText ?: result.primaryText
            return result
        }
    }

    /**
     * Passing null throws at once instead of writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: IncludeSummaryRowItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("add_to_summary")
        intAdapter.toJson(writer, value.addToSummary)
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value.colorCategory)
        writer.name("primaryText")
        stringAdapter.toJson(writer, value.primaryText)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("IncludeSummaryRowItem").append(')')
        }
    }
}
