/*
 * Reads and writes HospitalSearchResponse as a JSON object with the single key "1126", whose value
 * is a list of Hospital objects. Each element passes through whichever adapter the Moshi instance
 * resolves for Hospital. When the key is absent, fromJson builds the response through a cached
 * reflective constructor so hospitalList takes its emptyList() default; an explicit null throws
 * instead. toJson always writes the key.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class HospitalSearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HospitalSearchResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("1126")
    /**
     * The parameterized List<Hospital> type lets Moshi pick the element adapter; a plain List
     * class would lose the element type.
     */
    private val listOfHospitalAdapter: JsonAdapter<List<Hospital>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Hospital::class.java),
                emptySet(), "hospitalList")

    @Volatile
    private var constructorRef: Constructor<HospitalSearchResponse>? = null

    override fun fromJson(reader: JsonReader): HospitalSearchResponse {
        var hospitalList: List<Hospital>? = null
        // Bit 0 tracks hospitalList; -1 means not yet read, and reading "1126" clears the bit,
        // leaving -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    hospitalList = listOfHospitalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hospitalList", "1126", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
               -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        return when (mask0) {
            -2 -> HospitalSearchResponse(hospitalList!!)
            else -> {
                // The lookup uses the erased List class because the generic element type does not
                // exist at runtime; passing mask0 with bit 0 set and a null list makes the
                // constructor apply emptyList().
                val localConstructor = this.constructorRef ?: HospitalSearchResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                localConstructor.newInstance(hospitalList, mask0, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: HospitalSearchResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1126")
        listOfHospitalAdapter.toJson(writer, value_.hospitalList)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("HospitalSearchResponse").append(')')
    }
}
