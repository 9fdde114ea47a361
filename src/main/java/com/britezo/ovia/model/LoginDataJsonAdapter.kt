/*
 * Converts LoginData to and from a JSON object with six snake_case keys, using a shared options
 * table and one adapter per value type. fromJson tracks in a bit mask which of the two defaulted
 * fields were seen. If both were seen it calls the constructor directly; otherwise it uses a
 * cached reflective constructor that also takes the mask. toJson writes every field back in a
 * fixed order.
 */
package com.britezo.ovia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class LoginDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginData>() {
    /**
     * selectName returns the index of a key in this list, so the order here must match the
     * numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "token_type"
        , "expires", "expires_in", "new_user", "access_token_64")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "accessToken")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "expires")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isNewUser")
    /**
     * Looked up on first reflective use and then reused; volatile so a reference stored by one
     * thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<LoginData>? = null

    override fun fromJson(reader: JsonReader): LoginData {
        // Every bit starts set; bits 4 and 5 are cleared when new_user and access_token_64 are
        // read, matching the fifth and sixth constructor arguments.
        var _mask0 = -1
        reader.beginObject()
        var accessToken: String? = null
        var tokenType: String? = null
        var expires: Int? = null
        var expiresIn: Int? = null
        // Starts as false, not null, because when new_user is absent it is still passed into the
        // primitive boolean slot of the reflective constructor, which cannot take null; the set
        // mask bit makes the constructor use its default instead.
        var isNewUser: Boolean? = false
        var accessToken64: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    // A JSON null for a known key is rejected at once; a repeated key simply
                    // overwrites the earlier value.
                    if (accessToken == null) {
                        throw Util.unexpectedNull("accessToken", "access_token", reader)
                    }
                }
                1 -> {
                    tokenType = stringAdapter.fromJson(reader)
                    if (tokenType == null) {
                        throw Util.unexpectedNull("tokenType", "token_type", reader)
                    }
                }
                2 -> {
                    expires = intAdapter.fromJson(reader)
                    if (expires == null) {
                        throw Util.unexpectedNull("expires", "expires", reader)
                    }
                }
                3 -> {
                    expiresIn = intAdapter.fromJson(reader)
                    if (expiresIn == null) {
                        throw Util.unexpectedNull("expiresIn", "expires_in", reader)
                    }
                }
                4 -> {
                    isNewUser = booleanAdapter.fromJson(reader)
                    if (isNewUser == null) {
                        throw Util.unexpectedNull("isNewUser", "new_user", reader)
                    }

                    // Clears only bit 4, marking new_user as supplied.
                    _mask0 = _mask0 and 0x10.inv()
                }
                5 -> {
                    accessToken64 = stringAdapter.fromJson(reader)
                    if (accessToken64 == null) {
                      throw Util.unexpectedNull("accessToken64", "access_token_64", reader)
                    }
                    _mask0 = _mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffcf is all bits with 4 and 5 cleared, so this holds only when both new_user and
        // access_token_64 were read. Example: reading only new_user gives 0xffffffef, so the
        // reflective path runs and bit 5 makes the constructor default access_token_64.
        if (_mask0 == 0xffffffcf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LoginData(
                accessToken = accessToken ?: throw  Util.missingProperty("accessToken", "access_token", reader),
                tokenType = tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
                expires = expires ?: throw Util.missingProperty("expires", "expires", reader),
                expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader),
                isNewUser = isNewUser!!,
                accessToken64 = accessToken64 as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor and instantiate the class
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            LoginData::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Any of the four required keys that is absent throws missingProperty; the arguments
            // are the six fields, the mask, and null for the marker parameter.
            return localConstructor.newInstance(
                accessToken ?: throw  Util.missingProperty("accessToken", "access_token", reader),
                tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
                expires ?: throw  Util.missingProperty("expires", "expires", reader),
                expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader),
                isNewUser,
                accessToken64,
                _mask0,
                null,
            )
        }
    }

    /**
     * Writes all six keys, even when a value equals its default; a null LoginData throws instead
     * of emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value: LoginData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("token_type")
        stringAdapter.toJson(writer, value.tokenType)
        writer.name("expires")
        intAdapter.toJson(writer, value.expires)
        writer.name("expires_in")
        intAdapter.toJson(writer, value.expiresIn)
        writer.name("new_user")
        booleanAdapter.toJson(writer, value.isNewUser)
        writer.name("access_token_64")
        stringAdapter.toJson(writer, value.accessToken64)

        writer.endObject()
    }

    /**
     * Capacity 31 is the exact length of GeneratedJsonAdapter(LoginData).
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("LoginData").append(')')
    }


}
