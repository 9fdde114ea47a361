package com.dordevan.coaching.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import inbox.model.MessageUi

@JsonClass(generateAdapter = true)
data class Message(
    @Json(name = "message_id") val id: Long = -1,
    @Json(name = "text") val text: String?,
    @Json(name = "sender_id") val senderId: Int = 0,
    @Json(name = "added") val addedTime: String?,
    @Json(name = "nickname") val nickname: Nickname
) {
    /**
     * Converts this data layer model into a UI model.
     */
    fun toDomain(): MessageUi {
        // Null text or time become empty strings. A message_id absent from JSON has already become
        // -1 during parsing.
        return MessageUi(
            id,
            text ?: "",
            senderId,
            addedTime ?: "",
            // Flatten the Nickname object into the sender's UI model
            nickname.toSenderUi(senderId)
        )
    }
}
