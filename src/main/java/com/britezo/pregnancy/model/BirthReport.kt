/*
 * Holds a birth report that Gson reads from the JSON keys named in @SerializedName, and copies it
 * into the editable CyvaLorModel form state. populateUiModel writes only the non-null delivery
 * values into model.deliveryDetails, so absent fields leave the existing form values untouched. It
 * then builds one BabyDetailsModel per baby and places it at that baby's index in model.babies.
 * Weights and lengths are converted through IdJoiner using model.weightUnit and model.lengthUnit,
 * so those units should be set before the call. @Keep keeps the class from being stripped or
 * renamed by shrinking, which reflection-based parsing depends on.
 */
package com.britezo.pregnancy.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.britezo.ovia.utils.IdJoiner
import com.britezo.pregnancy.model.enums.BirthDeliveryProvider
import com.britezo.pregnancy.model.enums.BirthLocation
import com.britezo.pregnancy.model.enums.BirthType
import com.britezo.pregnancy.model.enums.Gender
import com.britezo.pregnancy.ui.fragment.cyvalor.BabyDetailsModel
import com.britezo.pregnancy.ui.fragment.cyvalor.CyvaLorModel
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.math.roundToInt
import utils.ListUtils

@Keep
class BirthReport(

    @SerializedName("epidural")
    val epidural: Boolean? = null,

    @SerializedName("location")
    val location: Int? = null,

    @SerializedName("location_id")
    val locationId: Int? = null,

    @SerializedName("location_name")
    val locationName: String? = null,

    @SerializedName("who_performed")
    val whoPerformed: Int? = null,

    @SerializedName("providers_name")
    val providerName: String? = null,

    @SerializedName("day_admitted")
    val dayAdmitted: String? = null,

    @SerializedName("day_discharged")
    val dayDischarged: String? = null,

    @SerializedName("labor_duration")
    val laborDuration: Long? = null,  // duration in seconds

    @SerializedName("weight_at_delivery")
    val weightAtDelivery: Float? = null,

    @SerializedName("birth_story")
    val birthStory: String? = null,

    @SerializedName("delivery_complication_list")
    val complications: List<Int>? = null,

    @SerializedName("baby_list")
    val babies: List<Baby>
) {

    /**
     * Date strings must be ISO offset date-time text. Parsing keeps the local date and time and
     * drops the offset, and malformed text throws DateTimeParseException.
     */
    internal fun populateUiModel(model: CyvaLorModel) {
        // delivery
        model.deliveryDetails.apply {
            epidural?.let { epiduralField.value = it }
            // Raw int codes from the JSON become enum values through BirthLocation.parse and
            // BirthDeliveryProvider.parse.
            location?.let { locationField.value = BirthLocation.parse(it) }
            locationId?.let { selectedLocationId = it }
            locationName?.let { selectedLocationName = it }
            whoPerformed?.let { providerField.value = BirthDeliveryProvider.parse(it) }
            providerName?.let { providerNameField.value = it }
            // day admitted
            dayAdmitted?.let {
                val localDateTime = LocalDateTime.parse(
                    it,
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME
                )
                // rawValue keeps the parsed LocalDateTime for editing, while value holds the
                // display text: the full month name, a two-digit day and the year.
                dayAdmittedField.let { field ->
                    field.rawValue = localDateTime
                    field.value = localDateTime.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))
                }
            }
            // day discharged
            dayDischarged?.let {
                val localDateTime = LocalDateTime.parse(
                    it,
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME
                )
                dayDischargedField.let { field ->
                    field.rawValue = localDateTime
                    field.value = localDateTime.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))
                }
            }
            // Seconds are split into whole hours and the remaining minutes, and leftover seconds
            // are dropped. For example, 20000 s gives 5 h and 33 min, since 333 min % 60 is 33.
            laborDuration?.let {
                val duration = Duration.ofSeconds(it)
                laborHoursField.value = duration.toHours().toInt()
                laborMinutesField.value = (duration.toMinutes() % 60).toInt()
            }
            weightAtDelivery?.let {
                // Any fractional part left after unit conversion is truncated by toInt.
                weightField.value = IdJoiner.convertWeight(it, model.weightUnit).toInt()
            }
            birthStory?.let {
                birthStoryField.value = it
            }
            complications?.let {
                selectedComplications = it
            }
        }

        // babies
        babies.forEachIndexed { index, baby ->
            model.babies.apply {
                // ListUtils.putAt places a new BabyDetailsModel at the baby's position in
                // baby_list order.
                ListUtils.putAt(this, index, BabyDetailsModel().apply {
                    nameField.value = baby.name
                    baby.sex?.let { sexField.value = Gender.parse(it) }
                    baby.birthType?.let { birthTypeField.value = BirthType.parse(it) }
                    baby.complications?.let { selectedComplications = it }
                    // dateTime is declared non-null, so it is parsed without a null check. The
                    // date is shown in the same pattern as the delivery dates, and the time uses
                    // the locale's short time style.
                    val localDateTime = LocalDateTime.parse(
                        baby.dateTime,
                        DateTimeFormatter.ISO_OFFSET_DATE_TIME
                    )
                    val date = localDateTime.toLocalDate()
                    val time = localDateTime.toLocalTime()
                    birthDateField.let { field ->
                        field.rawValue = date
                        field.value = date.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))
                    }
                    birthTimeField.let { field ->
                        field.rawValue = time
                        field.value = time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                    }
                    baby.weight?.let {
                        val weight = IdJoiner.convertWeight(it, model.weightUnit)
                        // The converted weight is split into a whole major unit and a fractional
                        // rest. fractionToMinorWeight turns that rest (0.5 of 7.5, for example)
                        // into the minor unit for model.weightUnit.
                        val ounces = IdJoiner.fractionToMinorWeight((weight - weight.toInt()), model.weightUnit)
                        weightMajorField.value = weight.toInt()
                        weightMinorField.value = ounces
                    }
                    baby.length?.let {
                        val length = IdJoiner.convertLength(it, model.lengthUnit)
                        // The minor length is the first decimal place, rounded: 19.76 gives a
                        // major value of 19 and a minor value of (0.76 * 10).roundToInt() = 8.
                        val inches = ((length - length.toInt()) * 10).roundToInt()
                        lengthMajorField.value = length.toInt()
                        lengthMinorField.value = inches
                    }
                })
            }
        }
    }

    /**
     * One entry of baby_list. name and dateTime are declared non-null with no default, and the
     * other fields may be absent.
     */
    class Baby(
        @SerializedName("name")
        val name: String,

        @SerializedName("sex")
        val sex: Int? = null,

        @SerializedName("birth_datetime")
        val dateTime: String,

        @SerializedName("weight")
        val weight: Float? = null,

        @SerializedName("length")
        val length: Float? = null,

        @SerializedName("birth_type")
        val birthType: Int? = null,

        @SerializedName("complication_list")
        val complications: List<Int>? = null
    )
}
