/*
 * Converts DefaultRowItem to and from JSON with Moshi. fromJson collects the four constructor
 * keys, tracking in a bitmask which were present, and builds the item either directly or through
 * the cached default-argument constructor so DefaultRowItem's own defaults fill gaps.
 * colorCategory is read alongside them but set on the built item afterwards, outside the mask.
 * toJson writes the same five keys.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DefaultRowItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DefaultRowItem>() {
    /**
     * Indexes 0 to 3 map to constructor parameters and to mask bits 1, 2, 4 and 8; index 4,
     * colorCategory, has no bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data_pid2",
        "item_input_type",
        "item_input_type_constant",
        "item_primary_text",
        "colorCategory"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "dataPid2"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "inputTypeConstant"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "primaryText"
    )

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> = moshi.adapter(
        SectionColorCategory::class.java, emptySet(),
        "colorCategory"
    )

    @Volatile
    private var constructorRef: Constructor<DefaultRowItem>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("DefaultRowItem").append(')')
    }

    override fun fromJson(reader: JsonReader): DefaultRowItem {
        var dataPid2: Int = 0
        var inputType: Int = 0
        var inputTypeConstant: String? = null
        var primaryText: String = ""
        // All bits are set at the start; each constructor key clears one bit, and bits left set
        // select DefaultRowItem's defaults in the reflective call.
        var mask0: Int = -1
        // Kept outside the mask because it is not a DefaultRowItem constructor parameter; it stays
        // null when the key is absent.
        var colorCategory: SectionColorCategory? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dataPid2 = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dataPid2", "data_pid2", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    inputType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("inputType", "item_input_type", reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    inputTypeConstant = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    // Primary text must be a non-null string; a JSON null fails here rather than
                    // falling back to the empty-string default.
                    primaryText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("primaryText", "item_primary_text", reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    // An explicit null for colorCategory is rejected, unlike leaving the key out.
                    colorCategory = sectionColorCategoryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("colorCategory", "colorCategory", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means the four low bits are cleared. For example,
        // {"item_primary_text":"Weight"} leaves mask0 at 0xfffffff7, so the reflective branch runs
        // and dataPid2 and inputType get -1 while inputTypeConstant gets null.
        val result = if (mask0 == 0xfffffff0.toInt()) {
            DefaultRowItem(
                dataPid2 = dataPid2,
                inputType = inputType,
                inputTypeConstant = inputTypeConstant,
                primaryText = primaryText
            )
        } else {
            val localConstructor: Constructor<DefaultRowItem> = this.constructorRef
                ?: DefaultRowItem::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Passes mask0 so that the zero and null placeholders for unseen keys are swapped for
            // defaults; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                dataPid2,
                inputType,
                inputTypeConstant,
                primaryText,
                mask0,
                null
            )
        }
        // Without a colorCategory key, the value the item already holds after construction is
        // kept.
        result.colorCategory = colorCategory ?: result.colorCategory
        return result
    }

    override fun toJson(writer: JsonWriter, value: DefaultRowItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data_pid2")
        intAdapter.toJson(writer, value.dataPid2)
        writer.name("item_input_type")
        intAdapter.toJson(writer, value.inputType)
        writer.name("item_input_type_constant")
        nullableStringAdapter.toJson(writer, value.inputTypeConstant)
        writer.name("item_primary_text")
        stringAdapter.toJson(writer, value.primaryText)
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value.colorCategory)
        writer.endObject()
    }
}
