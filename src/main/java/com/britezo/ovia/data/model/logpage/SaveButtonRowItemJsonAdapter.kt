/*
 * Converts SaveButtonRowItem to and from a JSON object with colorCategory and primaryText keys.
 * fromJson reads the keys in any order and hands each value to the Moshi adapter for its type. It
 * then builds the item with its no-argument constructor and overwrites only the fields that
 * appeared. toJson always writes both keys in fixed order.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SaveButtonRowItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SaveButtonRowItem>() {
  /**
   * The index order here drives the when branches in fromJson: 0 is colorCategory, 1 is
   * primaryText, and any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("colorCategory", "primaryText")

  private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
      moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "primaryText")

  override fun fromJson(reader: JsonReader): SaveButtonRowItem {
    var colorCategory: SectionColorCategory? = null
    var primaryText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input is read again, and its later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("colorCategory", "colorCategory", reader)
        }
        1 -> {
          primaryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText",
              "primaryText", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys keep whatever the constructor set, so {} yields a default item rather than an
    // error; only an explicit null throws.
    return SaveButtonRowItem().apply {
        this.colorCategory = colorCategory ?: this.colorCategory
        this.primaryText = primaryText ?: this.primaryText
    }
  }

  override fun toJson(writer: JsonWriter, value: SaveButtonRowItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("colorCategory")
    sectionColorCategoryAdapter.toJson(writer, value.colorCategory)
    writer.name("primaryText")
    stringAdapter.toJson(writer, value.primaryText)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(39) {
        append("GeneratedJsonAdapter(").append("SaveButtonRowItem").append(')')
    }
  }
}
