/*
 * Reads and writes BirthReport as a JSON object with one key per constructor parameter, using a
 * shared set of Moshi adapters for the scalar, string and list fields. fromJson walks the object
 * once, matches each key against options, and records in a bit mask which of the twelve optional
 * keys it saw. When all twelve were seen it calls the constructor directly. Otherwise it finds, by
 * reflection, the constructor that takes the mask and a marker, caches it in constructorRef, and
 * lets the mask choose which parameters take their defaults. toJson writes the same keys back in a
 * fixed order.
 */
package com.dordevan.cyvalor.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BirthReportJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BirthReport>() {
  /**
   * The position of each name is the number selectName returns, so this order must match the when
   * branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("epidural",
      "location", "location_id", "location_name",
      "who_performed", "providers_name",
      "day_admitted", "day_discharged", "labor_duration", "weight_at_delivery", "birth_story", "delivery_complication_list", "baby_list")

  /**
   * The last argument is the property name Moshi uses in its error messages; one adapter per value
   * type is reused, so nullableIntAdapter serves location, location_id and who_performed alike.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "epidural")

  private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "location")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "locationName")

  private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "laborDuration")

  private val nullableFloatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "weightAtDelivery")

  private val nullableListOfNullableIntAdapter: JsonAdapter<List<Int?>> =
      moshi.adapter<List<Int?>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "complications")

  private val listOfNullableBabyAdapter: JsonAdapter<List<BirthReport.Baby?>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BirthReport.Baby::class.java), emptySet(), "babies")

  @Volatile
  private var constructorRef: Constructor<BirthReport>? = null

  override fun toString(): String {
    return StringBuilder(33)
        .append("GeneratedJsonAdapter(").append("BirthReport")
        .append(')').toString()
  }

  override fun fromJson(reader: JsonReader): BirthReport {
    var epidural: Boolean? = null
    var location: Int? = null
    var locationId: Int? = null
    var locationName: String? = null
    var whoPerformed: Int? = null
    var providersName: String? = null
    var dayAdmitted: String? = null
    var dayDischarged: String? = null
    var laborDuration: Long? = null
    var weightAtDelivery: Float? = null
    var birthStory: String? = null
    var complications: List<Int?>? = null
    var babyList: List<BirthReport.Baby?>? = null
    // Starts with every bit set; each of the first twelve keys clears bits 0 to 11 in options
    // order, for example location clears bit 1 with 0xfffffffd, whether its value is a number or
    // null.
    var mask0 = -1

    reader.beginObject()
    // A key that appears twice is read twice, and the later value is kept.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          epidural = this.nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          location = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          locationId = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          locationName = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          whoPerformed = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          providersName = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          dayAdmitted = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          dayDischarged = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          laborDuration = this.nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          weightAtDelivery = this.nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          birthStory = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          complications = this.nullableListOfNullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        // baby_list clears no mask bit because it has no default; an explicit null fails here, and
        // an absent key fails further down with missingProperty.
        12 -> {
          babyList = this.listOfNullableBabyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("babies",
              "baby_list", reader)

        }
        -1 -> {
          // selectName gives -1 for names not in options; the name and its whole value, nested
          // objects included, are skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 12 and up are never cleared, so this equals 0xfffff000 exactly when all twelve optional
    // keys were seen, and every argument can be passed as read.
    if (mask0 == 0xfffff000.toInt()) {
      return BirthReport(
        epidural = epidural,
        location = location,
        locationId = locationId,
        locationName = locationName,
        whoPerformed = whoPerformed,
        providerName = providersName,
        dayAdmitted = dayAdmitted,
        dayDischarged = dayDischarged,
        laborDuration = laborDuration,
        weightAtDelivery = weightAtDelivery,
        birthStory = birthStory,
        complications = complications as List<Int>?,
        babies = (babyList ?: throw Util.missingProperty("babies", "baby_list", reader)) as List<BirthReport.Baby>
      )
    } else {
      // At least one optional key was missing. For a body holding only baby_list, mask0 stays -1,
      // and the constructor that takes the mask uses the default for each parameter whose bit is
      // still set.
      var constructorRef = this.constructorRef
      if (constructorRef == null) {
        // The thirteen parameter types must follow BirthReport's constructor order, then the int
        // mask and the marker type.
        constructorRef = BirthReport::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
            Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
            Long::class.javaObjectType, Float::class.javaObjectType, String::class.java, List::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
      }
      return constructorRef.newInstance(
        epidural,
        location,
        locationId,
        locationName,
        whoPerformed,
        providersName,
        dayAdmitted,
        dayDischarged,
        laborDuration,
        weightAtDelivery,
        birthStory,
        complications,
        babyList ?: throw Util.missingProperty("babies", "baby_list", reader),
        mask0,
        null
      )
    }
  }

  /**
   * Writes all thirteen keys in the same order as options, each through the adapter fromJson reads
   * it with; a null report is refused rather than written.
   */
  override fun toJson(writer: JsonWriter, value_: BirthReport?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("epidural")
    this.nullableBooleanAdapter.toJson(writer, value_.epidural)
    writer.name("location")
    this.nullableIntAdapter.toJson(writer, value_.location)
    writer.name("location_id")
    this.nullableIntAdapter.toJson(writer, value_.locationId)
    writer.name("location_name")
    this.nullableStringAdapter.toJson(writer, value_.locationName)
    writer.name("who_performed")
    this.nullableIntAdapter.toJson(writer, value_.whoPerformed)
    writer.name("providers_name")
    this.nullableStringAdapter.toJson(writer, value_.providerName)
    writer.name("day_admitted")
    this.nullableStringAdapter.toJson(writer, value_.dayAdmitted)
    writer.name("day_discharged")
    this.nullableStringAdapter.toJson(writer, value_.dayDischarged)
    writer.name("labor_duration")
    this.nullableLongAdapter.toJson(writer, value_.laborDuration)
    writer.name("weight_at_delivery")
    this.nullableFloatAdapter.toJson(writer, value_.weightAtDelivery)
    writer.name("birth_story")
    this.nullableStringAdapter.toJson(writer, value_.birthStory)
    writer.name("delivery_complication_list")
    this.nullableListOfNullableIntAdapter.toJson(writer, value_.complications)
    writer.name("baby_list")
    this.listOfNullableBabyAdapter.toJson(writer, value_.babies)
    writer.endObject()
  }
}
