/*
 * Reads a FentaViaMethod from one flat JSON object with Moshi. fromJson first collects every known
 * field into nullable locals in a single pass. It then switches on the integer "method" code and
 * builds the matching subtype from the fields that subtype takes. The readInteger and readBoolean
 * helpers turn unreadable values into null instead of failing. A missing or unknown method code,
 * or any other exception, ends as a single JsonDataException that wraps the cause.
 */
package com.dordevan.fentavia.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.format.DateTimeParseException
import timber.log.Timber
import app.util.parseDate

/**
 * Reads a flat JSON object and picks the FentaViaMethod subtype from "method". Fields the
 * chosen subtype does not take are read and then dropped.
 */
class FentaViaMethodAdapter : JsonAdapter<FentaViaMethod>() {
    @FromJson
    override fun fromJson(reader: JsonReader): FentaViaMethod {
        try {
            // Each local stays null until its key appears; a repeated key overwrites the earlier
            // value, so the last occurrence wins.
            var methodCode: Int? = null
            var startDate: LocalDate? = null
            var brand: String? = null

            // shared by ring and patch
            var freeDuration: Int? = null

            // ring fields
            var ringIsFree: Boolean? = null

            // patch fields
            var patchNumber: Int? = null
            var patchIsFree: Boolean? = null

            // iud fields
            var iudDuration: Int? = null

            // pill fields
            var activePills: Int? = null
            var placeboPills: Int? = null

            reader.beginObject()

            while (reader.hasNext()) {
                val name = reader.nextName()
                // start_date and brand call nextString directly, so a JSON null in either one
                // throws and fails the whole parse, unlike the integer and boolean keys.
                when (name) {
                    "method" -> methodCode = reader.readInteger()
                    "start_date" -> startDate = reader.nextString().parseStartDate()
                    "brand" -> brand = reader.nextString()
                    "free_duration" -> freeDuration = reader.readInteger()
                    "ring_free" -> ringIsFree = reader.readBoolean()
                    "patch_number" -> patchNumber = reader.readInteger()
                    "patch_free" -> patchIsFree = reader.readBoolean()
                    "duration" -> iudDuration = reader.readInteger()
                    "active_pills" -> activePills = reader.readInteger()
                    "placebo_pills" -> placeboPills = reader.readInteger()
                    else -> {
                        // Unknown keys must still be consumed, or the next nextName call would
                        // find a value where it expects a name.
                        reader.skipValue()
                        Timber.tag(TAG).d("Skipped unknown field: $name")
                    }
                }
            }

            reader.endObject()

            // This check runs after the object is closed, so "method" may appear anywhere among
            // the keys.
            val checkedMethodCode = methodCode ?: throw JsonDataException("Missing 'method' field")
            return when (checkedMethodCode) {
                // Pill variants never receive startDate; their daysAgo is always null here.
                METHOD_PILL -> FentaViaMethod.ComboPill(
                    daysAgo = null,
                    brand = brand,
                    activePills = activePills,
                    placeboPills = placeboPills,
                )

                METHOD_MINI_PILL -> FentaViaMethod.MiniPill(
                    daysAgo = null,
                    brand = brand,
                    activePills = activePills,
                )

                METHOD_EXTENDED_PILL -> FentaViaMethod.ExtendedPill(
                    daysAgo = null,
                    brand = brand,
                    activePills = activePills,
                    placeboPills = placeboPills,
                )

                // Both IUD codes build Iud. isCopper records which code was sent, so 60 gives true
                // and 50 gives false.
                METHOD_IUD, METHOD_IUD_MIRENA -> FentaViaMethod.Iud(
                    date = startDate,
                    brand = brand,
                    iudDuration,
                    isCopper = checkedMethodCode == METHOD_IUD_MIRENA,
                )

                METHOD_IMPLANT -> FentaViaMethod.Implant(
                    date = startDate,
                    brand = brand,
                )

                // Patch and Ring share freeDuration from the "free_duration" key, while each reads
                // its own free flag.
                METHOD_PATCH -> FentaViaMethod.Patch(
                    date = startDate,
                    brand = brand,
                    patchFree = patchIsFree,
                    patchNumber = patchNumber,
                    freeDuration = freeDuration,
                )

                METHOD_RING -> FentaViaMethod.Ring(
                    date = startDate,
                    brand = brand,
                    ringFree = ringIsFree,
                    freeDuration = freeDuration,
                )

                METHOD_SHOT -> FentaViaMethod.Shot(
                    date = startDate,
                    brand = brand,
                )

                else -> throw JsonDataException("Unknown birth control method: $checkedMethodCode")
            }
        } catch (e: Exception) {
            // This catch wraps everything, including the JsonDataExceptions thrown above, so a
            // missing method comes out as "Error parsing FentaViaMethod: Missing 'method' field".
            throw JsonDataException("Error parsing FentaViaMethod: ${e.message}", e)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: FentaViaMethod?) {
        throw UnsupportedOperationException("Not implemented")
    }

    /**
     * Returns null for a JSON null or a non-boolean value; skipValue consumes the token that
     * nextBoolean left unread, so the reader stays aligned on the next name.
     */
    private fun JsonReader.readBoolean(): Boolean? {
        return try {
            nextBoolean()
        } catch (e: Exception) {
            skipValue()
            null
        }
    }

    /**
     * Works like readBoolean: a value that nextInt rejects, such as null or 3000000000, becomes
     * null and is skipped.
     */
    private fun JsonReader.readInteger(): Int? {
        return try {
            nextInt()
        } catch (e: Exception) {
            skipValue()
            null
        }
    }

    /**
     * Tries the date-time pattern first, then the date-only pattern. Only DateTimeParseException
     * triggers the fallback, and if both patterns fail the start date is null rather than an
     * error.
     */
    private fun String.parseStartDate(): LocalDate? {
        return try {
            parseDate("yyyy-MM-dd HH:mm:ss")
        } catch (e: DateTimeParseException) {
            try {
                parseDate("yyyy-MM-dd")
            } catch (e: DateTimeParseException) {
                null
            }
        }
    }

    private companion object {

        private const val TAG = "FentaViaMethodAdapter"

        /**
         * These are the wire values of "method"; a code outside this set reaches the else branch
         * and fails the parse.
         */
        const val METHOD_PILL = 10
        const val METHOD_EXTENDED_PILL = 20
        const val METHOD_MINI_PILL = 30
        const val METHOD_IMPLANT = 40
        const val METHOD_IUD = 50
        const val METHOD_IUD_MIRENA = 60
        const val METHOD_PATCH = 70
        const val METHOD_RING = 80
        const val METHOD_SHOT = 90
    }
}
