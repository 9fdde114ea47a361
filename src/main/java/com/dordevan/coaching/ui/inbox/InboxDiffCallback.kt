package com.dordevan.coaching.ui.inbox

import androidx.recyclerview.widget.DiffUtil
import inbox.model.InboxPreviewUi

/**
 * DiffUtil callback for efficiently updating the inbox list.
 * Compares old and new lists to determine minimal changes needed.
 *
 * @param oldList Previous list
 * @param newList Updated list
 */
class InboxDiffCallback(
    private val oldList: List<InboxPreviewUi>,
    private val newList: List<InboxPreviewUi>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Check if it's the same conversation, preview text, and opened status
        return oldItem.conversationId == newItem.conversationId &&
            oldItem.previewText == newItem.previewText &&
            oldItem.isOpened == newItem.isOpened
    }

    /**
     * Identity here is the conversation id. Pairs with the same id count as the same item,
     * so `areContentsTheSame` decides whether the row changed.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].conversationId == newList[newItemPosition].conversationId

    /**
     * The default payload is null, so changed rows get a full rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
        super.getChangePayload(oldItemPosition, newItemPosition)
}
