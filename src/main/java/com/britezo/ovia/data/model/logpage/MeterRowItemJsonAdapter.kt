/*
 * Converts MeterRowItem to and from JSON objects with nine keys. Each value goes through a Moshi
 * adapter for String, nullable String, Int or SectionColorCategory, and the adapters are obtained
 * once in the constructor. fromJson reads keys in any order into locals and marks the six
 * constructor arguments in a bitmask. It then calls the constructor directly when all six
 * appeared, or otherwise a cached reflective constructor that fills in defaults for the missing
 * ones. The remaining three properties are assigned on the built object afterwards, and toJson
 * writes every key back in a fixed order.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [MeterRowItem]
 */
public class MeterRowItemJsonAdapter(moshi: Moshi) : JsonAdapter<MeterRowItem>() {
    /**
     * Key names in the order selectName reports them, from index 0 for item_icon to 8 for
     * colorCategory; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("item_icon", "item_n_icons",
            "item_input_min_value", "item_input_max_value", "data_pid2", "item_primary_text",
            "inputType", "inputTypeConstant", "colorCategory")

    /**
     * Shared by item_icon and inputTypeConstant; it lets a JSON null through as null, whereas null
     * results from stringAdapter and intAdapter are turned into errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "_icon")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "iconCount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "primaryText")

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
            moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    @Volatile
    private var constructorRef: Constructor<MeterRowItem>? = null

    /**
     * Capacity 34 is the exact length of the result: 21 characters of prefix, 12 of the type name
     * and the closing parenthesis.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MeterRowItem").append(')')
    }

    public override fun fromJson(reader: JsonReader): MeterRowItem {
        var _icon: String? = null
        var _iconCount: Int = 0
        var _inputMinValue: Int = 0
        var _inputMaxValue: Int = 0
        var _dataPid2: Int = 0
        var _primaryText: String? = null
        var _inputType: Int? = null
        var _inputTypeConstant: String? = null
        // Presence is tracked separately because this key accepts null: an explicit JSON null must
        // overwrite the property, while an absent key must leave the constructor's value.
        var set_inputTypeConstant: Boolean = false
        var _colorCategory: SectionColorCategory? = null
        // One bit per constructor argument, bit 0 for icon up to bit 5 for primaryText; reading a
        // key clears its bit, and any bit still set tells the defaults constructor to use that
        // argument's default.
        var mask: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed along with their values, so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // item_icon
                    _icon = nullableStringAdapter.fromJson(reader)
                    mask = (mask.inv().inv() and 0xfffffffe.toInt())
                }
                // A JSON null for any Int key or for item_primary_text throws with the property
                // and key names instead of falling back to a default; the double inversion leaves
                // mask unchanged, so each branch only clears its own bit.
                1 -> {
                    // item_n_icons
                    _iconCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconCount", "item_n_icons", reader)
                    mask = mask.inv().inv() and 0xfffffffd.toInt()
                }
                2 -> {
                    // item_input_min_value
                    _inputMinValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inputMinValue", "item_input_min_value", reader)
                    mask = mask.inv().inv() and 0xfffffffb.toInt()
                }
                3 -> {
                    // item_input_max_value
                    _inputMaxValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inputMaxValue", "item_input_max_value", reader)
                    mask = mask.inv().inv() and 0xfffffff7.toInt()
                }
                4 -> {
                    // data_pid2
                    _dataPid2 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataPid2", "data_pid2", reader)
                    mask = mask.inv().inv() and 0xffffffef.toInt()
                }
                5 -> {
                    // item_primary_text
                    _primaryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText", "item_primary_text", reader)
                    mask = mask.inv().inv() and 0xffffffdf.toInt()
                }
                // inputType, inputTypeConstant and colorCategory are not constructor arguments, so
                // they leave mask alone and are assigned after construction.
                6 -> {
                    // inputType
                    _inputType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inputType", "inputType", reader)
                }
                7 -> {
                    // inputTypeConstant
                    _inputTypeConstant = nullableStringAdapter.fromJson(reader)
                    set_inputTypeConstant = true
                }
                8 -> {
                    // colorCategory
                    _colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorCategory", "colorCategory", reader)
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 means all six low bits were cleared, so every constructor key appeared and
        // _primaryText cannot be null, because a null read would already have thrown.
        if (mask == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            val inputType0 = _inputType
            val result = MeterRowItem(_icon, _iconCount, _inputMinValue, _inputMaxValue, _dataPid2, _primaryText!!)
            // An absent inputType keeps whatever value the constructor produced.
            result.inputType = inputType0 ?: result.inputType
            if (set_inputTypeConstant) result.inputTypeConstant = _inputTypeConstant
            result.colorCategory = _colorCategory ?: result.colorCategory
            return result
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?: MeterRowItem::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: reading only data_pid2 and item_primary_text clears bits 4 and 5, which
            // gives mask 0xffffffcf, so icon, iconCount and both input bounds take their defaults
            // and the unread locals passed for them are ignored.
            val result2 = localConstructorRef.newInstance(_icon, _iconCount, _inputMinValue, _inputMaxValue, _dataPid2, _primaryText, mask, null)
            val inputType0 = _inputType
            result2.inputType = inputType0 ?: result2.inputType
            if (set_inputTypeConstant) result2.inputTypeConstant = _inputTypeConstant
            result2.colorCategory = _colorCategory ?: result2.colorCategory
            return result2
        }
    }

    /**
     * Always writes all nine keys in the order below; a null item is rejected, and wrapping the
     * adapter with nullSafe() is the way to handle one.
     */
    public override fun toJson(writer: JsonWriter, value_: MeterRowItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_icon")
        nullableStringAdapter.toJson(writer, value_._icon)
        writer.name("item_n_icons")
        intAdapter.toJson(writer, value_.iconCount)
        writer.name("item_input_min_value")
        intAdapter.toJson(writer, value_.inputMinValue)
        writer.name("item_input_max_value")
        intAdapter.toJson(writer, value_.inputMaxValue)
        writer.name("data_pid2")
        intAdapter.toJson(writer, value_.dataPid2)
        writer.name("item_primary_text")
        stringAdapter.toJson(writer, value_.primaryText)
        writer.name("inputType")
        intAdapter.toJson(writer, value_.inputType)
        writer.name("inputTypeConstant")
        nullableStringAdapter.toJson(writer, value_.inputTypeConstant)
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value_.colorCategory)
        writer.endObject()
    }
}
