/*
 * Maps JSON objects with keys property and data to and from CommunitySearchResponse, whose fields
 * both have defaults. fromJson clears a bit in a mask for each key it reads. When both keys
 * arrived, it calls the plain constructor. Otherwise it calls, through reflection, the Kotlin
 * constructor that applies defaults for every parameter whose mask bit is still set, caching that
 * constructor in constructorRef. toJson writes both fields and never restError.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.SearchResults
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommunitySearchResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommunitySearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("property", "data")

    private val propertyAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "property",
        )

    private val dataAdapter: JsonAdapter<SearchResults> =
        moshi.adapter(
            SearchResults::class.java,
            emptySet(),
            "data",
        )

    @Volatile
    private var constructorRef: Constructor<CommunitySearchResponse>? = null

    override fun fromJson(reader: JsonReader): CommunitySearchResponse {
        // The 0 is a placeholder: if property is absent, bit 0 stays set and the class default -1
        // replaces it.
        var property: Int? = 0
        var data: SearchResults? = null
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
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    data =
                        dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "data_",
                            "data",
                            reader,
                        )
                    // Example: only data present gives -1 and 2.inv() = -3, so only property takes
                    // its default; only property present gives -2.
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys were read and nulls were rejected, so both casts succeed and restError takes
        // its default.
        if (mask0 == -4) {
            return CommunitySearchResponse(
                property = property as Int,
                data = data as SearchResults,
            )
        } else {
            // The trailing Int and marker parameters are the default mask and the Kotlin marker
            // argument of the defaults constructor.
            val localConstructor: Constructor<CommunitySearchResponse> =
                this.constructorRef
                    ?: CommunitySearchResponse::class.java.getDeclaredConstructor(
                        Int::class.java,
                        SearchResults::class.java,
                        RestError::class.java,
                        Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            // restError's bit (value 4) is still set in mask0, so the null passed here is replaced
            // by its default; the last null fills the marker slot.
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
        value_: CommunitySearchResponse?,
    ) {
        if (value_ == null) {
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
     * Debug label; 45 is the length of the result.
     */
    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("CommunitySearchResponse").append(')') }
}
