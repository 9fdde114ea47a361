/*
 * Converts RowItemModel to and from JSON, reading the 15 snake_case keys in one pass and recording
 * in an int bitmask which of them appeared. When every key was present it calls the public
 * constructor directly. Otherwise it calls the Kotlin default-argument constructor, located once
 * by reflection and cached in a volatile field, and passes the mask so that each missing parameter
 * takes its declared default. Non-null fields reject explicit JSON nulls, while data_value,
 * default_selected and item_icon_placement accept them. toJson writes every key back in the same
 * order, and unknown keys are skipped on read.
 */
package com.dordevan.dlp.data.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class RowItemModelJsonAdapter(moshi: Moshi) : JsonAdapter<RowItemModel>() {

    /**
     * The index of each name is the case number selectName returns in fromJson and also the mask
     * bit that case clears. The entries must stay in the same order as the when branches and the
     * constructor parameters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "item_primary_text",
        "item_secondary_text",
        "item_icon",
        "on_select_blocks",
        "data_pid2",
        "data_value",
        "default_selected",
        "item_input_min_value",
        "item_input_max_value",
        "item_input_n_decimals",
        "item_n_icons",
        "add_to_summary",
        "item_icon_placement",
        "exclusive_selection",
        "item_input_type",
    )

    /**
     * Shared by the four non-null String fields: primary text, secondary text, icon and exclusive
     * selection.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "itemPrimaryText")

    private val onSelectBlocksAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "onSelectBlocks"
        )

    /**
     * One adapter serves every non-null Int field, and its result is unboxed into the primitive
     * locals.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "dataPid2")

    /**
     * Untyped adapter: the JSON value becomes whatever Moshi's object adapter builds, such as a
     * Double for numbers, a String, a List or a Map. This is why dataValueInt casts through
     * Double.
     */
    private val dataValueAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "dataValue")

    /**
     * Nullable, so an explicit JSON null for default_selected is stored instead of throwing.
     */
    private val defaultSelectedAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "defaultSelected")

    /**
     * Nullable, so an explicit JSON null for item_icon_placement is accepted.
     */
    private val iconPlacementAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "iconPlacement")

    // Cache constructor that includes DefaultConstructorMarker for $mask
    @Volatile
    private var constructorCache: Constructor<RowItemModel>? = null

    /**
     * Every key that is seen clears its mask bit. After the object ends, the mask decides whether
     * any default must be supplied.
     */
    override fun fromJson(reader: JsonReader): RowItemModel {
        var itemPrimaryText: String? = null
        var itemSecondaryText: String? = null
        var itemIcon: String? = null
        var onSelectBlocks: List<Int>? = null
        // Primitive locals start at 0 only as placeholders. If a key is missing, its bit stays set
        // and the synthetic constructor replaces the value with the declared default.
        var dataPid2 = 0
        var dataValue: Any? = null
        var defaultSelected: Int? = null
        var inputMinValue = 0
        var inputMaxValue = 0
        var inputNumDecimals = 0
        var itemNumIcons = 0
        var addToSummary = 0
        var iconPlacement: String? = null
        var exclusiveSelection: String? = null
        var inputType = 0

        var mask = -1 // 1 bit set = missing and should come from defaults

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching options index, or -1 for an unknown key. A repeated
            // key is read again and the last value wins; clearing an already cleared bit has no
            // further effect.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws before the bit is cleared. So for every non-null field, a
                    // cleared bit guarantees that a non-null value was stored, which the casts in
                    // the direct-constructor branch rely on.
                    itemPrimaryText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("itemPrimaryText", "item_primary_text", reader)
                    mask = mask and 1.inv() // clear bit 0
                }

                1 -> {
                    itemSecondaryText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "itemSecondaryText",
                            "item_secondary_text",
                            reader
                        )
                    mask = mask and 2.inv() // clear bit 1
                }

                2 -> {
                    itemIcon = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("itemIcon", "item_icon", reader)
                    mask = mask and 4.inv() // clear bit 2
                }

                3 -> {
                    onSelectBlocks = onSelectBlocksAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "onSelectBlocks",
                            "on_select_blocks",
                            reader
                        )
                    mask = mask and 8.inv() // clear bit 3
                }

                4 -> {
                    dataPid2 = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dataPid2", "data_pid2", reader)
                    mask = mask and 16.inv() // clear bit 4
                }

                5 -> {
                    // There is no null check here: an explicit JSON null is stored and the bit is
                    // cleared, so null is passed as a real value rather than as a default.
                    dataValue = dataValueAdapter.fromJson(reader)
                    mask = mask and 32.inv() // clear bit 5
                }

                6 -> {
                    // As with data_value, an explicit null counts as present and clears the bit.
                    defaultSelected = defaultSelectedAdapter.fromJson(reader)
                    mask = mask and 64.inv() // clear bit 6
                }

                7 -> {
                    inputMinValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "inputMinValue",
                            "item_input_min_value",
                            reader
                        )
                    mask = mask and 128.inv() // clear bit 7
                }

                8 -> {
                    inputMaxValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "inputMaxValue",
                            "item_input_max_value",
                            reader
                        )
                    mask = mask and 256.inv() // clear bit 8
                }

                9 -> {
                    inputNumDecimals = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "inputNumDecimals",
                            "item_input_n_decimals",
                            reader
                        )
                    mask = mask and 512.inv() // clear bit 9
                }

                10 -> {
                    itemNumIcons = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("itemNumIcons", "item_n_icons", reader)
                    mask = mask and 1024.inv() // clear bit 10
                }

                11 -> {
                    addToSummary = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("_addToSummary", "add_to_summary", reader)
                    mask = mask and 2048.inv() // clear bit 11
                }

                12 -> {
                    // An explicit null counts as present here too.
                    iconPlacement = iconPlacementAdapter.fromJson(reader)
                    mask = mask and 4096.inv() // clear bit 12
                }

                13 -> {
                    exclusiveSelection =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "exclusiveSelection",
                                "exclusive_selection",
                                reader
                            )
                    mask = mask and 8192.inv() // clear bit 13
                }

                14 -> {
                    inputType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("inputType", "item_input_type", reader)
                    mask = mask and 16384.inv() // clear bit 14
                }

                -1 -> {
                    // Both the unknown name and its value are consumed, so the reader is
                    // positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -32768 is 0xFFFF8000, meaning every bit from 0 to 14 was cleared and all 15 keys were
        // present. Example: an object with only item_primary_text and item_icon leaves -1 & ~1 &
        // ~4 = -6, which takes the reflective branch.
        return if (mask == -32768) {
            // No defaults used -> call the public constructor
            RowItemModel(
                itemPrimaryText = itemPrimaryText as String,
                itemSecondaryText = itemSecondaryText as String,
                itemIcon = itemIcon as String,
                onSelectBlocks = onSelectBlocks as List<Int>,
                dataPid2 = dataPid2,
                dataValue = dataValue,
                defaultSelected = defaultSelected,
                inputMinValue = inputMinValue,
                inputMaxValue = inputMaxValue,
                inputNumDecimals = inputNumDecimals,
                itemNumIcons = itemNumIcons,
                _addToSummary = addToSummary,
                iconPlacement = iconPlacement,
                exclusiveSelection = exclusiveSelection as String,
                inputType = inputType,
            )
        } else {
            // Use synthetic constructor with DefaultConstructorMarker: (args..., mask, marker)
            val ctor = constructorCache ?: run {
                // 15 props + Int (mask) + DefaultConstructorMarker
                val params = arrayOfNulls<Class<*>>(17)
                // These types must match the declared order and JVM types of the RowItemModel
                // constructor exactly: primitive int for Int, boxed Integer for Int?, and erased
                // List and Object for the generic and Any? types. Any mismatch makes
                // getDeclaredConstructor throw NoSuchMethodException.
                params[0] = String::class.java            // String
                params[1] = String::class.java            // String
                params[2] = String::class.java            // String
                params[3] = List::class.java              // List<Int>
                params[4] = Int::class.javaPrimitiveType  // Int
                params[5] = Any::class.java               // Any?
                params[6] = Int::class.javaObjectType     // Int?
                params[7] = Int::class.javaPrimitiveType  // Int
                params[8] = Int::class.javaPrimitiveType  // Int
                params[9] = Int::class.javaPrimitiveType  // Int
                params[10] = Int::class.javaPrimitiveType  // Int
                params[11] = Int::class.javaPrimitiveType   // addToSummary
                params[12] = String::class.java           // String? (iconPlacement)
                params[13] = String::class.java           // String
                params[14] = Int::class.javaPrimitiveType  // inputType
                params[15] = Int::class.javaPrimitiveType  // mask
                params[16] = Util.DEFAULT_CONSTRUCTOR_MARKER // marker
                RowItemModel::class.java.getDeclaredConstructor(*params)
            }.also { constructorCache = it }

            // Missing String and List slots are left null here. This works because their mask bits
            // are still set, so the constructor substitutes the defaults before those values are
            // used.
            val args = arrayOfNulls<Any>(17)
            args[0] = itemPrimaryText
            args[1] = itemSecondaryText
            args[2] = itemIcon
            args[3] = onSelectBlocks
            // Primitive values are boxed into the Object array, and Constructor.newInstance
            // unboxes them for the primitive parameters.
            args[4] = dataPid2
            args[5] = dataValue
            args[6] = defaultSelected
            args[7] = inputMinValue
            args[8] = inputMaxValue
            args[9] = inputNumDecimals
            args[10] = itemNumIcons
            args[11] = addToSummary
            args[12] = iconPlacement
            args[13] = exclusiveSelection
            args[14] = inputType
            // Each bit i that is still set makes parameter i take its declared default.
            args[15] = mask
            // The marker parameter only distinguishes the synthetic signature, so null is passed
            // for it.
            args[16] = null // default marker

            // Reflection failures from newInstance are not caught and propagate out of fromJson.
            ctor.newInstance(*args)
        }
    }

    /**
     * Writes the stored raw values in the same key order as options; _addToSummary is written as
     * its integer, not as the derived Boolean. Nulls for data_value, default_selected and
     * item_icon_placement go through the writer's null handling, so whether those keys appear
     * depends on its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: RowItemModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_primary_text"); stringAdapter.toJson(writer, value.itemPrimaryText)
        writer.name("item_secondary_text"); stringAdapter.toJson(writer, value.itemSecondaryText)
        writer.name("item_icon"); stringAdapter.toJson(writer, value.itemIcon)
        writer.name("on_select_blocks"); onSelectBlocksAdapter.toJson(writer, value.onSelectBlocks)
        writer.name("data_pid2"); intAdapter.toJson(writer, value.dataPid2)
        writer.name("data_value"); dataValueAdapter.toJson(writer, value.dataValue)
        writer.name("default_selected"); defaultSelectedAdapter.toJson(
        writer,
        value.defaultSelected
    )
        writer.name("item_input_min_value"); intAdapter.toJson(writer, value.inputMinValue)
        writer.name("item_input_max_value"); intAdapter.toJson(writer, value.inputMaxValue)
        writer.name("item_input_n_decimals"); intAdapter.toJson(writer, value.inputNumDecimals)
        writer.name("item_n_icons"); intAdapter.toJson(writer, value.itemNumIcons)
        writer.name("add_to_summary"); intAdapter.toJson(writer, value._addToSummary)
        writer.name("item_icon_placement"); iconPlacementAdapter.toJson(
        writer,
        value.iconPlacement
    )
        writer.name("exclusive_selection"); stringAdapter.toJson(writer, value.exclusiveSelection)
        writer.name("item_input_type"); intAdapter.toJson(writer, value.inputType)
        writer.endObject()
    }

    /**
     * Capacity 34 equals the length of GeneratedJsonAdapter(RowItemModel): 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RowItemModel").append(')')
    }
}
