/*
 * Converts BabyNameSwipe to and from a JSON object, where the nameId property travels under the
 * key "name_id" and vote travels under "vote". Reading accepts the keys in any order and skips
 * unknown ones. It throws immediately on an explicit JSON null and throws after endObject if
 * either key never appeared. Writing always emits name_id first and vote second.
 */
package com.dordevan.ralrimex.remote

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@StabilityInferred(parameters = 0)
internal class BabyNameSwipeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BabyNameSwipe>() {
    /**
     * selectName returns 0 for "name_id" and 1 for "vote"; the branches in fromJson rely on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name_id", "vote")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "nameId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "vote")

    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("BabyNameSwipe").append(')') }

    public override fun fromJson(reader: JsonReader): BabyNameSwipe {
        var nameId: Int? = null
        var vote: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // With only two options, the possible results are 0, 1 or -1, and -1 means the whole
            // unrecognised member is consumed.
            when (reader.selectName(this.options)) {
                0 -> {
                    nameId = this.intAdapter.fromJson(reader) ?: throw unexpectedNull("nameId",
                        "name_id", reader)
                }
                1 -> vote = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("vote",
                    "vote", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input such as {"vote":"x"}, the nameId check throws here and names both nameId and
        // name_id.
        return BabyNameSwipe(
            nameId = nameId ?: throw missingProperty("nameId", "name_id", reader),
            vote = vote ?: throw missingProperty("vote", "vote", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: BabyNameSwipe?) {
        // Null input is rejected, so the object never has to be written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name_id")
        this.intAdapter.toJson(writer, value_.nameId)
        writer.name("vote")
        this.stringAdapter.toJson(writer, value_.vote)
        writer.endObject()
    }
}
