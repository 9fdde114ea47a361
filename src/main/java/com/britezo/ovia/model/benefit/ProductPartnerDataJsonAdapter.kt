/*
 * Reads and writes ProductPartnerData as a JSON object with snake_case keys, using one string
 * adapter shared by two fields and one boolean adapter. fromJson tracks the keys it has read in a
 * bitmask. When all three keys are present it calls the constructor directly. Otherwise a cached
 * reflective constructor fills in the missing fields from their declared defaults.
 */
package com.britezo.ovia.model.benefit

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class ProductPartnerDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductPartnerData>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "enrollment_date", "has_partner_services", "partner_name")

    /**
     * This one adapter serves both enrollment_date and partner_name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "enrollmentDate")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "hasPartnerServices")

    @Volatile
    private var constructorRef: Constructor<ProductPartnerData>? = null

    override fun fromJson(reader: JsonReader): ProductPartnerData {
        var enrollmentDate: String? = null
        var hasPartnerServices: Boolean? = false
        var partnerName: String? = null
        // Bits 0, 1 and 2 mark enrollment_date, has_partner_services and partner_name as still
        // unread.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null fails with an error that names both the property and its
                    // JSON key.
                    enrollmentDate = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("enrollmentDate", "enrollment_date", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    hasPartnerServices = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("hasPartnerServices",
                            "has_partner_services", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    partnerName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("partnerName", "partner_name", reader)
                    mask0 = mask0 and 0x4.inv()
                }

            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared, so this branch runs only when every key was
        // read.
        return if (mask0 == 0xfffffff8.toInt()) {
            ProductPartnerData(
                enrollmentDate = enrollmentDate!!,
                hasPartnerServices = hasPartnerServices!!,
                partnerName = partnerName!!
            )
        } else {
            // Example: input holding only partner_name leaves mask0 at 0xfffffffb, with bits 0 and
            // 1 still set, so enrollmentDate becomes "" and hasPartnerServices becomes false. The
            // Boolean parameter is looked up as the primitive type.
            val localConstructor = constructorRef ?:
            ProductPartnerData::class.java.getDeclaredConstructor(
                String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(enrollmentDate, hasPartnerServices, partnerName, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductPartnerData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enrollment_date")
        stringAdapter.toJson(writer, value_.enrollmentDate)
        writer.name("has_partner_services")
        booleanAdapter.toJson(writer, value_.hasPartnerServices)
        writer.name("partner_name")
        stringAdapter.toJson(writer, value_.partnerName)
        writer.endObject()
    }

    /**
     * 40 is the exact length of the text: 21 + 18 + 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ProductPartnerData").append(')') }
}
