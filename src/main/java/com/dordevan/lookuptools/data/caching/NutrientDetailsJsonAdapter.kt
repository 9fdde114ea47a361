/*
 * Moshi adapter that reads and writes NutrientDetails as a JSON object with the keys nutrient_id,
 * name and text. fromJson loops over the object's names and matches each one against a prebuilt
 * options table. It passes each value to a shared int or string adapter and keeps the last value
 * seen for a repeated key. After the loop, every property must have been set, or it throws.
 */
package com.dordevan.lookuptools.data.caching

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class NutrientDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<NutrientDetails>() {
    /**
     * Each name's position here is its branch number in fromJson's when, so this order must stay
     * in step with those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "nutrient_id",
        "name",
        "text",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "nutrientsId"
    )

    /**
     * One String adapter serves both name and text.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("NutrientDetails")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): NutrientDetails {
        var nutrientsId: Int? = null
        var name: String? = null
        var text: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching options index, or -1 for any other name.
            when (reader.selectName(this.options)) {
                // A JSON null for a present key throws at once, before the missing-property check.
                0 -> nutrientsId =
                        this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "nutrientsId",
                            "nutrient_id",
                            reader
                        )

                1 -> name =
                        this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader
                        )

                2 -> text =
                        this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "text",
                            "text",
                            reader
                        )

                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws missingProperty, which names both the Kotlin property
        // and the JSON key.
        return NutrientDetails(
            nutrientsId = nutrientsId ?: throw Util.missingProperty(
                "nutrientsId", "nutrient_id", reader
            ),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    /**
     * The value must be non-null. The three keys are written in the same order as in options.
     */
    override fun toJson(writer: JsonWriter, value_: NutrientDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nutrient_id")
        this.intAdapter.toJson(writer, value_.nutrientsId)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("text")
        this.stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
