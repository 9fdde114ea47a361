package inbox.model

/**
 * Not a data class, so two instances are equal only when they are the same object.
 */
class ConversationUi(
    val id: Long = -1L,
    val senderName: String = "",
    val subject: String = "",
    val senderId: Int = -1,
    val messages: List<MessageUi> = emptyList()
) {
    /**
     * True for ConversationUi() with default values; id and senderName are not checked.
     */
    val isPlaceholder: Boolean
        get() = subject.isEmpty() && senderId == -1 && messages.isEmpty()
}
