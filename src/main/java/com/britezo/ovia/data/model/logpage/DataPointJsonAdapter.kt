/*
 * Converts DataPoint objects to and from JSON with Moshi, mapping snake_case keys such as
 * section_id and data_value onto the nine constructor properties. Reading fills local variables
 * key by key and records in a bitmask which keys were seen. It then builds the object through the
 * plain constructor when every key appeared, or through a cached reflective constructor that lets
 * DataPoint apply its own defaults for the missing ones. Writing emits the nine keys in a fixed
 * order, using delegate adapters taken from the Moshi instance passed in.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DataPointJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataPoint>() {
    /**
     * Key order here fixes the indexes selectName returns, so the when branches in fromJson and
     * the bit assigned to each field depend on it; reordering one without the other puts values in
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "section_id",
        "block_id",
        "data_pid",
        "data_pid2",
        "data_value",
        "alternative_value",
        "datetime",
        "summary",
        "serverBlockId"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "sectionId"
    )

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(
        Any::class.java, emptySet(),
        "dataValue"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "_dateTime"
    )

    /**
     * Holds the default-argument constructor once it has been looked up, so reflection runs only
     * on the first partial object; concurrent first calls may each look it up before the cached
     * write is seen.
     */
    @Volatile
    private var constructorRef: Constructor<DataPoint>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("DataPoint").append(')')
    }

    override fun fromJson(reader: JsonReader): DataPoint {
        var dataValue: Any? = null
        var alternativeValue: Any? = null
        var sectionId: Int = 0
        var blockId: Int = 0
        var dataPid: Int = 0
        var dataPid2: Int = 0
        var _dateTime: String? = null
        var summary: String? = null
        var serverBlockId: Int = 0
        // Starts with every bit set; each recognised key clears its own bit, from 1 for section_id
        // up to 256 for serverBlockId, so a bit still set later means that field takes DataPoint's
        // default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Integer fields reject an explicit JSON null with an error naming both the
                    // property and the JSON key; a key that appears twice keeps the last value
                    // read.
                    sectionId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sectionId", "section_id", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    blockId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockId", "block_id", reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    dataPid = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataPid", "data_pid", reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    dataPid2 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataPid2", "data_pid2", reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    dataValue = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    alternativeValue = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    _dateTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    summary = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    serverBlockId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverBlockId", "serverBlockId", reader)
                    mask0 = mask0 and 256.inv()
                }

                -1 -> {
                    // Keys outside the options list are dropped together with their whole value,
                    // nested content included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 is -512 as an Int, the mask with only the low nine bits cleared, meaning all
        // nine keys were seen; JSON lacking only summary leaves bit 128 set, gives 0xfffffe80 and
        // takes the reflective branch.
        return if (mask0 == 0xfffffe00.toInt()) {
            DataPoint(
                sectionId = sectionId,
                blockId = blockId,
                dataPid = dataPid,
                dataPid2 = dataPid2,
                dataValue = dataValue,
                alternativeValue = alternativeValue,
                _dateTime = _dateTime,
                summary = summary,
                serverBlockId = serverBlockId
            )
        } else {
            // Kotlin's default-argument constructor takes the nine properties, then an Int mask
            // telling it which parameters to replace with defaults, then a marker parameter; the 0
            // or null placeholders passed for unseen fields are ignored where their bit is set.
            val localConstructor: Constructor<DataPoint> = this.constructorRef ?: DataPoint::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Any::class.java,
                Any::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it; }
            localConstructor.newInstance(
                sectionId,
                blockId,
                dataPid,
                dataPid2,
                dataValue,
                alternativeValue,
                _dateTime,
                summary,
                serverBlockId,
                mask0,
                null
            )
        }
    }

    /**
     * Keys are written in the order of the options list, with the same names fromJson accepts.
     */
    override fun toJson(writer: JsonWriter, value: DataPoint?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("section_id")
        intAdapter.toJson(writer, value.sectionId)
        writer.name("block_id")
        intAdapter.toJson(writer, value.blockId)
        writer.name("data_pid")
        intAdapter.toJson(writer, value.dataPid)
        writer.name("data_pid2")
        intAdapter.toJson(writer, value.dataPid2)
        writer.name("data_value")
        nullableAnyAdapter.toJson(writer, value.dataValue)
        writer.name("alternative_value")
        nullableAnyAdapter.toJson(writer, value.alternativeValue)
        writer.name("datetime")
        nullableStringAdapter.toJson(writer, value._dateTime)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value.summary)
        writer.name("serverBlockId")
        intAdapter.toJson(writer, value.serverBlockId)
        writer.endObject()
    }
}
