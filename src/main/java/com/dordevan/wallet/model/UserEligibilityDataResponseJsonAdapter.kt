/*
 * Reads and writes a wrapper object whose only recognized key, "data", holds any JSON value.
 * Moshi's adapter for Any decodes that value, so it arrives as maps, lists, strings, doubles,
 * booleans or null. Other keys are skipped, and toJson always writes the one key.
 */
package com.dordevan.wallet.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class UserEligibilityDataResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserEligibilityDataResponse>() {

    private val options = JsonReader.Options.of("data")
    private val dataAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): UserEligibilityDataResponse {
        return with(reader) {
            reader.beginObject()
            var data: Any? = null
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    // A missing "data" key leaves data null. If the key repeats, the last value
                    // wins.
                    0 -> data = dataAdapter.fromJson(reader)
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            UserEligibilityDataResponse(data = data)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserEligibilityDataResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        this@UserEligibilityDataResponseJsonAdapter.dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String {
        // The 49 is only an initial capacity, so the resulting string is the same for any value.
        val result = StringBuilder(49).run {
            append("GeneratedJsonAdapter(").append("UserEligibilityDataResponse").append(')')
            toString()
        }
        return result
    }
}
