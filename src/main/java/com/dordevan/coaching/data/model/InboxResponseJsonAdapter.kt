/*
 * Reads and writes InboxResponse as JSON through Moshi, with one adapter for the preview list and
 * one shared boolean adapter for the three flags. fromJson records in a bitmask which flags
 * arrived. If all of them did, it calls the plain constructor; otherwise it uses the reflective
 * default-argument constructor so the class defaults apply. toJson writes only the four stored
 * fields.
 */
package com.dordevan.coaching.data.model

import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import inbox.model.InboxPreviewUi
import java.lang.reflect.Constructor

/**
 * JSON Adapter for [InboxResponse].
 */
class InboxResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InboxResponse>() {
    /**
     * The order here fixes the indices that selectName returns below: data 0, isLoading 1, isEmpty
     * 2, isEligible 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "isLoading", "isEmpty", "isEligible")
    private val dataAdapter: JsonAdapter<MutableList<InboxPreviewUi>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, InboxPreviewUi::class.java), emptySet(), "data"
        )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isLoading")
    /**
     * Reflective constructor, looked up on the first read that needs it and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<InboxResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(InboxResponse)"

    override fun fromJson(reader: JsonReader): InboxResponse {
        reader.beginObject()
        var data: MutableList<InboxPreviewUi>? = null
        var isLoading: Boolean? = false
        var isEmpty: Boolean? = false
        var isEligible: Boolean? = false
        // A set bit tells the default-argument constructor to use that parameter's default; bits
        // follow parameter position, so isLoading is bit 1, isEmpty bit 2, the ignored error bit 3
        // and isEligible bit 4.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here, while a missing key fails only after the
                    // loop.
                    data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                }
                1 -> {
                    isLoading = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLoading", "isLoading", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    isEmpty = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEmpty", "isEmpty", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    isEligible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEligible", "isEligible", reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()

        // Clearing bits 1, 2 and 4 from -1 gives -1 - 2 - 4 - 16 = -23, so this branch runs only
        // when all three flags were present.
        if (mask0 == -23) {
            return InboxResponse(
                data = data ?: throw Util.missingProperty("data_", "data", reader),
                isLoading = isLoading!!,
                isEmpty = isEmpty!!,
                isEligible = isEligible!!
            )
        }

        val ctor = constructorRef ?: InboxResponse::class.java.getDeclaredConstructor(
            MutableList::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            RestError::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Absent flags take the class defaults, not the false placeholders; for example, input
        // without isLoading leaves bit 1 set and yields isLoading = true. The error bit is never
        // cleared, so the error always takes its default.
        return ctor.newInstance(
            data ?: throw Util.missingProperty("data_", "data", reader),
            isLoading,
            isEmpty,
            null,
            isEligible,
            mask0,
            null
        )
    }

    /**
     * The error and the derived properties are not written, so any error is lost on a round trip.
     */
    override fun toJson(writer: JsonWriter, value_: InboxResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("isLoading")
        booleanAdapter.toJson(writer, value_.isLoading)
        writer.name("isEmpty")
        booleanAdapter.toJson(writer, value_.isEmpty)
        writer.name("isEligible")
        booleanAdapter.toJson(writer, value_.isEligible)
        writer.endObject()
    }
}
