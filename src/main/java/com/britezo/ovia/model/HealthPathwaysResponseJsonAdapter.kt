/*
 * Reads and writes HealthPathwaysResponse as a JSON object with one key, "health_profile", whose
 * value is handed to the Moshi adapter for Pathways. fromJson tracks in a bitmask whether the key
 * was read; if it was not, the response is built through a reflectively found constructor that
 * substitutes the default Pathways(). toJson always writes the key, even for a default value. The
 * reflective constructor is cached in constructorRef after the first lookup that needs it.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class HealthPathwaysResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HealthPathwaysResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("health_profile")
    private val pathwaysAdapter: JsonAdapter<Pathways> = moshi.adapter(Pathways::class.java,
        emptySet(), "healthProfile")

    @Volatile
    private var constructorRef: Constructor<HealthPathwaysResponse>? = null

    override fun fromJson(reader: JsonReader): HealthPathwaysResponse {
        var healthProfile: Pathways? = null
        // Bit 0 stands for healthProfile: still set means "use the default", and reading
        // "health_profile" clears it so -1 becomes -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null is rejected here, so a missing key and a null value
                    // behave differently: only the missing key gets the default.
                    healthProfile = pathwaysAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "healthProfile", "health_profile", reader)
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
            -2 -> HealthPathwaysResponse(
                healthProfile = healthProfile!!
            )
            else -> {
                // Concurrent first calls may each perform this lookup; each stores its result in
                // the volatile field, and later calls reuse the stored constructor.
                val localConstructor: Constructor<HealthPathwaysResponse> = this.constructorRef ?:
                        HealthPathwaysResponse::class.java.getDeclaredConstructor(
                            Pathways::class.java,
                            Int::class.java,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                localConstructor.newInstance(
                    healthProfile,
                    mask0,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: HealthPathwaysResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("health_profile")
        pathwaysAdapter.toJson(writer, value_.healthProfile)
        writer.endObject()
    }

    /**
     * Capacity 44 is the exact label length: 21 characters of prefix, 22 of type name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("HealthPathwaysResponse").append(')')
    }
}
