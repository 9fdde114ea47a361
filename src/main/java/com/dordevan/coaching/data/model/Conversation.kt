/*
 * Pairs conversation details with messages, and turns the first details entry plus all messages
 * into one ConversationUi.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import inbox.model.ConversationUi

@JsonClass(generateAdapter = true)
internal class Conversation(
    @Json(name = "3801")
    val conversationDetails: List<ConversationDetails>,
    @Json(name = "3802")
    val messages: List<Message>
) {

    /**
     * Throws NoSuchElementException when the list is empty, so call isConversationDetailsEmpty
     * before using this or toSummary.
     */
    val firstConversationDetails: ConversationDetails
        get() = conversationDetails.first()

    val isConversationDetailsEmpty: Boolean
        get() = conversationDetails.isEmpty()

    fun toSummary(): ConversationUi = ConversationUi(
        id = firstConversationDetails.conversationId,
        senderName = firstConversationDetails.nickname.name,
        subject = firstConversationDetails.subject,
        senderId = firstConversationDetails.senderId,
        messages = messages.map { it.toDomain() }
    )
}
