/*
 * Reads and writes a HealthProfile as a JSON object whose five keys each hold a nested section,
 * and passes every section to the Moshi adapter for that section's type. fromJson records in a bit
 * mask which keys arrived. When all five are present it calls the constructor directly. Otherwise
 * it calls Kotlin's defaults-aware constructor through reflection, passing the mask so that absent
 * sections take their declared defaults. That reflected constructor is looked up once and cached
 * in a volatile field, and toJson always writes all five keys.
 */
package com.dordevan.health.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class HealthProfileJsonAdapter(moshi: Moshi) : JsonAdapter<HealthProfile>() {
    /**
     * A key's index in this list is both the value selectName returns and the mask bit fromJson
     * clears: index 0 clears 0x1 and so on up to index 4, which clears 0x10.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("health_conditions", "health_assessment", "health_screener",
            "personalized_health_pathway", "enrolled_programs")

    /**
     * The section adapters are taken from the Moshi instance passed in, once, when this adapter is
     * built.
     */
    private val conditionsAdapter: JsonAdapter<HealthProfile.HealthConditions> =
        moshi.adapter(HealthProfile.HealthConditions::class.java, emptySet(), "healthConditions")
    private val assessmentAdapter: JsonAdapter<HealthProfile.HealthAssessment> =
        moshi.adapter(HealthProfile.HealthAssessment::class.java, emptySet(), "healthAssessment")
    private val screenerAdapter: JsonAdapter<HealthProfile.HealthScreener> =
        moshi.adapter(HealthProfile.HealthScreener::class.java, emptySet(), "healthScreener")
    private val pathwayAdapter: JsonAdapter<HealthProfile.HealthPathway> =
        moshi.adapter(HealthProfile.HealthPathway::class.java, emptySet(), "healthPathway")
    private val programsAdapter: JsonAdapter<HealthProfile.EnrolledPrograms> =
        moshi.adapter(HealthProfile.EnrolledPrograms::class.java, emptySet(), "enrolledPrograms")

    override fun fromJson(reader: JsonReader): HealthProfile {
        var healthConditions: HealthProfile.HealthConditions? = null
        var healthAssessment: HealthProfile.HealthAssessment? = null
        var healthScreener: HealthProfile.HealthScreener? = null
        var healthPathway: HealthProfile.HealthPathway? = null
        var enrolledPrograms: HealthProfile.EnrolledPrograms? = null

        reader.beginObject()
        // Starts with every bit set; any bit still set after the loop marks a parameter whose
        // default must be used.
        var _mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a section throws here instead of falling back to
                    // the default, because only an absent key leaves its bit set.
                    healthConditions = conditionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("healthConditions", "health_conditions", reader)
                    _mask0 = _mask0 and 0x1.inv()
                }
                1 -> {
                    healthAssessment = assessmentAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("healthAssessment", "health_assessment", reader)
                    _mask0 = _mask0 and 0x2.inv()
                }
                2 -> {
                    healthScreener = screenerAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("healthScreener", "health_screener", reader)
                    _mask0 = _mask0 and 0x4.inv()
                }
                3 -> {
                    healthPathway = pathwayAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("healthPathway", "personalized_health_pathway", reader)
                    _mask0 = _mask0 and 0x8.inv()
                }
                4 -> {
                    enrolledPrograms = programsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enrolledPrograms", "enrolled_programs", reader)
                    _mask0 = _mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all five low bits leaves 0xFFFFFFE0. If, for example, only health_screener
        // arrived, the mask is 0xFFFFFFFB and the other four sections take their defaults.
        return if (_mask0 == 0xFFFFFFE0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            HealthProfile(
                healthConditions = healthConditions as HealthProfile.HealthConditions,
                healthAssessment = healthAssessment as HealthProfile.HealthAssessment,
                healthScreener = healthScreener as HealthProfile.HealthScreener,
                healthPathway = healthPathway as HealthProfile.HealthPathway,
                enrolledPrograms = enrolledPrograms as HealthProfile.EnrolledPrograms
            )
        } else {
            // Some parameters with defaults are not set, call the constructor with mask and DefaultConstructorMarker
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<HealthProfile> = this.constructorCache
                ?: HealthProfile::class.java.getDeclaredConstructor(
                    HealthProfile.HealthConditions::class.java,
                    HealthProfile.HealthAssessment::class.java,
                    HealthProfile.HealthScreener::class.java,
                    HealthProfile.HealthPathway::class.java,
                    HealthProfile.EnrolledPrograms::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    // Stores the lookup so later calls skip reflection; two threads racing here
                    // may both look it up, and the later write replaces the earlier one.
                    this.constructorCache = it
                }
            // Absent sections are passed as null with their bit still set, and the constructor
            // puts in each one's default; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                healthConditions,
                healthAssessment,
                healthScreener,
                healthPathway,
                enrolledPrograms,
                _mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: HealthProfile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every section is written, including those filled from defaults, so the output can hold
        // keys the input lacked.
        writer.beginObject()
        writer.name("health_conditions")
        conditionsAdapter.toJson(writer, value.healthConditions)
        writer.name("health_assessment")
        assessmentAdapter.toJson(writer, value.healthAssessment)
        writer.name("health_screener")
        screenerAdapter.toJson(writer, value.healthScreener)
        writer.name("personalized_health_pathway")
        pathwayAdapter.toJson(writer, value.healthPathway)
        writer.name("enrolled_programs")
        programsAdapter.toJson(writer, value.enrolledPrograms)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("HealthProfile").append(')')
    }

    /**
     * Volatile, so a constructor stored by one thread is seen by other threads that read the cache
     * in fromJson.
     */
    @Volatile
    private var constructorCache: Constructor<HealthProfile>? = null
}
