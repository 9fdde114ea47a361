/*
 * Maps IsFeatureEnabledResponse to a JSON object whose single key value holds isEnabled. fromJson
 * records in a one-bit mask whether value was read. It then builds the result through the primary
 * constructor or, when the key is missing, through the cached default-argument constructor, so
 * isEnabled falls back to its declared false. toJson always writes the value key.
 */
package com.britezo.ovia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class IsFeatureEnabledResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IsFeatureEnabledResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "isEnabled"
    )

    @Volatile
    private var constructorRef: Constructor<IsFeatureEnabledResponse>? = null

    override fun fromJson(reader: JsonReader): IsFeatureEnabledResponse {
        var isEnabled: Boolean? = false
        // -1 means value has not been seen; -2 (bit 0 cleared) means it was read. A repeated value
        // key overwrites the earlier one.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isEnabled = booleanAdapter.fromJson(reader)
                    if (isEnabled == null) {
                        throw unexpectedNull("isEnabled", "value", reader)
                    }
                    mask0 = -2
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -2) {
            IsFeatureEnabledResponse(
                isEnabled = isEnabled!!
            )
        } else {
            // Reached only when value was absent: mask -1 keeps bit 0 set, so the constructor uses
            // the default false and ignores the isEnabled passed.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<IsFeatureEnabledResponse> = this.constructorRef
                ?: IsFeatureEnabledResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                isEnabled,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: IsFeatureEnabledResponse?) {
        // Throws on null; the caller must wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        this.booleanAdapter.toJson(writer, value.isEnabled)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(IsFeatureEnabledResponse)"
    }
}
