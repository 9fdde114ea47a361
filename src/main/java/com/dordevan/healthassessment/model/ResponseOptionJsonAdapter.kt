/*
 * Maps ResponseOption to and from a JSON object with the keys "option_id", "option_text" and
 * "option_exclusive". fromJson reads the values into locals and tracks in a mask which defaulted
 * ints arrived. It then builds the object either directly or through the reflective defaults
 * constructor. toJson writes all three keys in that order.
 */
package com.dordevan.healthassessment.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class ResponseOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("option_id", "option_text", "option_exclusive")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "optionId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "_optionText")
    @Volatile
    private var cachedConstructor: Constructor<ResponseOption>? = null

    override fun fromJson(reader: JsonReader): ResponseOption {
        // This 0 reaches the constructor only while the matching mask bit stays set, and in that
        // case the constructor's -1 default replaces it.
        var optionId: Int? = 0
        var optionText: String? = null
        var optionExclusive: Int? = 0
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    optionId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionId", "option_id", reader)
                    mask = 0xfffffffe.toInt() and mask
                }
                1 -> {
                    // Stored without a null check, since the field is nullable; an absent key also
                    // leaves null.
                    optionText = this.stringAdapter.fromJson(reader)
                }
                2 -> {
                    optionExclusive = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionExclusive", "option_exclusive", reader)
                    // Bit 2 tracks optionExclusive because it is the third parameter. Bit 1
                    // belongs to the text, which has no default and is never cleared.
                    mask = 0xfffffffb.toInt() and mask
                }
            }
        }
        // With both ints present, -1 and ~1 and ~4 give 0xfffffffa (-6). With only option_id
        // present, mask is 0xfffffffe, so the reflective path runs and optionExclusive becomes -1.
        reader.endObject()
        // Every defaulted field was present, so the primary constructor can be used directly.
        if (mask == 0xfffffffa.toInt()) {
            return ResponseOption(optionId!!, optionText, optionExclusive!!)
        }
        val constructor: Constructor<ResponseOption> = cachedConstructor
            ?: ResponseOption::class.java.getDeclaredConstructor(Integer.TYPE, String::class.java, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            }
        return constructor.newInstance(optionId, optionText, optionExclusive, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ResponseOption?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("option_id")
        this.intAdapter.toJson(writer, value_.optionId)
        writer.name("option_text")
        this.stringAdapter.toJson(writer, value_._optionText)
        writer.name("option_exclusive")
        this.intAdapter.toJson(writer, value_.optionExclusive)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ResponseOption)"
}
