/*
 * Reads and writes PeriodItem as a JSON object with the keys colorCategory and primaryText, using
 * Moshi adapters for SectionColorCategory and String. fromJson collects the two values and builds
 * the item with its no-argument constructor. It then assigns only the values that were present, so
 * missing keys keep the constructor's values. toJson always writes both keys.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [PeriodItem]
 */
public class PeriodItemJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("colorCategory", "primaryText")

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
            moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "primaryText")

    /**
     * Capacity 32 is the exact length of GeneratedJsonAdapter(PeriodItem).
     */
    public override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PeriodItem").append(')')
    }

    public override fun fromJson(reader: JsonReader): PeriodItem {
        var _colorCategory: SectionColorCategory? = null
        var _primaryText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for either key throws here, so no null reaches the property
                // assignments after the loop.
                0 -> {
                    // colorCategory
                    _colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorCategory", "colorCategory", reader)
                }
                1 -> {
                    // primaryText
                    _primaryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText", "primaryText", reader)
                }
            }
        }
        reader.endObject()
        val result = PeriodItem()
        result.colorCategory = _colorCategory ?: result.colorCategory
        result.primaryText = _primaryText ?: result.primaryText
        return result
    }

    /**
     * A null item throws NullPointerException; wrap the adapter with nullSafe() to write nullable
     * values.
     */
    public override fun toJson(writer: JsonWriter, value_: PeriodItem?) {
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
