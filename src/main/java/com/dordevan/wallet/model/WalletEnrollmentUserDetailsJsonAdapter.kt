/*
 * Converts the enrollment user details object between JSON and WalletEnrollmentUserDetails. Six
 * keys are read, one boolean and five strings, and each is required and non-null. fromJson stores
 * each value in a nullable local and skips unknown keys. It builds the model only after the object
 * ends and throws on the first missing value. toJson writes the same six keys in the same order.
 */
package com.dordevan.wallet.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class WalletEnrollmentUserDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WalletEnrollmentUserDetails>() {

    /**
     * selectName returns a key's position in this list, so reordering these names requires
     * reordering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "existing_user",
        "sponsor",
        "first_name",
        "last_name",
        "dob",
        "email"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "existingUser"
    )
    /**
     * This one string adapter serves all five string keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "sponsor"
    )

    override fun toString(): String = "GeneratedJsonAdapter(WalletEnrollmentUserDetails)"

    override fun fromJson(reader: JsonReader): WalletEnrollmentUserDetails = with(reader) {
        beginObject()
        // Null marks a key not yet read, and a later duplicate overwrites the earlier value.
        var existingUser: Boolean? = null
        var sponsor: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var dob: String? = null
        var email: String? = null
        while (hasNext()) {
            when (selectName(options)) {
                -1 -> {
                    skipName()
                    skipValue()
                }
                // Inside with(reader), reader and this are the same object, so each adapter
                // consumes its value from the shared stream.
                0 -> existingUser = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("existingUser", "existing_user", reader)
                1 -> sponsor = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sponsor", "sponsor", reader)
                2 -> firstName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("firstName", "first_name", reader)
                3 -> lastName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastName", "last_name", reader)
                // The JSON key is "dob" but the errors name the property dateOfBirth, so messages
                // carry both names.
                4 -> dob = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dateOfBirth", "dob", reader)
                5 -> email = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("email", "email", reader)
            }
        }
        endObject()
        // Missing keys are checked in constructor order. For example, an object holding only
        // existing_user and sponsor fails on firstName.
        WalletEnrollmentUserDetails(
            existingUser = existingUser
                ?: throw Util.missingProperty("existingUser", "existing_user", reader),
            sponsor = sponsor
                ?: throw Util.missingProperty("sponsor", "sponsor", reader),
            firstName = firstName
                ?: throw Util.missingProperty("firstName", "first_name", reader),
            lastName = lastName
                ?: throw Util.missingProperty("lastName", "last_name", reader),
            dateOfBirth = dob
                ?: throw Util.missingProperty("dateOfBirth", "dob", reader),
            email = email
                ?: throw Util.missingProperty("email", "email", reader)
        )
    }

    /**
     * Writes dateOfBirth back under the "dob" key, so the output reads back through fromJson.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: WalletEnrollmentUserDetails?
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("existing_user")
        booleanAdapter.toJson(writer, value_.existingUser)
        writer.name("sponsor")
        stringAdapter.toJson(writer, value_.sponsor)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("dob")
        stringAdapter.toJson(writer, value_.dateOfBirth)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
