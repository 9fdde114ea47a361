/*
 * Reads and writes Pathways as a JSON object with one personalized_health_pathway key, whose value
 * goes through the HealthPathwayLink adapter. fromJson records in bit 0 of a mask whether that key
 * was seen. It then builds the object directly, or through a cached reflective constructor that
 * applies the default link.
 */
package com.britezo.ovia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class PathwaysJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Pathways>() {
    private val options: JsonReader.Options = JsonReader.Options.of("personalized_health_pathway")
    private val healthPathwayLinkAdapter: JsonAdapter<HealthPathwayLink> =
        moshi.adapter(HealthPathwayLink::class.java, emptySet(), "healthPathway")
    @Volatile
    private var constructorRef: Constructor<Pathways>? = null

    override fun fromJson(reader: JsonReader): Pathways {
        // Bit 0 stays set until personalized_health_pathway is read; the mask is later handed to
        // the reflective constructor.
        var _mask0 = -1
        reader.beginObject()
        var healthPathway: HealthPathwayLink? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    healthPathway = healthPathwayLinkAdapter.fromJson(reader)
                    // An explicit null is an error even though the property has a default; only a
                    // missing key falls back to it.
                    if (healthPathway == null) {
                        throw Util.unexpectedNull("healthPathway",
                            "personalized_health_pathway", reader)
                    }
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Equal only when bit 0 was cleared. Example: input {} leaves the mask at -1, so the
        // reflective constructor gets a null link with bit 0 set and uses the default instead.
        if (_mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Pathways(
                healthPathway = healthPathway as HealthPathwayLink
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor and instantiate the class
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            Pathways::class.java.getDeclaredConstructor(HealthPathwayLink::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                healthPathway,
                _mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Pathways?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("personalized_health_pathway")
        healthPathwayLinkAdapter.toJson(writer, value.healthPathway)
        writer.endObject()
    }

    /**
     * 30 matches the length of GeneratedJsonAdapter(Pathways).
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Pathways").append(')')
    }
}
