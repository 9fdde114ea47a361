/*
 * Describes one comment as parsed from JSON and maps it to CommentDetailsUi. The mapping replaces
 * each null string with an empty one and parses the timestamp text into a LocalDateTime.
 */
package com.dordevan.community.data.model

import com.dordevan.community.data.model.ui.CommentDetailsUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

@JsonClass(generateAdapter = true)
class CommentDetails(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "ad_id") val adId: Int = 0,
    @Json(name = "nickname") val nickname: Nickname,
    @Json(name = "user_text") val userText: String?,
    @Json(name = "current_user") val isCurrentUser: Boolean = false,
    @Json(name = "ad_button_text") val adButtonText: String?,
    @Json(name = "ad_url") val adUrl: String?,
    @Json(name = "timestamp") val timestamp: String?,
) {
    internal fun toUi(): CommentDetailsUi {
        return CommentDetailsUi(
            id,
            adId,
            nickname.toUi(),
            userText ?: "",
            isCurrentUser,
            adButtonText ?: "",
            adUrl ?: "",
            timestamp = try {
                // A null or malformed timestamp fails the yyyy-MM-dd HH:mm:ss pattern and falls
                // back to the current time, so the UI object always receives a date.
                LocalDateTime.parse(
                    timestamp ?: "",
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                )
            } catch (ex: DateTimeParseException) {
                LocalDateTime.now()
            }
        )
    }
}
