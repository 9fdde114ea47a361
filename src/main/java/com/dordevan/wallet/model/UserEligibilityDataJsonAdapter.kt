/*
 * Reads and writes UserEligibilityData as JSON with Moshi. fromJson collects the three known keys
 * into locals and skips any other key. It then builds the object and rejects a missing name.
 * toJson writes all three keys in a fixed order.
 */
package com.dordevan.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UserEligibilityDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserEligibilityData>() {
  /**
   * The index of each name in this list is the selectName result matched below, so the order here
   * fixes the when branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("first_name", "last_name", "email")

  /**
   * Non-null String adapter shared by first_name and last_name.
   */
  private val firstNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val emailAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "email")

  public override fun fromJson(reader: JsonReader): UserEligibilityData {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A name key present with the value null throws here, while an absent key throws only
        // after the object ends; a repeated key keeps its last value.
        0 -> firstName = firstNameAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("firstName", "first_name", reader)
        1 -> lastName = firstNameAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastName", "last_name", reader)
        // Email may be null or absent; both leave it null.
        2 -> email = emailAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserEligibilityData(
        firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
        email = email
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserEligibilityData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first_name")
    firstNameAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    firstNameAdapter.toJson(writer, value_.lastName)
    writer.name("email")
    emailAdapter.toJson(writer, value_.email)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UserEligibilityData").append(')') }
}
