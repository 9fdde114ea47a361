/*
 * Converts SignUpHealthPlanEligibilityResponse to and from a JSON object whose two keys hold a
 * list of Data and an optional single Data, handing each value to an adapter obtained from Moshi.
 * fromJson records in a bitmask which keys appeared. It then calls the primary constructor, or,
 * when a key was absent, a cached reflective default-argument constructor. toJson always writes
 * both keys in a fixed order.
 */
package com.britezo.ovia.model

import com.britezo.ovia.domain.model.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignUpHealthPlanEligibilityResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<SignUpHealthPlanEligibilityResponse>() {

    /**
     * Index order matters: selectName returns 0 for the first name and 1 for the second, and the
     * branches in fromJson rely on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "265",
        "245"
    )

    private val listOfDataAdapter: JsonAdapter<List<Data>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Data::class.java),
        emptySet(),
        "indicatedEnterpriseData"
    )

    private val nullableDataAdapter: JsonAdapter<Data?> = moshi.adapter(
        Data::class.java,
        emptySet(),
        "verifiedEligibleData"
    )

    @Volatile
    private var constructorRef: Constructor<SignUpHealthPlanEligibilityResponse>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(SignUpHealthPlanEligibilityResponse)"

    override fun fromJson(reader: JsonReader): SignUpHealthPlanEligibilityResponse {
        var indicatedEnterpriseData: List<Data>? = null
        var verifiedEligibleData: Data? = null
        reader.beginObject()
        // Starts with all bits set; each key found clears its own bit, so a cleared bit means that
        // argument was supplied.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for this key throws, because the list property cannot
                    // hold null.
                    indicatedEnterpriseData = listOfDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("indicatedEnterpriseData", "265", reader)
                    // Unset the bit specified by (1 << 0)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    // A JSON null is accepted for this key and still counts as present.
                    verifiedEligibleData = nullableDataAdapter.fromJson(reader)
                    // Unset the bit specified by (1 << 1)
                    mask = mask and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 has every bit set except bits 0 and 1, meaning both keys were seen. Example: only the
        // first key present gives -1 and ~1 = -2, so the else branch runs.
        return if (mask == -4) {
            SignUpHealthPlanEligibilityResponse(
                indicatedEnterpriseData = indicatedEnterpriseData as List<Data>,
                verifiedEligibleData = verifiedEligibleData
            )
        } else {
            // The synthetic constructor receives the mask, and each bit still set makes Kotlin use
            // that parameter's default value instead of the passed null.
            val localConstructor: Constructor<SignUpHealthPlanEligibilityResponse> =
                constructorRef ?: SignUpHealthPlanEligibilityResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Data::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            localConstructor.newInstance(
                indicatedEnterpriseData,
                verifiedEligibleData,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SignUpHealthPlanEligibilityResponse?) {
        // Null values are rejected here, so callers must wrap the adapter with nullSafe to write
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("265")
        listOfDataAdapter.toJson(writer, value_.indicatedEnterpriseData)
        writer.name("245")
        nullableDataAdapter.toJson(writer, value_.verifiedEligibleData)
        writer.endObject()
    }
}
