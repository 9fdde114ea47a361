/*
 * Converts SettingsValue to and from a JSON object with the keys "type", "value" and "child_id",
 * reading and writing all three through one shared Int adapter. fromJson matches names against an
 * options table, clears one mask bit per field it reads, and skips unknown keys along with their
 * values. When all three keys appear, the primary constructor is called directly. Otherwise the
 * mask goes to a lazily cached, reflected defaults constructor so that missing fields get their
 * declared defaults. toJson always writes all three keys.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class SettingsValueJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SettingsValue>() {
    /**
     * The index of each name here is what selectName returns, and it must line up with the when
     * branches 0, 1 and 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "value", "child_id")

    /**
     * A single primitive Int adapter serves all three fields, and a JSON null for any of them
     * throws instead of defaulting.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "type"
        )

    @Volatile
    private var constructorRef: Constructor<SettingsValue>? = null

    override fun fromJson(reader: JsonReader): SettingsValue {
        // These locals start at 0 rather than null, but the mask, not these values, decides
        // whether a default is applied.
        var type: Int? = 0
        var value_: Int? = 0
        var childId: Int? = 0
        // Bit 0 tracks type, bit 1 tracks value and bit 2 tracks childId; a cleared bit means the
        // key was read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type =
                        intAdapter.fromJson(
                            reader
                        ) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    value_ =
                        intAdapter.fromJson(
                            reader
                        ) ?: throw Util.unexpectedNull("value__", "value", reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    childId =
                        intAdapter.fromJson(
                            reader
                        ) ?: throw Util.unexpectedNull("childId", "child_id", reader)
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, which means every key was present.
        if (mask0 == -8) {
            return SettingsValue(
                type = type!!,
                value = value_!!,
                childId = childId!!
            )
        }
        // Missing fields fall back to the constructor's default values.
        val localConstructor: Constructor<SettingsValue> =
            this.constructorRef ?: SettingsValue::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The reflected constructor takes the three ints, then the mask, then the marker. For
        // example, with only "type" and "child_id" read, the mask is -6, bit 1 stays set, and
        // value gets its default of 0.
        return localConstructor.newInstance(type, value_, childId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: SettingsValue?) {
        // A null value is rejected, so nullable properties must be wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.name("child_id")
        intAdapter.toJson(writer, value.childId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SettingsValue)"
}
