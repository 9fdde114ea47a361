package inbox.model

/**
 * Not a data class, so two instances are equal only when they are the same object.
 */
class ConversationUi(
    val id: Long = -1L,
    val senderTypeLabel: String = "",
    val subject: String = "",
    val index: Int = -1,
    val messages: List<MessageUi> = emptyList()
) {
    /**
     * True for ConversationUi() with default values; id and senderTypeLabel are not checked.
     */
    val isPlaceholder: Boolean
        get() = subject.isEmpty() && index == -1 && messages.isEmpty()
}
