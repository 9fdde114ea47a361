/*
 * Reads and writes BlockModel as JSON by stepping through object keys against a fixed option
 * table. fromJson gathers each key into a local and rejects required fields that are null or
 * absent. A bit mask records which defaulted parameters appeared. When both appeared it calls the
 * primary constructor; otherwise it calls the cached synthetic default-arguments constructor with
 * the mask, so Kotlin fills in the rest. toJson writes every property back in the same key order.
 */
package com.dordevan.dlp.data.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class BlockModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BlockModel>() {

    /**
     * Positions here are the indices selectName returns, so the when branches below depend on this
     * order.
     */
    private val options = JsonReader.Options.of(
        "rows", "block_id", "block_type_constant", "conditional_display",
        "data_pid", "timed", "max_chars", "block_type"
    )

    /**
     * Nested list type, so each inner list is parsed as RowItemModel items.
     */
    private val rowsAdapter: JsonAdapter<List<List<RowItemModel>>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java, RowItemModel::class.java)),
        emptySet(), "rows"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "blockId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "blockTypeConstant")
    /**
     * The boxed Int adapter lets an explicit JSON null through and serves all three optional
     * integer fields.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "conditionalDisplay")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "timed")

    // Default-arguments constructor, looked up on first use
    @Volatile
    private var constructorRef: Constructor<BlockModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BlockModel)"

    override fun fromJson(reader: JsonReader): BlockModel {
        var rows: List<List<RowItemModel>>? = null
        var blockId: Int? = null
        var blockTypeConstant: String? = null
        var conditionalDisplay: Int? = null
        var dataPid: Int? = null
        var timed = false
        var maxChars: Int? = null
        var blockType: Int? = null
        // Bits are cleared for defaulted parameters present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for keys outside options, and those keys are skipped together
            // with their value.
            when (reader.selectName(options)) {
                // A required value that is present but null fails here with unexpectedNull; an
                // absent one is caught later as missingProperty.
                0 -> rows = rowsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows", "rows", reader)
                1 -> blockId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockId", "block_id", reader)
                2 -> blockTypeConstant = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockTypeConstant", "block_type_constant", reader)
                // Optional fields accept null and need no mask bit, since they have no default and
                // stay null when absent.
                3 -> conditionalDisplay = integerAdapter.fromJson(reader)
                4 -> dataPid = integerAdapter.fromJson(reader)
                5 -> {
                    timed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timed", "timed", reader)
                    // Bit 5 is timed's parameter index; clearing it makes the synthetic
                    // constructor use the parsed value instead of the default.
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    maxChars = integerAdapter.fromJson(reader)
                    // Bit 6 matches maxChars, the seventh parameter; an explicit JSON null still
                    // clears it and keeps null.
                    mask = mask and 0x40.inv()
                }
                7 -> blockType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockType", "block_type", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -1 with bits 0x20 and 0x40 cleared is -97, so this path runs only when both timed and
        // max_chars were in the JSON.
        if (mask == -97) {
            return BlockModel(
                rows = rows ?: throw Util.missingProperty("rows", "rows", reader),
                blockId = blockId ?: throw Util.missingProperty("blockId", "block_id", reader),
                blockTypeConstant = blockTypeConstant ?: throw Util.missingProperty("blockTypeConstant", "block_type_constant", reader),
                conditionalDisplay = conditionalDisplay,
                _dataPid = dataPid,
                timed = timed,
                maxChars = maxChars,
                blockType = blockType ?: throw Util.missingProperty("blockType", "block_type", reader)
            )
        }

        // Parameter list mirrors the primary constructor plus a trailing int mask and the marker;
        // the lookup is stored in constructorRef for later calls.
        val localConstructor = this.constructorRef ?: BlockModel::class.java.getDeclaredConstructor(
            List::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
            Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }

        // For example, JSON with max_chars but no timed leaves mask at -65 (only 0x40 cleared), so
        // only timed takes its default false.
        return localConstructor.newInstance(
            rows ?: throw Util.missingProperty("rows", "rows", reader),
            blockId ?: throw Util.missingProperty("blockId", "block_id", reader),
            blockTypeConstant ?: throw Util.missingProperty("blockTypeConstant", "block_type_constant", reader),
            conditionalDisplay,
            dataPid,
            timed,
            maxChars,
            blockType ?: throw Util.missingProperty("blockType", "block_type", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: BlockModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        writer.name("rows"); rowsAdapter.toJson(writer, value_.rows)
        writer.name("block_id"); intAdapter.toJson(writer, value_.blockId)
        writer.name("block_type_constant"); stringAdapter.toJson(writer, value_.blockTypeConstant)
        writer.name("conditional_display"); integerAdapter.toJson(writer, value_.conditionalDisplay)
        // Writes the raw nullable _dataPid, not the -1 fallback from the dataPid getter.
        writer.name("data_pid"); integerAdapter.toJson(writer, value_._dataPid)
        writer.name("timed"); booleanAdapter.toJson(writer, value_.timed)
        writer.name("max_chars"); integerAdapter.toJson(writer, value_.maxChars)
        writer.name("block_type"); intAdapter.toJson(writer, value_.blockType)

        writer.endObject()
    }
}
