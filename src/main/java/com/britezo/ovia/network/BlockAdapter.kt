/*
 * Reads one Block from JSON for Moshi, choosing the element type of its rows from the block_type
 * value. fromJson parses a peeked copy of the stream, keeping the known fields and skipping the
 * rest, then skips the same value on the real reader so the stream moves past the whole object. A
 * JsonDataException or IOException raised while reading is logged, and the block becomes null
 * instead of ending the enclosing parse. A private Moshi with KotlinJsonAdapterFactory builds the
 * adapters for the rows and for validation.
 */
package com.britezo.ovia.network

import com.britezo.ovia.data.model.logpage.Block
import com.britezo.ovia.data.model.logpage.BlockValidation
import com.britezo.ovia.data.model.logpage.ButtonRowItem
import com.britezo.ovia.data.model.logpage.ImageRowItem
import com.britezo.ovia.data.model.logpage.IncludeSummaryRowItem
import com.britezo.ovia.data.model.logpage.InputRowItem
import com.britezo.ovia.data.model.logpage.MeterRowItem
import com.britezo.ovia.data.model.logpage.PeriodItem
import com.britezo.ovia.data.model.logpage.RowItem
import com.britezo.ovia.data.model.logpage.SummaryItem
import com.britezo.ovia.data.model.logpage.TextAreaRowItem
import com.britezo.ovia.data.model.logpage.search.SearchRowItem
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import timber.log.Timber
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

class BlockAdapter : JsonAdapter<Block?>() {

    @FromJson
    override fun fromJson(reader: JsonReader): Block? {
        try {
            // peekJson reads ahead without consuming anything from reader, so the original stays
            // at the start of the object until the skipValue call below.
            val blockReader = reader.peekJson()
            validateJsonObject(blockReader)
            blockReader.beginObject()
            // Fields absent from the JSON keep these defaults: both ids 0, the nullable fields
            // null and timed false.
            var blockId = 0
            var blockType = 0
            var dataPid: Int? = null
            var isTimedBlock = false
            var rows: List<List<Any>>? = null
            var conditionalDisplay: Int? = null
            var validation: BlockValidation? = null

            // Keys may come in any order, with one exception: rows is typed by the block_type read
            // so far. If rows comes before block_type, blockType is still 0 and the rows fall back
            // to RowItem.
            while (blockReader.hasNext()) {
                when (blockReader.nextName()) {
                    "block_id" -> blockId = requireInt(blockReader, "block_id")
                    "block_type" -> blockType = requireInt(blockReader, "block_type")
                    "data_pid" -> dataPid = requireInt(blockReader, "data_pid")
                    "timed" -> isTimedBlock = blockReader.nextBoolean()
                    "rows" -> rows = deserializeRows(blockReader, blockType)
                    "validation" -> validation = validationAdapter.fromJson(blockReader)
                    "conditional_display" -> conditionalDisplay =
                        requireInt(blockReader, "conditional_display")

                    else -> blockReader.skipValue()
                }
            }

            blockReader.endObject()
            // Consumes the object on the real reader, which peekJson left untouched; without this
            // the next read would start inside this block.
            reader.skipValue()
            return Block(
                blockId = blockId,
                blockType = blockType,
                _dataPid = dataPid,
                timed = isTimedBlock,
                rows = rows,
                validation = validation,
                conditionalDisplay = conditionalDisplay
            )
        } catch (e: JsonDataException) {
            Timber.tag("BlockAdapter").e(e, "JsonDataException while parsing Block: ${e.message}")
            // Skips the failed block on the real reader so the surrounding array or object can
            // still be read, and fromJson then returns null for it.
            reader.skipValue()
        } catch (e: IOException) {
            Timber.tag("BlockAdapter").e(e, "IOException while parsing Block: ${e.message}")
            reader.skipValue()
        }
        return null
    }

    private fun deserializeRows(reader: JsonReader, blockType: Int): List<List<Any>>? {
        // The row item class depends on the block type; unknown types fall back to RowItem
        val rowType = when (blockType) {
            // For example, block_type 6 selects InputRowItem, so rows [[{…},{…}]] become a
            // List<List<InputRowItem>>; the declared List<List<Any>> erases that element type.
            // Types 6, 12, 53, 256 and 57 all share InputRowItem, and 9 and 56 share
            // IncludeSummaryRowItem.
            3 -> SearchRowItem::class.java
            4 -> SummaryItem::class.java
            5 -> ButtonRowItem::class.java
            6 -> InputRowItem::class.java
            7 -> TextAreaRowItem::class.java
            8 -> ImageRowItem::class.java
            9 -> IncludeSummaryRowItem::class.java
            10 -> MeterRowItem::class.java
            12 -> InputRowItem::class.java
            50 -> PeriodItem::class.java
            53, 256 -> InputRowItem::class.java
            56 -> IncludeSummaryRowItem::class.java
            57 -> InputRowItem::class.java
            else -> RowItem::class.java
        }

        return moshi.adapter<List<List<Any>>>(
            Types.newParameterizedType(
                List::class.java,
                Types.newParameterizedType(List::class.java, rowType)
            )
        )
            .fromJson(reader)
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Block?) {
        throw UnsupportedOperationException("Not implemented")
    }

    /**
     * Accepts only a NUMBER token, so a string "5" or a null throws JsonDataException; nextInt
     * also throws for a number that isn't a whole int, such as 1.5.
     */
    private fun requireInt(reader: JsonReader, fieldName: String): Int {
        if (reader.peek() != JsonReader.Token.NUMBER) {
            throw JsonDataException("Expected NUMBER for $fieldName, but found ${reader.peek()}")
        }
        return reader.nextInt()
    }

    /**
     * Fails through require, which throws IllegalArgumentException with a message naming the token
     * actually found.
     */
    private fun validateJsonObject(reader: JsonReader) {
        if (reader.peek() != JsonReader.Token.BEGIN_OBJECT) {
            val message = "Expected BEGIN_OBJECT but found ${reader.peek()}"
            require(value = false, lazyMessage = { message })
        }
    }

    private companion object {
        private val moshi: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        /**
         * Built once and reused for every block's validation object.
         */
        private val validationAdapter: JsonAdapter<BlockValidation> =
            moshi.adapter(BlockValidation::class.java)

        const val TAG = "BlockAdapter"
    }
}
