/*
 * Turns a BirthReportState into a nested JSON body behind an Updatable. buildUpdatable reads the
 * delivery details field by field, turns -1 sentinels, durations, weights and times into output
 * values, and writes every key through putIfPresent, which drops nulls. Each baby goes through
 * toBabyJson using the same helpers and the model's unit settings, and the finished payload is
 * wrapped under one outer key.
 */
package cyvalor.api

import com.dordevan.cyvalor.data.model.BabyDetailsModel
import com.dordevan.cyvalor.data.model.BirthReportState
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.utils.toBaseLength
import com.britezo.ovia.utils.toBaseWeight
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

internal class BirthReportJsonBuilder(private val model: BirthReportState) {
    /**
     * Kept as a field, so a second buildUpdatable call writes into the same object: keys written
     * again are replaced, and keys skipped the second time keep their earlier values.
     */
    private val payload = JSONObject();

    fun buildUpdatable(): Updatable {
        val delivery = model.deliveryDetails
        if (delivery.hospitalId != -1)
            payload.putIfPresent("location_id", delivery.hospitalId)
        if (delivery.hospitalName.isNotEmpty())
            payload.putIfPresent("location_name", delivery.hospitalName)
        payload.putIfPresent("location", delivery.location.value?.value)
        payload.putIfPresent("who_performed", delivery.providerType.value?.value)
        if (delivery.providerName.value.isNotEmpty())
            payload.putIfPresent("providers_name", delivery.providerName.value)
        // Any payload that is not a LocalDateTime, including null, becomes null here, and the key
        // is left out.
        val admittedTime = delivery.dayAdmitted.getPayload() as? LocalDateTime
        if (admittedTime != null)
            payload.putIfPresent("day_admitted", admittedTime.formatDateTime(true))
        val dischargedTime = delivery.dayDischarged.getPayload() as? LocalDateTime
        if (dischargedTime != null)
            payload.putIfPresent("day_discharged", dischargedTime.formatDateTime(true))
        val laborDurationSeconds = computeLaborDurationSeconds()
        // Zero means neither hours nor minutes were set, or both were 0, so the key is left out.
        if (laborDurationSeconds > 0)
            payload.putIfPresent("labor_duration", laborDurationSeconds)
        delivery.epidural.value?.also {
            payload.putIfPresent("epidural", it)
        }
        // Returns -1 for a non-positive weight, which the check below also rejects.
        val weightAtDelivery = computeWeightAtDelivery();
        if (weightAtDelivery > 0)
            payload.putIfPresent("weight_at_delivery", weightAtDelivery)
        if (delivery.complications.isNotEmpty())
            payload.putIfPresent("delivery_complication_list", JSONArray(delivery.complications))
        if (delivery.birthStory.value.isNotEmpty())
            payload.putIfPresent("birth_story", delivery.birthStory.value)
        val babyList = model.babyDetailsList.map { it.toBabyJson() }
        payload.putIfPresent("baby_list", JSONArray(babyList))

        val body = JSONObject()
        body.putIfPresent("252", payload)
        // The lambda calls toString only when it is invoked, so body is serialized in whatever
        // state it has at that time.
        return Updatable { body.toString() }
    }

    private fun BabyDetailsModel.toBabyJson(): JSONObject {
        val json = JSONObject()
        json.putIfPresent("name", name.value)
        json.putIfPresent("birth_datetime", this.birthDateTime.formatDateTime())
        json.putIfPresent("sex", sex.value?.value)
        val weight = computeWeight()
        if (weight != null)
            json.putIfPresent("weight", weight)
        val length = computeLength()
        if (length != null)
            json.putIfPresent("length", length)
        json.putIfPresent("birth_type", birthType.value?.value)
        if (complications.isNotEmpty()) {
            json.putIfPresent("complication_list", JSONArray(complications))
        }
        return json
    }

    private fun BabyDetailsModel.computeLength(): Float? {
        // -1 means unset and counts as 0. The fraction is taken as tenths, so 20 and 5 give 20.5
        // before unit conversion.
        val feet = lengthWhole.value.let { if (it == -1) 0 else it }
        val inches = lengthFraction.value.let { if (it == -1) 0 else it }
        val length = feet + inches / 10f
        val result = length.toBaseLength(model.heightUnits)
        return if (result > 0) result else null
    }

    private fun computeLaborDurationSeconds(): Int {
        val delivery = model.deliveryDetails
        val hours = delivery.durationHours.value.let { if (it == -1) 0 else it }
        val minutes = delivery.durationMinutes.value.let { if (it == -1) 0 else it }
        // 5 hours and 30 minutes give 330 minutes, which is returned as 19800 seconds.
        val totalMinutes = hours * 60 + minutes
        return totalMinutes * 60
    }

    private fun computeWeightAtDelivery(): Int {
        val weight = model.deliveryDetails.weight.value.toFloat().toBaseWeight(model.weightUnits)
        // toInt truncates, so a converted weight of 0.6 passes this check as 0 and is then skipped
        // by the caller's check.
        return if (weight > 0) weight.toInt() else -1
    }

    private fun BabyDetailsModel.computeWeight(): Float? {
        val pounds = weightWhole.value.let { if (it == -1) 0 else it }
        val ounces = weightFraction.value.let { if (it == -1) 0 else it }
        // The fraction is read as thousandths when metric and as sixteenths otherwise: 3 and 250
        // give 3.25, while 7 and 8 give 7.5.
        val offset =
            pounds + ounces / (if (model.isWeightMetric) 1000f else 16f)
        val result = offset.toBaseWeight(model.weightUnits)
        return if (result > 0f) result else null
    }

    /**
     * The local time is placed in the system default zone. The numeric form writes the offset like
     * +0200, while the ISO form writes it like +02:00 and adds fractional seconds when they are
     * nonzero. Admit and discharge times use the numeric form, and birth times use the ISO form.
     */
    private fun LocalDateTime.formatDateTime(isNumericOffset: Boolean = false): String {
        val formatter = if (isNumericOffset)
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")
        else
            DateTimeFormatter.ISO_OFFSET_DATE_TIME
        return ZonedDateTime
            .of(this, ZoneId.systemDefault())
            .format(formatter)
    }

    private fun JSONObject.putIfPresent(key: String, value: Any?) {
        if (value == null)
            return
        try {
            // A JSONException is logged at debug level and swallowed, so only that key is missing
            // and the build continues.
            put(key, value)
        } catch (e: JSONException) {
            Timber.d(e)
        }
    }

    companion object
}
