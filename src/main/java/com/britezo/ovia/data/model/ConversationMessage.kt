/*
 * Holds one chat message that Gson fills from JSON fields. It exposes null-safe text and sender
 * name, and turns the raw timestamp into a localized date-time string when it is first read.
 */
package com.britezo.ovia.data.model

import com.google.gson.annotations.SerializedName
import com.britezo.ovia.domain.extensions.parseLocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

class ConversationMessage {
    @SerializedName("message_id")
    var messageId: Long = 0
        private set

    @SerializedName("sender_id")
    var senderId = 0

    @SerializedName("text")
    private var _text: String? = null
    val text: String get() = _text.orEmpty()

    @SerializedName("added")
    private var _addedTime: String? = null

    @SerializedName("nickname")
    var nickname: CommunityNickname? = null
        private set
    val senderName: String get() = nickname?.name.orEmpty()

    /**
     * A sender id of 0 marks the message as the user's own.
     */
    val isUser: Boolean
        get() = senderId == 0

    private var formattedTime = ""
    val messageTime: String
        get() {
            // With no timestamp there is nothing to parse, so an empty string is returned.
            if (_addedTime.isNullOrEmpty()) return ""
            // Formats only once and caches the result; an empty cache means it has not been
            // computed yet.
            if (formattedTime.isEmpty()) {
                // The raw value is parsed with the yyyy-MM-dd HH:mm:ss pattern, then rendered with
                // a medium date style and a short time style.
                formattedTime = requireNotNull(_addedTime)
                    .parseLocalDateTime("yyyy-MM-dd HH:mm:ss")
                    .format(
                        DateTimeFormatter.ofLocalizedDateTime(
                            FormatStyle.MEDIUM,
                            FormatStyle.SHORT
                        )
                    )
            }
            return formattedTime
        }

}
