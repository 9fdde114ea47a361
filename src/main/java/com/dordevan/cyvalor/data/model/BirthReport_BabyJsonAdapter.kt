/*
 * Converts BirthReport.Baby to and from a JSON object with the keys name, sex, birth_datetime,
 * weight, length, birth_type and complication_list. Reading matches each key against the prebuilt
 * options by index and collects values into locals. It clears a mask bit for every optional key it
 * sees. After the object closes, the mask decides whether the constructor is called directly or
 * the synthetic defaults constructor is invoked by reflection, and that lookup is cached. Writing
 * emits all seven keys in a fixed order through the same per-type adapters.
 */
package com.dordevan.cyvalor.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class BirthReport_BabyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BirthReport.Baby>() {
    /**
     * Order matters here, because selectName returns the position in this list and the when
     * branches in fromJson match on those positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "sex",
        "birth_datetime", "weight", "length", "birth_type", "complication_list")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "sex")

    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
        "weight")

    private val complicationsAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
        emptySet(), "complications")

    @Volatile
    private var cachedConstructor: Constructor<BirthReport.Baby>? = null

    override fun fromJson(reader: JsonReader): BirthReport.Baby {
        var name: String? = null
        var sex: Int? = null
        var dateTime: String? = null
        var weight: Float? = null
        var length: Float? = null
        var birthType: Int? = null
        var complications: List<Int>? = null
        // The mask starts with all bits set, and a set bit tells the defaults constructor to use
        // that parameter's default. Bit positions follow the constructor parameter order, so sex
        // clears bit 1 and complications clears bit 6. The required name (bit 0) and dateTime (bit
        // 2) never clear a bit.
        var localMask = -1

        reader.beginObject()
        // If a key repeats in the input, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for name fails here with unexpectedNull, whereas an absent
                // name fails later with missingProperty.
                0 -> name = stringAdapter.fromJson(reader)

                ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> {
                    // The bit is cleared even when the value read is null, so an explicit null is
                    // passed to the constructor instead of the default.
                    sex = integerAdapter.fromJson(reader)

                    localMask = localMask and 0xFFFFFFFD.toInt()
                }
                2 -> dateTime = stringAdapter.fromJson(reader)

                ?: throw Util.unexpectedNull("dateTime", "birth_datetime", reader)
                3 -> {
                    weight = floatAdapter.fromJson(reader)

                    localMask = localMask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    length = floatAdapter.fromJson(reader)

                    localMask = localMask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    birthType = integerAdapter.fromJson(reader)

                    localMask = localMask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    complications = complicationsAdapter.fromJson(reader)

                    localMask = localMask and 0xFFFFFFBF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value must be skipped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all five optional keys present, the mask is -1 with bits worth 2+8+16+32+64
        // cleared, which is 0xFFFFFF85. If weight is the only optional key sent, the mask is
        // 0xFFFFFFF7 and the reflective branch runs, so the other four take their defaults.
        if (localMask == 0xFFFFFF85.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return BirthReport.Baby(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                sex = sex,
                dateTime = dateTime ?: throw Util.missingProperty("dateTime", "birth_datetime", reader),
                weight = weight,
                length = length,
                birthType = birthType,
                complications = complications
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.cachedConstructor ?: BirthReport.Baby::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaObjectType, String::class.java,
                Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaObjectType,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.cachedConstructor = it }
            // The mask fills the trailing Int slot and null fills the marker slot, matching the
            // parameter types used in the getDeclaredConstructor lookup.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                sex,
                dateTime ?: throw Util.missingProperty("dateTime", "birth_datetime", reader),
                weight,
                length,
                birthType,
                complications,
                localMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BirthReport.Baby?): Unit {
        // A null value is rejected here rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("sex")
        integerAdapter.toJson(writer, value.sex)

        writer.name("birth_datetime")
        stringAdapter.toJson(writer, value.dateTime)

        writer.name("weight")
        floatAdapter.toJson(writer, value.weight)

        writer.name("length")
        floatAdapter.toJson(writer, value.length)

        writer.name("birth_type")
        integerAdapter.toJson(writer, value.birthType)

        writer.name("complication_list")
        complicationsAdapter.toJson(writer, value.complications)

        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(38).apply {
            append("GeneratedJsonAdapter(").append("BirthReport.Baby").append(')')
        }.toString()
    }
}
