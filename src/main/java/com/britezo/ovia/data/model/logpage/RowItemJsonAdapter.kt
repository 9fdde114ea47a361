/*
 * Converts RowItem to and from a JSON object with the keys item_primary_text and colorCategory.
 * fromJson records which keys appeared in a two-bit mask. When both are present it calls the
 * constructor directly. Otherwise it uses a constructor, looked up once and cached, that takes the
 * mask and fills in defaults for the unread parameters. toJson writes both keys every time.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [RowItem]
 */
public class RowItemJsonAdapter(moshi: Moshi) : JsonAdapter<RowItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("item_primary_text",
            "colorCategory")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "primaryText")

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
            moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    @Volatile
    private var constructorRef: Constructor<RowItem>? = null

    public override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("RowItem").append(')')
    }

    public override fun fromJson(reader: JsonReader): RowItem {
        var _primaryText: String? = null
        var _colorCategory: SectionColorCategory? = null
        // Bit 0 stands for primaryText and bit 1 for colorCategory; reading a key clears its bit.
        var mask: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // item_primary_text
                    _primaryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText", "item_primary_text", reader)
                    mask = mask.inv().inv() and 0xfffffffe.toInt()
                }
                1 -> {
                    // colorCategory
                    _colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorCategory", "colorCategory", reader)
                    mask = mask.inv().inv() and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits are cleared, so both locals were read as non-null values and
        // the !! checks cannot fail.
        if (mask == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RowItem(
                primaryText = _primaryText!!,
                colorCategory = _colorCategory!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?: RowItem::class.java.getDeclaredConstructor(String::class.java, SectionColorCategory::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: a body holding only colorCategory leaves mask at 0xfffffffe, so bit 0 stays
            // set and primaryText gets its declared default, an empty string, while the category
            // that was read is used.
            return localConstructorRef.newInstance(
                /* primaryText = */ _primaryText,
                /* colorCategory = */ _colorCategory,
                /* mask = */ mask,
                /* _constructorMarker = */ null
            )
        }
    }

    /**
     * A null item throws NullPointerException, and nullSafe() is the way to write nullable values.
     */
    public override fun toJson(writer: JsonWriter, value_: RowItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_primary_text")
        stringAdapter.toJson(writer, value_.primaryText)
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value_.colorCategory)
        writer.endObject()
    }
}
