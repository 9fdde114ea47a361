/*
 * Converts the OviaPlusResponse JSON object to and from the model with Moshi. Each of its four
 * fields goes through its own adapter, which is obtained once from the Moshi instance. Reading
 * records in a bit mask which keys appeared, then calls the primary constructor if all four were
 * read, or the reflective defaults constructor if any was missing.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
@StabilityInferred(parameters = 0)
public class OviaPlusResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OviaPlusResponse>() {
  /**
   * selectName returns the index in this list, so the order must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("profile", "my_care_team",
      "health_profile", "benefits")

  private val profileAdapter: JsonAdapter<Profile> = moshi.adapter<Profile>(Profile::class.java,
      emptySet(), "profile")

  private val careTeamAdapter: JsonAdapter<CareTeam> = moshi.adapter<CareTeam>(CareTeam::class.java,
      emptySet(), "careTeam")

  private val healthProfileAdapter: JsonAdapter<HealthProfile> =
      moshi.adapter<HealthProfile>(HealthProfile::class.java, emptySet(), "healthProfile")

  private val benefitsAdapter: JsonAdapter<Benefits> = moshi.adapter<Benefits>(Benefits::class.java,
      emptySet(), "benefits")

  /**
   * The reflective lookup is stored and reused. Volatile makes the stored reference visible across
   * threads, and a race only repeats the lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<OviaPlusResponse>? = null

  public override fun fromJson(reader: JsonReader): OviaPlusResponse {
    var profile: Profile? = null
    var careTeam: CareTeam? = null
    var healthProfile: HealthProfile? = null
    var benefits: Benefits? = null
    // Every bit starts set, and each key read clears its own bit (1 profile, 2 careTeam, 4
    // healthProfile, 8 benefits), so a bit still set marks a key absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here instead of falling back to a default; only a missing
          // key can be defaulted.
          profile = profileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profile", "profile",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          careTeam = careTeamAdapter.fromJson(reader) ?: throw Util.unexpectedNull("careTeam",
              "my_care_team", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          healthProfile = healthProfileAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("healthProfile", "health_profile", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          benefits = benefitsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("benefits", "benefits",
              reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown keys are consumed whole, name and value, so extra fields in the payload are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four low bits cleared means every field was assigned, which makes the casts below valid.
    // For example, with only profile and benefits present the mask is 0x9.inv(), so this test
    // fails and the constructor path runs.
    if (mask0 == 0xF.inv()) {
      return OviaPlusResponse(
        profile = profile as Profile,
        careTeam = careTeam as CareTeam,
        healthProfile = healthProfile as HealthProfile,
        benefits = benefits as Benefits
      )
    }
    val localConstructor = cachedConstructor ?: OviaPlusResponse::class.java.getDeclaredConstructor(
        Profile::class.java, CareTeam::class.java, HealthProfile::class.java, Benefits::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        cachedConstructor = it
      }
    // The set bits tell the defaults constructor which parameters to replace with their declared
    // defaults; the trailing null fills the marker parameter.
    return localConstructor.newInstance(
        profile,
        careTeam,
        healthProfile,
        benefits,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: OviaPlusResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The four names are written in a fixed order, the same keys that fromJson reads.
    writer.name("profile")
    profileAdapter.toJson(writer, value.profile)
    writer.name("my_care_team")
    careTeamAdapter.toJson(writer, value.careTeam)
    writer.name("health_profile")
    healthProfileAdapter.toJson(writer, value.healthProfile)
    writer.name("benefits")
    benefitsAdapter.toJson(writer, value.benefits)
    writer.endObject()
  }

  /**
   * A capacity of 38 is exactly the length of the finished string.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OviaPlusResponse").append(')') }
}
