/*
 * Converts BabyNameRankModel to and from a JSON object with the keys "id", "description" and
 * "value". fromJson accepts the keys in any order and stores them in nullable locals. It skips
 * unknown keys, throws as soon as a known key holds JSON null, and builds the model only after the
 * object closes and all three keys have been seen. toJson writes the three keys in a fixed order.
 * Each value goes through the Int, String or Float adapter fetched from the Moshi instance when
 * the adapter is constructed.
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
internal class BabyNameRankModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BabyNameRankModel>() {
    /**
     * The position in this list is what selectName returns: 0 for "id", 1 for "description" and 2
     * for "value". The when branches in fromJson depend on this order, so reordering these names
     * means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "description", "value")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "description")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(),
        "value")

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("BabyNameRankModel").append(')') }

    public override fun fromJson(reader: JsonReader): BabyNameRankModel {
        var id: Int? = null
        var description: String? = null
        var value: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is not in options yields -1, so
            // {"id":3,"extra":true,"description":"a","value":1.5} drops "extra" and its value and
            // still parses.
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit "id": null fails here in the middle of the object, while an
                    // absent "id" only fails later, when the model is built.
                    id = this.intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                        reader)
                }
                1 -> description = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("description", "description", reader)

                2 -> value = this.floatAdapter.fromJson(reader) ?: throw unexpectedNull("value__", "value", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the later value wins because the local is simply overwritten,
        // and each missing key is reported by both its property name and its JSON name.
        return BabyNameRankModel(
            id = id ?: throw missingProperty("id", "id", reader),
            description = description ?: throw missingProperty("description", "description", reader),
            value = value ?: throw missingProperty("value__", "value", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: BabyNameRankModel?) {
        // A null model is refused here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("description")
        this.stringAdapter.toJson(writer, value_.description)
        writer.name("value")
        this.floatAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
