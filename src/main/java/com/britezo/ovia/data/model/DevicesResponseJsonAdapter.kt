/*
 * Reads and writes DevicesResponse, whose single JSON key holds a list of Device objects converted
 * by a Moshi list adapter. A one-bit mask records whether the key was read: if so the public
 * constructor is used, otherwise Kotlin's default-argument constructor, looked up reflectively
 * once and cached, supplies the default list.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DevicesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DevicesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("1141")

    private val mutableListOfDeviceAdapter: JsonAdapter<MutableList<Device>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            Device::class.java), emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<DevicesResponse>? = null

    override fun fromJson(reader: JsonReader): DevicesResponse {
        var data_: MutableList<Device>? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data_ = mutableListOfDeviceAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("data_", "1141", reader)
                    // With one parameter, clearing bit 0 of -1 can be written as this constant; a
                    // repeated key sets the same value again.
                    mask = 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {} leaves mask at -1, so the else branch runs with data_ null; the synthetic
        // constructor ignores it because bit 0 is set and creates the default list.
        if (mask == 0xfffffffe.toInt()) {
            return DevicesResponse(
                    data = data_!!
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = DevicesResponse::class.java.getDeclaredConstructor(MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(data_, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DevicesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1141")
        mutableListOfDeviceAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DevicesResponse").append(')')
    }
}
