/*
 * Reads and writes the single-field SSO response, mapping the JSON key wallet_sso_url to the
 * model's URL property. The URL is optional: an absent key and a JSON null both yield null, and
 * unknown keys are skipped.
 */
package com.dordevan.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WalletSsoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WalletSsoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("wallet_sso_url")
    /**
     * Typed as a nullable String, so a JSON null passes through instead of throwing.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firstDollarSsoUrl")

    override fun toString(): String {
        return "GeneratedJsonAdapter(WalletSsoResponse)"
    }

    override fun fromJson(reader: JsonReader): WalletSsoResponse = with(reader) {
        beginObject()
        var firstDollarSsoUrl: String? = null
        while (hasNext()) {
            when (selectName(options)) {
                -1 -> {
                    skipName()
                    skipValue()
                }
                0 -> firstDollarSsoUrl = stringAdapter.fromJson(this)
            }
        }
        endObject()
        WalletSsoResponse(
            firstDollarSsoUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value_: WalletSsoResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("wallet_sso_url")
        // A null URL is still passed to the adapter, and the writer's serializeNulls setting
        // decides whether the key is written.
        this@WalletSsoResponseJsonAdapter.stringAdapter.toJson(writer, value_.firstDollarSsoUrl)
        writer.endObject()
    }
}
