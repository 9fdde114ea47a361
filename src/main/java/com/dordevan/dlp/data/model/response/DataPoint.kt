package com.dordevan.dlp.data.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DataPoint stores a recorded value.
 *
 * @property sectionId Section ID (-1 if not present)
 * @property blockId Block ID (-1 if not present)
 * @property dataPid Primary data point ID (-1 if not present)
 * @property dataPid2 Secondary / optional data point
 * @property dataValue Actual value (Number or String)
 * @property alternativeValue Alternative value, preferred over dataValue for numeric reads
 * @property timestamp Optional timestamp of the data point
 * @property _sourceType Internal backing field for sourceType
 */
@JsonClass(generateAdapter = true)
data class DataPoint(
    @Json(name = "section_id") val sectionId: Int = -1,
    @Json(name = "block_id") val blockId: Int = -1,
    @Json(name = "data_pid") val dataPid: Int = -1,
    @Json(name = "data_pid2") val dataPid2: Int = 0,

    @Json(name = "data_value") val dataValue: Any? = null,
    @Json(name = "alternative_value") val alternativeValue: Any? = null,

    // Serialized under the JSON key "datetime"
    @Json(name = "datetime") val timestamp: String? = null,

    @Json(name = "source_type") val _sourceType: Int? = 1
) {

    // Public convenience accessors
    val sourceType: Int
        get() = _sourceType ?: 1

    /**
     * This is null for any non-String value, numbers included.
     */
    val stringValue: String?
        get() = (dataValue as? String)

    // Unified numeric accessors
    private fun asDouble(): Double? {
        // alternativeValue wins when both are present. Only Double values count, so an Int or a
        // numeric String gives null.
        return when  {
            alternativeValue is Double -> alternativeValue
            dataValue is Double -> dataValue
            else -> null
        }
    }

    /**
     * This truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
     */
    val intValue: Int?
        get() = asDouble()?.toInt()

    val numberValue: Number?
        get() = asDouble()?.let {
            // An Int when the value is whole, else the Double
            val i = it.toInt()
            // 4.0 gives 4 and 4.5 stays 4.5. A value outside Int range is clamped by toInt, fails
            // this check and stays a Double.
            if (i.toDouble() == it) i else it
        }
}
