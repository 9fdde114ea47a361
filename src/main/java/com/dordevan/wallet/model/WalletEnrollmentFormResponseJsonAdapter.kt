/*
 * Converts enrollment form JSON to and from WalletEnrollmentFormResponse, using child adapters for
 * the fund list, the attestation text and the user details. fromJson marks each key it reads in a
 * bit mask. It calls the constructor directly when all three keys appeared; otherwise it calls a
 * reflected defaults constructor, so absent keys take their declared defaults. toJson writes the
 * three keys and never restError.
 */
package com.dordevan.wallet.model

import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class WalletEnrollmentFormResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WalletEnrollmentFormResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("funds", "attestation_article", "user_details")
    /**
     * Built as a parameterized type so Moshi knows the list's element type despite erasure.
     */
    private val fundsAdapter: JsonAdapter<List<WalletEnrollmentFundModel>?> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, WalletEnrollmentFundModel::class.java),
        emptySet(),
        "funds",
    )
    private val attestationArticleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "attestationArticle")
    private val userDetailsAdapter: JsonAdapter<WalletEnrollmentUserDetails?> =
        moshi.adapter(WalletEnrollmentUserDetails::class.java, emptySet(), "userDetails")

    /**
     * Holds the reflected constructor after its first lookup; a race between threads only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WalletEnrollmentFormResponse>? = null
    override fun toString(): String {
        return "GeneratedJsonAdapter(WalletEnrollmentFormResponse)"
    }

    override fun fromJson(reader: JsonReader): WalletEnrollmentFormResponse = with(reader) {
        beginObject()
        var funds: List<WalletEnrollmentFundModel>? = null
        var attestationArticle: String? = null
        var userDetails: WalletEnrollmentUserDetails? = null
        // Starts with every bit set, and reading key n clears bit n.
        var mask0 = -1
        while (hasNext()) {
            when (selectName(options)) {
                -1 -> {
                    skipName()
                    skipValue()
                }
                0 -> {
                    funds = fundsAdapter.fromJson(this)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    attestationArticle = attestationArticleAdapter.fromJson(this)
                    // A JSON null is rejected, whereas an absent key later falls back to the
                    // empty-string default.
                    if (attestationArticle == null) {
                        throw Util.unexpectedNull("attestationArticle", "attestation_article", this)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    userDetails = userDetailsAdapter.fromJson(this)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        endObject()
        // Reading all three keys clears bits 0–2, giving 0xfffffff8. Bit 3, which belongs to
        // restError, is never cleared.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            WalletEnrollmentFormResponse(
                funds = funds,
                attestationArticle = attestationArticle as String,
                userDetails = userDetails,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<WalletEnrollmentFormResponse> = this@WalletEnrollmentFormResponseJsonAdapter.constructorRef ?: WalletEnrollmentFormResponse::class.java.getDeclaredConstructor(MutableList::class.java, String::class.java, WalletEnrollmentUserDetails::class.java, RestError::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The parameter types in this lookup must match the class constructor's order,
                // followed by the int mask and the marker type.
                this@WalletEnrollmentFormResponseJsonAdapter.constructorRef = it
            }
            // Example: if only "funds" was read, the mask is 0xfffffffe, so bits 1–3 make
            // attestationArticle "" and userDetails and restError null. The last null fills the
            // marker slot.
            localConstructor.newInstance(
                funds,
                attestationArticle,
                userDetails,
                // @Transient value (not from network)
                null,
                mask0,
                null,
            )
        }
    }

    /**
     * Null funds or userDetails values are still passed to their adapters, and the writer's
     * serializeNulls setting decides whether those keys are written.
     */
    override fun toJson(writer: JsonWriter, value_: WalletEnrollmentFormResponse?) {
        // Don't serialize the transient restError field
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("funds")
        this@WalletEnrollmentFormResponseJsonAdapter.fundsAdapter.toJson(writer, value_.funds)
        writer.name("attestation_article")
        this@WalletEnrollmentFormResponseJsonAdapter.attestationArticleAdapter.toJson(writer, value_.attestationArticle)
        writer.name("user_details")
        this@WalletEnrollmentFormResponseJsonAdapter.userDetailsAdapter.toJson(writer, value_.userDetails)
        writer.endObject()
    }
}
