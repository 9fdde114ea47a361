/*
 * Reads and writes TargetCriterion as a JSON object with five keys, where display_text maps to the
 * text property. fromJson clears a mask bit only for the three int keys, which are the fields with
 * defaults. It calls the constructor directly if all three were read, and otherwise uses a
 * reflective defaults constructor cached after its first lookup.
 */
package com.dordevan.community.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TargetCriterionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TargetCriterion>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "criterion_id",
        "category_id",
        "category_name",
        "display_text",
        "option_id",
    )

    /**
     * One adapter reads all three int keys; the label names only the first.
     */
    private val intAdapter = moshi.adapter<Int>(
        Int::class.javaPrimitiveType,
        emptySet(),
        "criterionId",
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "categoryName",
    )

    @Volatile
    private var constructorCache: java.lang.reflect.Constructor<TargetCriterion>? = null

    override fun fromJson(reader: JsonReader): TargetCriterion {
        // Bit 0 is criterion_id, bit 1 is category_id and bit 4 is option_id. Clearing those three
        // bits from -1 gives -20, with bits 2 and 3 always still set.
        var mask = -1

        reader.beginObject()
        var criterionId = 0
        var categoryId = 0
        var categoryName: String? = null
        var displayText: String? = null
        var optionId = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Each int key throws on JSON null instead of keeping its default.
                    criterionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "criterionId",
                        "criterion_id",
                        reader,
                    )
                    mask = mask and 1.inv()
                }
                1 -> {
                    categoryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "categoryId",
                        "category_id",
                        reader,
                    )
                    mask = mask and 2.inv()
                }
                2 -> {
                    // No bit is cleared for the two string keys, so whether they appear does not
                    // change which constructor is used; an absent one stays null.
                    categoryName = stringAdapter.fromJson(reader)
                }
                3 -> {
                    displayText = stringAdapter.fromJson(reader)
                }
                4 -> {
                    optionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "optionId",
                        "option_id",
                        reader,
                    )
                    mask = mask and 16.inv()
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        if (mask == -20) {
            return TargetCriterion(
                criterionId = criterionId,
                categoryId = categoryId,
                categoryName = categoryName,
                text = displayText,
                optionId = optionId,
            )
        }

        // This path runs when any int key is missing. For example, with no option_id the mask is
        // -4, leaving bit 4 set so optionId takes its default of 0.
        var localCtor = constructorCache
        if (localCtor == null) {
            // The parameter types must match TargetCriterion's defaults constructor: the five
            // fields, the int mask, then the marker.
            localCtor = TargetCriterion::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorCache = localCtor
        }
        return localCtor.newInstance(
            criterionId,
            categoryId,
            categoryName,
            displayText,
            optionId,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TargetCriterion?) {
        val v = value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )

        writer.beginObject()
        writer.name("criterion_id")
        // All five keys are written, with text going out under display_text.
        intAdapter.toJson(writer, v.criterionId)

        writer.name("category_id")
        intAdapter.toJson(writer, v.categoryId)

        writer.name("category_name")
        stringAdapter.toJson(writer, v.categoryName)

        writer.name("display_text")
        stringAdapter.toJson(writer, v.text)

        writer.name("option_id")
        intAdapter.toJson(writer, v.optionId)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TargetCriterion)"
}
