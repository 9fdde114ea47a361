/*
 * Turns a CyvaLorModel's birth details and babies into JSON and returns an Updatable that yields
 * it as a string. create fills the json field through put, which drops null values, adds one
 * object per baby from buildBabyJSON, and nests everything under the key "252". The calculate
 * helpers merge split numeric inputs into one value and treat -1 as unset. Because json is a
 * field, a second create call on the same builder writes into the same object.
 */
package com.britezo.pregnancy.model.update

import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.utils.IdJoiner
import com.britezo.pregnancy.ui.fragment.cyvalor.BabyDetailsModel
import com.britezo.pregnancy.ui.fragment.cyvalor.CyvaLorModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * CyvaLor update builder
 */
class CyvaLorUpdateBuilder(private val model: CyvaLorModel) {

    private val json: JSONObject = JSONObject()

    fun create(): Updatable {
        val birthModel = model.birthDetails

        // -1 marks that no location id was chosen, so the key is left out of the payload.
        if (birthModel.locationId != -1) {
            put(json, "location_id", birthModel.locationId)
        }
        if (birthModel.locationName.isNotEmpty()) {
            put(json, "location_name", birthModel.locationName)
        }

        // Null selections are skipped by put, so an unchosen location or provider leaves its key
        // out.
        put(json, "location", birthModel.location.value?.value)
        put(json, "who_performed", birthModel.deliveryProvider.value?.value)

        if (birthModel.providerName.value.isNotEmpty()) {
            put(json, "providers_name", birthModel.providerName.value)
        }

        val admitted = birthModel.dayAdmitted.value as? LocalDateTime
        if (admitted != null) {
            put(json, "day_admitted", createTimestamp(admitted, true))
        }

        val discharged = birthModel.dayDischarged.value as? LocalDateTime
        if (discharged != null) {
            put(json, "day_discharged", createTimestamp(discharged, true))
        }

        // Labor duration is sent in seconds and only when positive, so zero or unset hours and
        // minutes omit the key.
        var duration = calculateDuration()
        if (duration > 0) {
            put(json, "labor_duration", duration)
        }

        put(json, "epidural", birthModel.epidural.value)

        duration = calculateWeightAtDelivery()
        if (duration > 0) {
            put(json, "weight_at_delivery", duration)
        }

        if (birthModel.deliveryComplications.isNotEmpty()) {
            put(json, "delivery_complication_list", JSONArray(birthModel.deliveryComplications))
        }

        if (birthModel.birthStory.value.isNotEmpty()) {
            put(json, "birth_story", birthModel.birthStory.value)
        }

        val babyList = model.babies.map {
            buildBabyJSON(it)
        }

        put(json, "baby_list", JSONArray(babyList))

        val finalJSON = JSONObject()
        put(finalJSON, "252", json)

        return Updatable { finalJSON.toString() }

    }

    private fun buildBabyJSON(model: BabyDetailsModel): JSONObject {
        val baby = JSONObject()

        put(baby, "name", model.name.value)
        // Birth time uses the full ISO form with a colon in the offset, unlike the admitted and
        // discharged dates.
        put(baby, "birth_datetime", createTimestamp(model.birthDateTime))
        put(baby, "sex", model.sex.value?.value)

        var measurement = calculateBabyWeight(model)
        if (measurement != null) {
            put(baby, "weight", measurement)
        }
        measurement = calculateBabyLength(model)
        if (measurement != null) {
            put(baby, "length", measurement)
        }
        put(baby, "birth_type", model.birthType.value?.value)

        if (model.complications.isNotEmpty()) {
            put(baby, "complication_list", JSONArray(model.complications))
        }
        return baby
    }

    /**
     * Skips null data entirely and logs, rather than throws, a JSONException, so one rejected
     * value such as NaN loses only its own key.
     */
    private fun put(obj: JSONObject, str: String, data: Any?) {
        if (data != null) {
            try {
                obj.put(str, data)
            } catch (e: JSONException) {
                Timber.d(e)
            }
        }
    }

    /**
     * Unset hours or minutes (-1) count as zero, so 2 hours 30 minutes gives (2*60+30)*60 = 9000
     * seconds.
     */
    private fun calculateDuration(): Int {
        val birthDetailsModel = model.birthDetails
        var hours =  0
        if (birthDetailsModel.laborHours.value != -1) {
            hours = birthDetailsModel.laborHours.value
        }
        var minutes = 0
        if (birthDetailsModel.laborMinutes.value != -1) {
            minutes = birthDetailsModel.laborMinutes.value
        }
        return (hours * 60 + minutes) * 60
    }

    /**
     * Returns the converted delivery weight truncated to an Int, or -1 when it is not positive,
     * which create skips.
     */
    private fun calculateWeightAtDelivery(): Int {
        val weight = IdJoiner.convertWeight(model.birthDetails.weightAtDelivery.value.toFloat(),
                model.metricWeight)
        return if (weight > 0) {
            weight.toInt()
        } else -1
    }

    /**
     * Combines the major and minor weight fields into one figure before conversion: 7 and 8 in
     * ounce mode give 7 + 8/16 = 7.5, while with usesGrams 3 and 400 give 3 + 400/1000 = 3.4. A
     * non-positive result returns null, so the key is left out.
     */
    private fun calculateBabyWeight(model: BabyDetailsModel): Float? {
        var pounds = 0
        if (model.weightMajor.value != -1) {
            pounds = model.weightMajor.value
        }

        var ounces = 0
        if (model.weightMinor.value != -1) {
            ounces = model.weightMinor.value
        }
        val total = IdJoiner.convertWeight(
                pounds + (ounces / if (this.model.usesGrams) GRAMS_PER_KILOGRAMS else OUNCES_PER_POUND),
                this.model.metricWeight)
        return if (total > 0) {
            total
        } else null
    }

    /**
     * Adds tenths to the whole part, so 20 and 5 give 20.5 before IdJoiner.convertLength. Unset
     * parts count as zero, and a non-positive result returns null.
     */
    private fun calculateBabyLength(model: BabyDetailsModel): Float? {
        var pounds = 0
        if (model.lengthWhole.value != -1) {
            pounds = model.lengthWhole.value
        }
        var ounces = 0
        if (model.lengthTenths.value != -1) {
            ounces = model.lengthTenths.value
        }
        val total = IdJoiner.convertLength(
                pounds + (ounces / 10f),
                this.model.metricLength)
        return if (total > 0) {
            total
        } else null
    }

    /**
     * Interprets the local time in the device's default zone. The short pattern writes the offset
     * without a colon, like +0100, while ISO_OFFSET_DATE_TIME writes +01:00.
     */
    private fun createTimestamp(
            d: LocalDateTime,
            shortFormat: Boolean = false
    ): String {
        val instant = ZonedDateTime.of(d, ZoneId.systemDefault())
        return instant.format(if (shortFormat)
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ") else
            DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }

    companion object {

        private const val OUNCES_PER_POUND = 16f
        private const val GRAMS_PER_KILOGRAMS = 1000f
    }
}
