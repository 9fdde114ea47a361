/*
 * Converts InputRowItem objects to and from JSON objects with Moshi, mapping the snake_case keys
 * in options to its properties. fromJson reads keys in any order and records in a bitmask which of
 * the ten constructor parameters it has read. It calls the constructor directly when all ten were
 * read, and otherwise calls a reflected constructor that fills the missing ones from their
 * declared defaults. colorCategory is not a constructor parameter and is assigned to the built
 * object afterwards. toJson writes all eleven keys in one fixed order and rejects a null value.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class InputRowItemJsonAdapter(moshi: Moshi) : JsonAdapter<InputRowItem>() {

    /**
     * selectName returns an index into this list, and the when branches in fromJson switch on that
     * index, so the order must stay as it is. Each index i below 10 also owns bit i of mask0.
     */
    private val options = JsonReader.Options.of(
        "item_secondary_text", "item_input_min_value", "item_input_max_value",
        "item_input_n_decimals", "max_chars", "add_to_summary",
        "item_input_type", "item_input_type_constant",
        "data_pid2", "item_primary_text", "colorCategory"
    )

    /**
     * Shared by secondaryText and inputTypeConstant, the only two properties that accept a JSON
     * null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java, emptySet(), "secondaryText"
    )

    private val intAdapter = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!, emptySet(), "minValue"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "primaryText"
    )

    private val sectionColorCategoryAdapter = moshi.adapter<SectionColorCategory>(
        SectionColorCategory::class.java, emptySet(), "colorCategory"
    )

    @Volatile
    private var constructorRef: Constructor<InputRowItem>? = null

    override fun fromJson(reader: JsonReader): InputRowItem {
        reader.beginObject()
        var secondaryText: String? = null
        var minValue: Int? = 0
        var maxValue: Int? = 0
        var decimalsNumber: Int? = 0
        var maxChars: Int? = 0
        var addToSummary: Int? = 0
        var inputType: Int? = 0
        var inputTypeConstant: String? = null
        var dataPid2: Int? = 0
        var primaryText: String? = null
        var colorCategory: SectionColorCategory? = null
        // Bit i (0 to 9) stays set until the i-th constructor parameter, in options order, has
        // been read. The value -1 starts with every bit set.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value must be skipped here. Otherwise the next pass would read the value as
                    // a name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    secondaryText = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 marks secondaryText as supplied even when the JSON value is
                    // null, so an explicit null replaces the constructor default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null for any Int key throws with both the Kotlin and JSON names
                    // instead of falling back to a default.
                    minValue = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "minValue", "item_input_min_value", reader
                            )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    maxValue = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "maxValue", "item_input_max_value", reader
                            )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    decimalsNumber = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "decimalsNumber", "item_input_n_decimals", reader
                            )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    maxChars = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "maxChars", "max_chars", reader
                            )
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    addToSummary = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "addToSummary", "add_to_summary", reader
                            )
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    inputType = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "inputType", "item_input_type", reader
                            )
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    inputTypeConstant = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    dataPid2 = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "dataPid2", "data_pid2", reader
                            )
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    primaryText = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "primaryText", "item_primary_text", reader
                            )
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                // colorCategory has no mask bit because it is set after construction. A JSON null
                // for it still throws.
                10 -> colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("colorCategory", "colorCategory", reader)
            }
        }
        reader.endObject()
        // 0xfffffc00 is -1 with the low ten bits cleared, which means every constructor parameter
        // was read. For example, if only item_primary_text (bit 9) and data_pid2 (bit 8) appear,
        // mask0 ends as 0xfffffcff, which does not match, so the reflected path is taken.
        val result = if (mask0 == 0xfffffc00.toInt()) {
            // In this branch primaryText cannot be null, because its only assignment throws on
            // null, so the cast cannot fail. The ?: 0 fallbacks only satisfy the Int? types.
            @Suppress("UNCHECKED_CAST")
            InputRowItem(
                secondaryText as String?,
                minValue ?: 0,
                maxValue ?: 0,
                decimalsNumber ?: 0,
                maxChars ?: 0,
                addToSummary ?: 0,
                inputType ?: 0,
                inputTypeConstant as String?,
                dataPid2 ?: 0,
                primaryText as String
            )
        } else {
            // The parameter types list the ten constructor parameters, then an Int mask and the
            // marker, which is how Kotlin exposes a constructor with default arguments. This list
            // must change whenever InputRowItem's constructor does.
            @Suppress("LocalVariableName")
            val constructorRef = this.constructorRef ?: InputRowItem::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                this@InputRowItemJsonAdapter.constructorRef = this
            }
            // mask0 is passed unchanged, so each parameter whose bit is still set takes its
            // declared default and the placeholder passed for it is ignored. primaryText can be
            // null here only when its key was absent.
            @Suppress("UNCHECKED_CAST")
            constructorRef.newInstance(
                secondaryText,
                minValue,
                maxValue,
                decimalsNumber,
                maxChars,
                addToSummary,
                inputType,
                inputTypeConstant,
                dataPid2,
                primaryText,
                mask0,
                null
            )
        }
        // When colorCategory was absent, the value InputRowItem assigned itself is kept; otherwise
        // the parsed value replaces it.
        result.colorCategory = colorCategory ?: result.colorCategory
        return result
    }

    @Suppress("RedundantModalityModifier")
    override fun toJson(writer: JsonWriter, value: InputRowItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("item_secondary_text")
            nullableStringAdapter.toJson(writer, value.secondaryText)

            writer.name("item_input_min_value")
            intAdapter.toJson(writer, value.minValue)

            writer.name("item_input_max_value")
            intAdapter.toJson(writer, value.maxValue)

            writer.name("item_input_n_decimals")
            intAdapter.toJson(writer, value.decimalsNumber)

            writer.name("max_chars")
            intAdapter.toJson(writer, value.maxChars)

            writer.name("add_to_summary")
            intAdapter.toJson(writer, value.addToSummary)

            writer.name("item_input_type")
            intAdapter.toJson(writer, value.inputType)

            writer.name("item_input_type_constant")
            nullableStringAdapter.toJson(writer, value.inputTypeConstant)

            writer.name("data_pid2")
            intAdapter.toJson(writer, value.dataPid2)

            writer.name("item_primary_text")
            stringAdapter.toJson(writer, value.primaryText)

            writer.name("colorCategory")
            sectionColorCategoryAdapter.toJson(writer, value.colorCategory)

            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(InputRowItem)"
}
