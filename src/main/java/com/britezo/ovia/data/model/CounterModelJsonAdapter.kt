/*
 * Reads and writes CounterModel JSON with Moshi string and int adapters. fromJson records in a bit
 * mask which of the four keys appeared; when all did it calls the constructor directly, otherwise
 * it calls Kotlin's synthetic default-argument constructor, found once by reflection and cached,
 * so absent keys take the class defaults. toJson always writes all four keys in a fixed order.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CounterModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CounterModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "subtype", "value", "datetime")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "subtype")

    @Volatile
    private var constructorRef: Constructor<CounterModel>? = null

    override fun fromJson(reader: JsonReader): CounterModel {
        var type: String? = null
        var subtype: Int? = 0
        var value: Int? = 0
        var datetime: String? = null
        // Bit i stays set while parameter i (type, subtype, value, datetime) is missing; the
        // synthetic constructor uses the default for each set bit.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    // Clearing bit 0 marks type as supplied; the other branches clear bits 1 to 3
                    // the same way.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    subtype = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("subtype", "subtype", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    value = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("value__", "value", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    datetime = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("datetime", "datetime", reader)
                    mask = mask and 0x8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four keys present means -1 with bits 0 to 3 cleared, which is 0xfffffff0, so every
        // local has been assigned a non-null value and the !! below cannot fail.
        if (mask == 0xfffffff0.toInt()) {
            return CounterModel(
                    type = type!!,
                    subtype = subtype!!,
                    value = value!!,
                    datetime = datetime!!
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = CounterModel::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String:: class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Example: JSON with only type and value gives mask 0xfffffffa, so subtype becomes 0
            // and datetime becomes "" from the defaults; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(type, subtype, value, datetime, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CounterModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("subtype")
        intAdapter.toJson(writer, value_.subtype)
        writer.name("value")
        intAdapter.toJson(writer, value_.value)
        writer.name("datetime")
        stringAdapter.toJson(writer, value_.datetime)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CounterModel").append(')')
    }
}
