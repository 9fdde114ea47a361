/*
 * Holds one conversation's preview fields, each with a default that is used when its JSON key is
 * missing, and turns them into an InboxPreviewUi.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import inbox.model.InboxPreviewUi
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
internal class ConversationDetails(
    @Json(name = "conv_id")
    val conversationId: Long = -1,
    @Json(name = "conv_subject")
    val subject: String = "",
    @Json(name = "text")
    val text: String = "",
    @Json(name = "sender_id")
    val senderId: Int = -1,
    @Json(name = "opened")
    val opened: Boolean = false,
    @Json(name = "added")
    val added: String = "",
    @Json(name = "nickname")
    val nickname: Nickname = Nickname()
) {

    /**
     * The sender part combines senderId with the nickname's name, resolved icon and category.
     * openingTime and closingTime are passed through unchanged and may be null.
     */
    fun toUiModel(openingTime: ZonedDateTime?, closingTime: ZonedDateTime?): InboxPreviewUi = InboxPreviewUi(
        conversationId = conversationId,
        subject = subject,
        previewText = text,
        isOpened = opened,
        added = added,
        sender = SenderUi(
            id = senderId,
            name = nickname.name,
            icon = nickname.resolvedIcon,
            category = nickname.category,
            openingTime = openingTime,
            closingTime = closingTime
        )
    )
}
