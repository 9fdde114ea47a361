/*
 * Reads, creates, edits and deletes coaching conversations and their messages through
 * OviaRestService, using the tag constants below as property keys. Reads go through
 * fetchConversationFlow, which runs on the IO dispatcher and emits a single pair with either a UI
 * model or a RestError. Writes build an UpdatableBuilder payload and return the service call's
 * result unchanged. Conversation-level writes use TAG3801 or TAG3802 with named fields.
 * Message-level writes use the message id itself as the property key.
 */
package com.dordevan.coaching.data.repository

import com.dordevan.coaching.data.model.Conversation
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.utils.AppUtils
import com.squareup.moshi.Moshi
import inbox.model.ConversationUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ConversationRepository(
    private val moshi: Moshi,
    private val restService: OviaRestService,
) {

    companion object {
        private const val TAG3801 = "3801"
        private const val TAG3802 = "3802"
        private const val CONV_ID = "conv_id"
        private const val MSG_TEXT = "message_text"
        private const val SENDER_ID = "sender_id"
        private const val CONV_SUBJECT = "conv_subject"
    }

    /**
     * The request joins both tags into one query and passes the conversation id as the conv_id
     * parameter.
     */
    fun fetchConversationFlow(convId: Long): Flow<Pair<ConversationUi?, RestError?>> =
        flow {
            val tags = AppUtils.joinIntegers(
                TAG3801.toInt(),
                TAG3802.toInt(),
            )
            val response = restService.getLatestValueJsonCoroutine(
                tags,
                mapOf(Pair(CONV_ID, "$convId")),
            )
            // A successful status with a null body takes the else branch, so it is reported
            // through fromUnsuccessfulResponse.
            val result = if (response.isSuccessful && response.body() != null) {
                try {
                    val conversation = moshi.adapter(Conversation::class.java).lenient()
                        .fromJson(response.body()!!.source())
                    // A conversation with empty details yields a blank ConversationUi. A null
                    // parse result yields a pair of two nulls, meaning no UI model and no error.
                    if (conversation != null && conversation.isConversationDetailsEmpty) {
                        Pair(ConversationUi(), null)
                    } else {
                        Pair(conversation?.toSummary(), null)
                    }
                } catch (e: Exception) {
                    Pair(null, RestError(e))

                } finally {
                    // The body is closed whether parsing succeeded or threw.
                    response.body()!!.close()
                }
            } else {
                Pair(null, RestError.fromUnsuccessfulResponse(response))
            }
            emit(result)
        }.flowOn(Dispatchers.IO)

    /**
     * Takes the value of the first data entry of the first returned item as a string. It returns
     * "" when the call fails, the body is null or either list is empty.
     */
    internal suspend fun getAvatarUrl(): String {
        val response = restService.getLatestValueCoroutine("212")
        val body = response.body()
        return if (response.isSuccessful && body != null) {
            body.firstOrNull()?.data?.firstOrNull()?.let { it.value.toString() } ?: ""
        } else ""
    }


    /**
     * Adds a message to an existing conversation by sending conv_id, sender_id and message_text as
     * one mapped property under TAG3802.
     */
    suspend fun sendMessage(
        conversationId: Long,
        senderId: Int,
        messageText: String,
    ) = restService.updateDataCoroutine(
        UpdatableBuilder.Builder()
            .addBasicMappedProperty(
                TAG3802,
                mapOf(
                    CONV_ID to conversationId,
                    SENDER_ID to senderId,
                    MSG_TEXT to messageText,
                ),
            ).build(true),
    )

    /**
     * Deletes through the delete endpoint, keyed by conv_id under TAG3801.
     */
    suspend fun deleteConversation(convId: Long) =
        restService.deleteDataCoroutine(
            UpdatableBuilder.Builder()
                .addBasicProperty(
                    TAG3801,
                    CONV_ID,
                    convId,
                )
                .build(true),
        )


    /**
     * Uses the same tag as sendMessage, but sends no conv_id and adds conv_subject instead.
     */
    suspend fun createConversation(
        senderId: Long,
        subject: String,
        messageText: String,
    ) =
        restService.updateDataCoroutine(
            UpdatableBuilder.Builder()
                .addBasicMappedProperty(
                    TAG3802,
                    mapOf(
                        SENDER_ID to senderId,
                        CONV_SUBJECT to subject,
                        MSG_TEXT to messageText,
                    ),
                )
                .build(true),
        )

    /**
     * The message id becomes the property key, and the new text is the timestamped value.
     */
    suspend fun updateMessage(
        messageId: Int,
        messageText: String,
    ) =
        restService.updateDataCoroutine(
            UpdatableBuilder.Builder()
                .addBasicTimestampProperty(
                    messageId.toString(),
                    messageText,
                )
                .build(true),
        )


    /**
     * Deletion sends the same timestamped property form as updateMessage, with the value 1 in
     * place of the text.
     */
    suspend fun deleteMessage(messageId: Int) =
        restService.deleteDataCoroutine(
            UpdatableBuilder.Builder()
                .addBasicTimestampProperty(
                    messageId.toString(),
                    1,
                )
                .build(true),
        )
}
