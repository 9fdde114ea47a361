/*
 * Reads and writes CommentDetails as JSON in the shape of a Moshi generated adapter. fromJson
 * loops over the object's names and maps each through the options table to an index. It decodes
 * the value with one of four adapters chosen by type, and the Int and String adapters each serve
 * several fields. After the loop it builds CommentDetails, and toJson writes all eight keys back
 * in table order.
 */
package com.dordevan.community.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CommentDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CommentDetails>() {
    /**
     * The list order defines the indexes 0 to 7 used by the when branches below; reordering it
     * without the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "ad_id", "nickname", "user_text", "current_user", "ad_button_text", "ad_url", "timestamp")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val nicknameAdapter: JsonAdapter<Nickname> = moshi.adapter(Nickname::class.java, emptySet(), "nickname")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userText")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isCurrentUser")

    override fun fromJson(reader: JsonReader): CommentDetails {
        // Int and Boolean fields start at defaults, so an absent key gives 0 or false, while an
        // explicit null throws unexpectedNull.
        var id: Int? = 0
        var adId: Int? = 0
        var nickname: Nickname? = null
        var userText: String? = null
        var isCurrentUser: Boolean? = false
        var adButtonText: String? = null
        var adUrl: String? = null
        var timestamp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> adId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adId", "ad_id", reader)
                // nickname has no default: a null value throws here, and an absent key is caught
                // after the loop by missingProperty.
                2 -> nickname = nicknameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname", "nickname", reader)
                // The string fields accept both null and absent keys, leaving the value null for
                // CommentDetails.toUi to replace with an empty string.
                3 -> userText = stringAdapter.fromJson(reader)
                4 -> isCurrentUser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCurrentUser", "current_user", reader)
                5 -> adButtonText = stringAdapter.fromJson(reader)
                6 -> adUrl = stringAdapter.fromJson(reader)
                7 -> timestamp = stringAdapter.fromJson(reader)
                else -> {
                    // Names not in the table are skipped along with their values, so unknown
                    // fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CommentDetails(
            id = id!!,
            adId = adId!!,
            nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
            userText = userText,
            isCurrentUser = isCurrentUser!!,
            adButtonText = adButtonText,
            adUrl = adUrl,
            timestamp = timestamp,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommentDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("ad_id")
        intAdapter.toJson(writer, value_.adId)
        writer.name("nickname")
        nicknameAdapter.toJson(writer, value_.nickname)
        writer.name("user_text")
        stringAdapter.toJson(writer, value_.userText)
        writer.name("current_user")
        booleanAdapter.toJson(writer, value_.isCurrentUser)
        writer.name("ad_button_text")
        stringAdapter.toJson(writer, value_.adButtonText)
        writer.name("ad_url")
        stringAdapter.toJson(writer, value_.adUrl)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CommentDetails)"
    }
}
