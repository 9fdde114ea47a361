/*
 * Converts QuestionResponse to and from a JSON object with property and data, where data holds a
 * QuestionDetails. Reading tracks the keys it has seen in a bitmask. With both keys present it
 * calls the constructor directly; otherwise it uses a cached, reflectively found Kotlin defaults
 * constructor, so missing keys get the class defaults. Writing emits both keys and skips
 * restError.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.QuestionDetails
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QuestionResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("property", "data")

    private val propertyAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "property",
        )

    private val dataAdapter: JsonAdapter<QuestionDetails> =
        moshi.adapter(
            QuestionDetails::class.java,
            emptySet(),
            "data",
        )

    @Volatile
    private var constructorRef: Constructor<QuestionResponse>? = null

    override fun fromJson(reader: JsonReader): QuestionResponse {
        // Placeholder only; an absent property keeps mask bit 0 set, so -1 from the class default
        // is used.
        var property: Int? = 0
        var data: QuestionDetails? = null
        // Each property read clears its bit; -4 means both were present in the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    property =
                        propertyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "property_",
                            "property",
                            reader,
                        )
                    // Clearing bit 0 takes the mask from -1 to -2; reading data as well then gives
                    // -4.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    data =
                        dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "data_",
                            "data",
                            reader,
                        )
                    // If only data appears, the mask ends at -3 and property falls back to -1.
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    // Unlisted keys are skipped with their values so parsing continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only reached when both keys were read, so the casts cannot fail.
        if (mask0 == -4) {
            return QuestionResponse(
                property = property as Int,
                data = data as QuestionDetails,
            )
        } else {
            // Parameters match the defaults constructor: the two fields, restError, the Int mask
            // and the Kotlin marker.
            val localConstructor: Constructor<QuestionResponse> =
                this.constructorRef
                    ?: QuestionResponse::class.java.getDeclaredConstructor(
                        Int::class.java,
                        QuestionDetails::class.java,
                        RestError::class.java,
                        Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            // The null restError keeps its mask bit 4 set, so it gets its default; the final null
            // fills the marker slot.
            return localConstructor.newInstance(
                property,
                data,
                null,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: QuestionResponse?,
    ) {
        if (value_ == null) {
            // Callers writing nullable values wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("property")
        propertyAdapter.toJson(writer, value_.property)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * Debug label; the capacity 38 equals the finished string length.
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("QuestionResponse").append(')') }
}
