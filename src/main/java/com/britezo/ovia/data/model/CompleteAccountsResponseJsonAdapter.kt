/*
 * Converts a CompleteAccountsResponse to and from a JSON object whose single key "1204" holds a
 * list of integers. Reading walks the object's keys, hands the list to a Moshi list-of-Int adapter
 * and skips any other key; writing emits the same key, so the two directions round-trip.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CompleteAccountsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompleteAccountsResponse>() {
    /**
     * selectName returns 0 for "1204" and -1 for any other key, which picks the branch in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("1204")

    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "completeAccounts")

    override fun fromJson(reader: JsonReader): CompleteAccountsResponse {
        var completeAccounts: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for the list fails at once instead of being stored, since
                // the property is non-null.
                0 -> completeAccounts = listOfIntAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("completeAccounts", "1204", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without the key, such as {}, leaves completeAccounts null and throws a
        // missing-property error here instead of building a response.
        return CompleteAccountsResponse(
                completeAccounts = completeAccounts ?: throw Util.missingProperty("completeAccounts",
                "1204", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CompleteAccountsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1204")
        listOfIntAdapter.toJson(writer, value_.completeAccounts)
        writer.endObject()
    }

    /**
     * The capacity matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 24 for
     * the class name and 1 for the closing parenthesis make 46.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CompleteAccountsResponse").append(')')
    }
}
