/*
 * Carries what one inbox preview row shows: conversation id, text, opened state, timestamp string
 * and sender.
 */
package inbox.model

import com.dordevan.coaching.data.model.SenderUi

data class InboxPreviewUi(
    val conversationId: Long,
    val subject: String,
    val previewText: String,
    val isOpened: Boolean,
    val added: String,
    val sender: SenderUi
)
