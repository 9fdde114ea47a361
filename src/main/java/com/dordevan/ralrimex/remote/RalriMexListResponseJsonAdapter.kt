/*
 * Converts RalriMexListResponse to and from a JSON object whose "likes" and "loves" keys hold
 * arrays of BabyNameModel. Both keys share one list adapter obtained from Moshi. A key that is
 * absent or set to JSON null leaves its list null, and unknown keys are skipped. The error
 * property is never read from or written to JSON, so a parsed response always carries error null.
 */
package com.dordevan.ralrimex.remote

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
internal class RalriMexListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RalriMexListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("likes", "loves")
    /**
     * One adapter serves both fields because they have the same List<BabyNameModel> type; Moshi
     * supplies the adapter that decodes each element.
     */
    private val nullableListOfBabyNameModelAdapter: JsonAdapter<List<BabyNameModel>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BabyNameModel::class.java),
        emptySet(), "likes")

    @Volatile
    private var constructorRef: Constructor<RalriMexListResponse>? = null

    public override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("RalriMexListResponse").append(')') }

    public override fun fromJson(reader: JsonReader): RalriMexListResponse {
        var likes: List<BabyNameModel>? = null
        var loves: List<BabyNameModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // There is no null check here, unlike the other adapters, so "likes": null is
                // accepted, and a repeated key replaces the earlier list.
                0 -> likes = this.nullableListOfBabyNameModelAdapter.fromJson(reader)
                1 -> loves = this.nullableListOfBabyNameModelAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // error is not passed, so it takes its default of null.
        return RalriMexListResponse(
            likes = likes,
            loves = loves
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RalriMexListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are written on every call, whatever the list values are.
        writer.name("likes")
        this.nullableListOfBabyNameModelAdapter.toJson(writer, value_.likes)
        writer.name("loves")
        this.nullableListOfBabyNameModelAdapter.toJson(writer, value_.loves)
        writer.endObject()
    }
}
