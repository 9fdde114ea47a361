/*
 * Converts ButtonRowItem to and from JSON with Moshi. fromJson matches each key against the
 * options table and records which of the eleven constructor parameters it found in a bit mask. If
 * all eleven are present it calls the full constructor; otherwise it calls Kotlin's synthetic
 * defaults constructor, found by reflection and cached. It then overwrites six mutable properties,
 * but only for keys that appeared. toJson always writes all seventeen keys in a fixed order, and
 * the per-type adapters are resolved once when the adapter is built.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class ButtonRowItemJsonAdapter(moshi: Moshi) : JsonAdapter<ButtonRowItem>() {
    /**
     * Every integer key uses this adapter, whether it feeds a constructor parameter or a property
     * set later; a JSON null for any of them becomes Util.unexpectedNull naming the property and
     * key.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "_dataValue")

    /**
     * Both string adapters come from the same lookup. This one's results are stored as read, so
     * null is accepted, while each stringAdapter result is null-checked where it is used.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "_icon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "iconPlacement")

    /**
     * Elements are boxed Integer, as a generic List cannot hold primitives; the raw type is
     * java.util.List, which the reflective lookup names as MutableList.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "selectBlocks")

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; reordering or inserting a name shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data_value", "item_icon", "item_icon_placement", "exclusive_selection", "on_select_blocks", "default_selected", "add_to_summary", "item_input_type", "item_input_type_constant", "data_pid2", "item_primary_text", "decimalsNumber", "maxChars", "maxValue", "minValue", "secondaryText", "colorCategory")

    /**
     * Holds the synthetic defaults constructor once it has been looked up; it is volatile so a
     * reference stored by one thread is seen by others, and a concurrent first call only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ButtonRowItem>? = null

    override fun fromJson(reader: JsonReader): ButtonRowItem {
        // Kept apart from the mask because secondaryText is no constructor parameter and null is a
        // legal value for it, so a null local cannot tell an absent key from an explicit null.
        var secondaryTextSet = 0
        var icon: String? = null
        var maxChars: Int? = null
        var inputTypeConstant: String? = null
        var primaryText: String? = null
        var secondaryText: String? = null
        var colorCategory: SectionColorCategory? = null
        // Integer locals start at 0 so they can fill primitive slots in the reflective call; when
        // a key is absent its mask bit stays set and the constructor ignores the placeholder.
        var _dataValue: Int? = 0
        var iconPlacement: String? = null
        var exclusiveSelection: String? = null
        var selectBlocks: List<Int>? = null
        var defaultSelected: Int? = 0
        var addToSummary: Int? = 0
        var inputType: Int? = 0
        var dataPid2: Int? = 0
        var decimalsNumber: Int? = null
        var maxValue: Int? = null
        var minValue: Int? = null
        // Each cleared bit marks a constructor parameter that was read from the JSON
        var mask: Int = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    _dataValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_dataValue", "data_value", reader)
                    // Bits 0 to 10 follow the constructor's parameter order; for example,
                    // item_icon_placement is parameter 2 and clears 4 (binary 100).
                    mask = mask and 1.inv()
                }
                1 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    iconPlacement = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconPlacement", "item_icon_placement", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    exclusiveSelection = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exclusiveSelection", "exclusive_selection", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    selectBlocks = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    defaultSelected = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultSelected", "default_selected", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    addToSummary = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addToSummary", "add_to_summary", reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    inputType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inputType", "item_input_type", reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    inputTypeConstant = nullableStringAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    dataPid2 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataPid2", "data_pid2", reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    primaryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText", "item_primary_text", reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    // Keys 11 to 16 are not constructor parameters, so they touch no mask bit and
                    // are applied after construction.
                    decimalsNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decimalsNumber", "decimalsNumber", reader)
                }
                12 -> {
                    maxChars = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxChars", "maxChars", reader)
                }
                13 -> {
                    maxValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxValue", "maxValue", reader)
                }
                14 -> {
                    minValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minValue", "minValue", reader)
                }
                15 -> {
                    secondaryText = nullableStringAdapter.fromJson(reader)
                    secondaryTextSet = 1
                }
                16 ->
                    colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorCategory", "colorCategory", reader)
                else -> Unit
            }
        }
        reader.endObject()
        val localCopy: ButtonRowItem
        // All constructor parameters were present, so no defaults are needed
        localCopy = if (mask == 0xfffff800.toInt()) {
            // Here all eleven low bits are cleared and mask equals 0xfffff800, so every cast
            // succeeds because each required local was assigned.
            ButtonRowItem(
                    _dataValue as Int, icon, iconPlacement as String,
                    exclusiveSelection as String, selectBlocks, defaultSelected as Int,
                    addToSummary as Int, inputType as Int, inputTypeConstant, dataPid2 as Int,
                    primaryText as String
            )
        } else {
            // At least one parameter is missing here; JSON with only data_value gives mask
            // 0xfffffffe, and each set bit tells the synthetic constructor to use that parameter's
            // default.
            var constructorLocalCopy = constructorRef

            if (constructorLocalCopy == null) {
                // The parameter types are the eleven declared ones, then the int mask, then the
                // DefaultConstructorMarker class, which is the shape Kotlin emits for constructors
                // with default arguments.
                constructorLocalCopy = ButtonRowItem::class.java.getDeclaredConstructor(*arrayOf<Class<*>>(java.lang.Integer.TYPE, String::class.java, String::class.java, String::class.java, MutableList::class.java, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, String::class.java, java.lang.Integer.TYPE, String::class.java, java.lang.Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER!!))
                constructorRef = constructorLocalCopy
            }
            // The trailing null fills the marker slot, and absent parameters pass placeholder
            // locals that are ignored because their bits are set.
            constructorLocalCopy.newInstance(_dataValue, icon, iconPlacement, exclusiveSelection, selectBlocks, defaultSelected, addToSummary, inputType, inputTypeConstant, dataPid2, primaryText, mask, null)
        }
        // A null local means the key was absent, because a present key would have thrown on null,
        // so the value set by the constructor is kept.
        localCopy.decimalsNumber = decimalsNumber ?: localCopy.decimalsNumber
        localCopy.maxChars = maxChars ?: localCopy.maxChars
        localCopy.maxValue = maxValue ?: localCopy.maxValue
        localCopy.minValue = minValue ?: localCopy.minValue
        // secondaryText is overwritten only when its key appeared, and an explicit JSON null also
        // overwrites it.
        if (secondaryTextSet != 0) {
            localCopy.secondaryText = secondaryText
        }
        localCopy.colorCategory = colorCategory ?: localCopy.colorCategory
        return localCopy
    }

    override fun toJson(writer: JsonWriter, value_: ButtonRowItem?) {
        if (value_ == null) {
            // Writing requires a non-null value; callers that need null support wrap the adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written, nulls included, so the output keys mirror the options table
        // in the same order.
        writer.beginObject()
        writer.name("data_value")
        intAdapter.toJson(writer, value_._dataValue)
        writer.name("item_icon")
        nullableStringAdapter.toJson(writer, value_._icon)
        writer.name("item_icon_placement")
        stringAdapter.toJson(writer, value_.iconPlacement)
        writer.name("exclusive_selection")
        stringAdapter.toJson(writer, value_.exclusiveSelection)
        writer.name("on_select_blocks")
        nullableListOfIntAdapter.toJson(writer, value_.selectBlocks)
        writer.name("default_selected")
        intAdapter.toJson(writer, value_.defaultSelected)
        writer.name("add_to_summary")
        intAdapter.toJson(writer, value_.addToSummary)
        writer.name("item_input_type")
        intAdapter.toJson(writer, value_.inputType)
        writer.name("item_input_type_constant")
        nullableStringAdapter.toJson(writer, value_.inputTypeConstant)
        writer.name("data_pid2")
        intAdapter.toJson(writer, value_.dataPid2)
        writer.name("item_primary_text")
        stringAdapter.toJson(writer, value_.primaryText)
        writer.name("decimalsNumber")
        intAdapter.toJson(writer, value_.decimalsNumber)
        writer.name("maxChars")
        intAdapter.toJson(writer, value_.maxChars)
        writer.name("maxValue")
        intAdapter.toJson(writer, value_.maxValue)
        writer.name("minValue")
        intAdapter.toJson(writer, value_.minValue)
        writer.name("secondaryText")
        nullableStringAdapter.toJson(writer, value_.secondaryText)
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value_.colorCategory)
        writer.endObject()
    }

    /**
     * Although declared after fromJson, it is initialized with the other properties when the
     * adapter is constructed, so it is ready before any read or write.
     */
    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> = moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    override fun toString(): String {
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("ButtonRowItem").append(')')
        return sb.toString()
    }
}
