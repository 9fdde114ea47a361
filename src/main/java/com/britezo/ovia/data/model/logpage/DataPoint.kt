/*
 * Holds one logged value together with its section, block and pid ids, keeping the raw dataValue
 * in whatever type the JSON or the caller supplied. Read-only getters interpret that raw value:
 * valueType classifies it by runtime type, and castedValue dispatches to the matching typed
 * getter. swapBlockIds and createFromSummary move block ids between blockId and serverBlockId and
 * derive the summary text from a value.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ids default to -1 to mean unset, except dataPid, which defaults to 0.
 */
@JsonClass(generateAdapter = true)
class DataPoint(
        @Json(name = "section_id") var sectionId: Int = -1,
        @Json(name = "block_id") var blockId: Int = -1,
        @Json(name = "data_pid") var dataPid: Int = 0,
        @Json(name = "data_pid2") var dataPid2: Int = -1,
        @Json(name = "data_value") var dataValue: Any? = null,
        @Json(name = "alternative_value") val alternativeValue: Any? = null,
        @Json(name = "datetime") var _dateTime: String? = null,
        var summary: String? = null,
        /**
         * Block id of the summary block this datapoint was created from, -1 if there is none.
         */
        var serverBlockId: Int = -1
) {
    @Json(ignore = true)
    val dateTime: String
        get() {
            return _dateTime ?: ""
        }

    /**
     * Both -1, the constructor default, and 0, the value create() uses, count as absent.
     */
    fun hasDataPid2(): Boolean = dataPid2 != -1 && dataPid2 != 0

    /**
     * Ints are widened and Doubles kept as they are; any other type, including null, gives 0.0.
     */
    @Json(ignore = true)
    private val decimalValue: Double
        get() = when (dataValue) {
            is Int -> (dataValue as Int).toDouble()
            is Double -> dataValue as Double
            else -> 0.0
        }

    @Json(ignore = true)
    private val mapValue: String
        get() {
            // Non-map values give an empty string. Entries are joined in the map's iteration order
            // with Doubles truncated, so {a=2.0, b=x} becomes "a=2,b=x".
            val map = dataValue as? Map<*, *> ?: return ""
            val javaScriptObject = LinkedHashMap(map).entries.joinToString(",") { (k, v) ->
                "$k=${if (v is Double) v.toInt() else v}"
            }
            return javaScriptObject
        }


    @Json(ignore = true)
    val intValue: Int
        get() {
            // Doubles truncate toward zero, so 3.9 gives 3 and -3.9 gives -3.
            return when (dataValue) {
                is Int -> (dataValue as Int)
                is Double -> (dataValue as Double).toInt()
                else -> 0
            }
        }

    @Json(ignore = true)
    val stringValue: String
        get() = dataValue as? String ?: ""

    fun hasSummary(): Boolean {
        return !summary.isNullOrEmpty()
    }

    /**
     * Stores the summary block's id in serverBlockId, uses the source block's id as blockId
     * and keeps the casted value as summary.
     */
    fun swapBlockIds(summaryBlockId: Int,
                     sourceBlockId: Int) {
        serverBlockId = summaryBlockId
        blockId = sourceBlockId
        // The summary is computed from dataValue, which stays unchanged; an unknown value type
        // gives a null summary.
        summary = castedValue?.toString()
    }

    override fun toString(): String {
        return "{data_pid: $dataPid, data_pid2: $dataPid2, data_value: \"$dataValue\", " +
                "alternative_value: $alternativeValue, datetime: \"$dateTime\", " +
                "block_id: $blockId, section_id: $sectionId}"
    }

    /**
     * Whole Doubles count as integers: 5.0 gives VALUE_TYPE_INTEGER and 5.5 gives
     * VALUE_TYPE_DECIMAL, while null and lists give VALUE_TYPE_UNKNOWN.
     */
    @Json(ignore = true)
    val valueType: Int
        get() =
            when (dataValue) {
                is String -> VALUE_TYPE_STRING
                is Int -> VALUE_TYPE_INTEGER
                is Double -> if ((dataValue as Double) % 1 == 0.0) VALUE_TYPE_INTEGER else VALUE_TYPE_DECIMAL
                is Map<*, *> -> VALUE_TYPE_MAP
                else -> VALUE_TYPE_UNKNOWN
            }

    @Json(ignore = true)
    val castedValue: Any?
        get() {
            // A map comes back as its joined string rather than the map, and 5.0 comes back as the
            // Int 5.
            return when (valueType) {
                VALUE_TYPE_INTEGER -> intValue
                VALUE_TYPE_DECIMAL -> decimalValue
                VALUE_TYPE_MAP -> mapValue
                VALUE_TYPE_STRING -> stringValue
                else -> null
            }
        }

    companion object {
        const val VALUE_TYPE_STRING = 626
        const val VALUE_TYPE_INTEGER = 598
        const val VALUE_TYPE_DECIMAL = 612
        const val VALUE_TYPE_MAP = 628
        const val VALUE_TYPE_UNKNOWN = 1298

        fun create(dataValue: Any?, dateTime: String?): DataPoint {

            return DataPoint(dataValue = dataValue, dataPid2 = 0, _dateTime = dateTime)
        }

        /**
         * Arguments map by position: the summary's alternativeValue becomes the new dataValue,
         * alternativeValue is null, datetime is "" when the source had none, summary is the
         * source's stringValue, and the source's blockId moves into serverBlockId.
         */
        @JvmStatic
        fun createFromSummary(summaryItem: DataPoint, sourceBlockId: Int): DataPoint =
                DataPoint(
                        summaryItem.sectionId,
                        blockId = sourceBlockId,
                        summaryItem.dataPid,
                        summaryItem.dataPid2,
                        summaryItem.alternativeValue,
                        null,
                        summaryItem.dateTime,
                        summaryItem.stringValue,
                        summaryItem.blockId
                )
    }
}
