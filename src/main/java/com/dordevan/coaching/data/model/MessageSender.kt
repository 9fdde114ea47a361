/*
 * Turns a JSON sender record into a SenderUi. Absent names and icons become empty strings, a
 * missing category becomes COACH, and the availability strings are parsed into date-times.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import timber.log.Timber
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

@JsonClass(generateAdapter = true)
class MessageSender(
    @Json(name = "sender_id") val senderId: Int = 0,
    @Json(name = "display_name") val _displayName: String? = null,
    @Json(name = "sender_icon") val _icon: String? = null,
    @Json(name = "sender_category") val _senderCategory: SenderCategory? = null,
    @Json(name = "availability_start_datetime") val _openingTime: String? = null,
    @Json(name = "availability_end_datetime") val _closingTime: String? = null,
    @Json(name = "away_message") val awayMessage: String? = null
) {
    fun toSenderUi() = SenderUi(
        senderId,
        _displayName.orEmpty(),
        _icon.orEmpty(),
        _senderCategory ?: SenderCategory.COACH,
        parseDateTime(_openingTime),
        parseDateTime(_closingTime),
        awayMessage,
    )

    /**
     * Null or empty input gives null. So does text that ISO_DATE_TIME cannot read or that has no
     * offset or zone, because ZonedDateTime needs one. Parse failures are only logged at debug
     * level.
     */
    private fun parseDateTime(time: String?): ZonedDateTime? {
        if (null == time || 0 == time.length)
            return null
        return try {
            ZonedDateTime.parse(time, DateTimeFormatter.ISO_DATE_TIME)
        } catch (e: DateTimeParseException) {
            Timber.d(e)
            null
        }
    }
}
