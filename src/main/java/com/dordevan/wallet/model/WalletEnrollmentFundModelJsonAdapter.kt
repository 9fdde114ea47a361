/*
 * Converts a single fund entry between JSON and WalletEnrollmentFundModel. All four keys are
 * required: one shared string adapter reads id, title and details, and a boolean adapter reads
 * is_enrolled. fromJson collects the values into nullable locals and checks them after the object
 * closes. toJson writes all four keys in a fixed order.
 */
package com.dordevan.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WalletEnrollmentFundModelJsonAdapter(moshi: Moshi) : JsonAdapter<WalletEnrollmentFundModel>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "details", "is_enrolled")
    /**
     * The same string adapter serves id, title and details, since they share one type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isEnrolled")

    override fun toString(): String {
        return "GeneratedJsonAdapter(WalletEnrollmentFundModel)"
    }

    override fun fromJson(reader: JsonReader): WalletEnrollmentFundModel = with(reader) {
        beginObject()
        // Null here means the key has not been seen yet, which is how missing keys are detected
        // after the loop. A repeated key overwrites the earlier value.
        var id: String? = null
        var title: String? = null
        var details: String? = null
        var isEnrolled: Boolean? = null
        while (hasNext()) {
            when (selectName(options)) {
                -1 -> {
                    skipName()
                    skipValue()
                }
                // A key that is present with a JSON null fails at once through unexpectedNull,
                // which names both the Kotlin name and the JSON name.
                0 -> id = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("id", "id", this)
                1 -> title = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("title", "title", this)
                2 -> details = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("details", "details", this)
                3 -> isEnrolled = booleanAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("isEnrolled", "is_enrolled", this)
            }
        }
        endObject()
        // Missing keys are reported after endObject, in constructor order. For example, an object
        // holding only id and title fails on details.
        WalletEnrollmentFundModel(
            id = id ?: throw Util.missingProperty("id", "id", this),
            title = title ?: throw Util.missingProperty("title", "title", this),
            details = details ?: throw Util.missingProperty("details", "details", this),
            isEnrolled = isEnrolled ?: throw Util.missingProperty("isEnrolled", "is_enrolled", this),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WalletEnrollmentFundModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        this@WalletEnrollmentFundModelJsonAdapter.stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        this@WalletEnrollmentFundModelJsonAdapter.stringAdapter.toJson(writer, value_.title)
        writer.name("details")
        this@WalletEnrollmentFundModelJsonAdapter.stringAdapter.toJson(writer, value_.details)
        writer.name("is_enrolled")
        this@WalletEnrollmentFundModelJsonAdapter.booleanAdapter.toJson(writer, value_.isEnrolled)
        writer.endObject()
    }
}
