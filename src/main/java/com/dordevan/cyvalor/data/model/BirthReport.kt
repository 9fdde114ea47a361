/*
 * Copies a delivery record read from JSON into the editable state of a BirthReportState. Values
 * arrive as integer codes, ISO offset date-time strings, seconds and unconverted measurements.
 * populate turns each into the parsed enum, a date or time payload plus its display text, or the
 * whole and fractional numbers the state fields hold. Nested Baby entries become fresh
 * BabyDetailsModel objects stored by position in the state's baby list. Only non-null values are
 * written, so anything the report lacks leaves the state's current value in place.
 */
package com.dordevan.cyvalor.data.model

import com.britezo.pregnancy.model.enums.BirthDeliveryProvider
import com.britezo.pregnancy.model.enums.BirthLocation
import com.britezo.pregnancy.model.enums.BirthType
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.utils.AppUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import listutil.putAt
import math.MathUtils
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@JsonClass(generateAdapter = true)
class BirthReport(
    @Json(name = "epidural")
    val epidural: Boolean? = null,
    @Json(name = "location")
    val location: Int? = null,
    @Json(name = "location_id")
    val locationId: Int? = null,
    @Json(name = "location_name")
    val locationName: String? = null,
    @Json(name = "who_performed")
    val whoPerformed: Int? = null,
    @Json(name = "providers_name")
    val providerName: String? = null,
    @Json(name = "day_admitted")
    val dayAdmitted: String? = null,
    @Json(name = "day_discharged")
    val dayDischarged: String? = null,
    @Json(name = "labor_duration")
    val laborDuration: Long? = null,
    @Json(name = "weight_at_delivery")
    val weightAtDelivery: Float? = null,
    @Json(name = "birth_story")
    val birthStory: String? = null,
    @Json(name = "delivery_complication_list")
    val complications: List<Int>? = null,
    @Json(name = "baby_list")
    val babies: List<Baby>
) {

    /**
     * One child in baby_list; name and birth_datetime are non-null here, unlike every other field,
     * which populate skips when absent.
     */
    @JsonClass(generateAdapter = true)
    class Baby(
        @Json(name = "name")
        val name: String,
        @Json(name = "sex")
        val sex: Int? = null,
        @Json(name = "birth_datetime")
        val dateTime: String,
        @Json(name = "weight")
        val weight: Float? = null,
        @Json(name = "length")
        val length: Float? = null,
        @Json(name = "birth_type")
        val birthType: Int? = null,
        @Json(name = "complication_list")
        val complications: List<Int>? = null
    )

    /**
     * Writes into model.deliveryDetails first and then model.babyDetailsList; a date string that
     * fails to parse throws DateTimeParseException and ends the call with the earlier fields
     * already written.
     */
    internal fun populate(model: BirthReportState) {

        val deliveryDetailsModel = model.deliveryDetails
        epidural?.let { deliveryDetailsModel.epidural.value = it }
        location?.let { deliveryDetailsModel.location.value = (BirthLocation.parse(it)) }
        locationId?.let { deliveryDetailsModel.hospitalId = it }
        locationName?.let { deliveryDetailsModel.hospitalName = it }
        whoPerformed?.let {
            deliveryDetailsModel.providerType.value = (BirthDeliveryProvider.parse(it))
        }
        providerName?.let { deliveryDetailsModel.providerName.value = it }
        dayAdmitted?.let {
            // Parsing needs an offset in the text; the payload keeps the LocalDateTime, and the
            // value shows it as full month name, two-digit day and four-digit year in the default
            // locale.
            val dateTime = LocalDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            deliveryDetailsModel.dayAdmitted.setPayload(dateTime)
            deliveryDetailsModel.dayAdmitted.value = dateTime.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))
        }
        dayDischarged?.let {
            val dateTime = LocalDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            deliveryDetailsModel.dayDischarged.setPayload(dateTime)
            deliveryDetailsModel.dayDischarged.value = dateTime.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))
        }

        laborDuration?.let {
            // laborDuration is in seconds and is split into whole hours plus leftover minutes:
            // 5430 seconds gives 1 hour and 90 minutes, kept as 30 after % 60. Hours are not
            // wrapped, so 90000 seconds gives 25 hours, and leftover seconds are dropped.
            val duration = Duration.ofSeconds(it)
            deliveryDetailsModel.durationHours.value = (duration.toHours().toInt())
            deliveryDetailsModel.durationMinutes.value = ((duration.toMinutes() % 60).toInt())
        }

        weightAtDelivery?.let {
            // Only the whole part of the converted weight is stored here, unlike the babies'
            // weights below, which keep the remainder in a second field.
            deliveryDetailsModel.weight.value = (
                AppUtils.toDisplayWeight(it, model.weightUnits).toInt()
            )
        }

        birthStory?.let {
            deliveryDetailsModel.birthStory.value = (it)
        }

        complications?.let {
            deliveryDetailsModel.complications = it
        }

        /**
         * Each baby gets a new details model rather than updating an existing one, so fields the
         * JSON leaves null stay at BabyDetailsModel's defaults.
         */
        babies.forEachIndexed { i, baby ->
            val babyDetailsModels = model.babyDetailsList
            val babyDetailsModel = BabyDetailsModel().also {
                it.name.value = (baby.name)
                baby.sex?.let { sex -> it.gender.value = (Gender.parse(sex)) }
                baby.birthType?.let { birthType ->
                    it.birthType.value = (
                        BirthType.parse(
                            birthType
                        )
                    )
                }
                baby.complications?.let { completions ->
                    it.complications = completions
                }
                // birth_datetime is always parsed, as it cannot be null; date and time are stored
                // as separate payloads with separate display strings, the time in the default
                // locale's short style.
                val dateTime = LocalDateTime.parse(baby.dateTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                val date = dateTime.toLocalDate()
                val time = dateTime.toLocalTime()
                it.date.setPayload(date)
                it.date?.value = (date.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy")))
                it.time.setPayload(time)
                it.time.value = (
                    time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                )
                baby.weight?.let { weightFloat ->
                    // Whole units go to the primary field, the remainder converted to the smaller unit
                    val weight = AppUtils.toDisplayWeight(weightFloat, model.weightUnits)
                    // For a converted weight of 7.5, newPrimary is 7 and the remaining 0.5 goes to
                    // toWeightUnits with the same units to fill the secondary field.
                    val newPrimary = weight.toInt()
                    val newSecondary = AppUtils.toWeightUnits(
                        weight - newPrimary,
                        model.weightUnits
                    )
                    it.weightPrimary.value = (newPrimary)
                    it.weightSecondary.value = (newSecondary)
                }

                baby.length?.let { currentLength ->
                    val length = AppUtils.toDisplayLength(
                        currentLength, model.heightUnits
                    )
                    val newPrimary = length.toInt()
                    // Fractional part kept as tenths
                    val newSecondary = MathUtils.roundToInt((length - newPrimary) * 10)
                    it.lengthPrimary.value = (newPrimary)
                    it.lengthSecondary.value = (newSecondary)
                }

            }
            // The index i follows the baby's position in baby_list, so the state's list ends up in
            // the same order as the JSON.
            babyDetailsModels.putAt(i, babyDetailsModel)
        }
    }
}
