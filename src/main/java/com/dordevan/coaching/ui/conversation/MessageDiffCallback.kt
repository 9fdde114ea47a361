package com.dordevan.coaching.ui.conversation

import androidx.recyclerview.widget.DiffUtil
import inbox.model.MessageUi

/**
 * Rows of CoachMessageAdapter: a message is the same row when its id is the same, and is redrawn
 * when anything in it changed.
 */
object MessageDiffCallback : DiffUtil.ItemCallback<MessageUi>() {

    override fun areItemsTheSame(oldItem: MessageUi, newItem: MessageUi): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: MessageUi, newItem: MessageUi): Boolean =
        oldItem == newItem
}
