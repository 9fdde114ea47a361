package com.dordevan.coaching.ui.inbox

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import inbox.databinding.MessageItemBinding
import inbox.model.InboxPreviewUi
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * Adapter for displaying [InboxPreviewUi] items.
 * Uses Data Binding for efficient view updates.
 *
 * @param data List of inbox previews (defaults to empty)
 * @param onMessageClick Click handler for message items
 */
class InboxAdapter(
    val data: ArrayList<InboxPreviewUi> = ArrayList(),
    val onMessageClick: (InboxPreviewUi) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Updates the adapter with a new list using [DiffUtil] for efficient item-level updates.
     *
     * @param newInboxList New list to display
     */
    fun updateItems(newInboxList: List<InboxPreviewUi>) {
        // The callback keeps a reference to `data` itself, so the diff must be computed before the
        // list is cleared. Clearing first would leave the diff comparing the new list against an
        // empty old list.
        val diffCallback = InboxDiffCallback(data, newInboxList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        data.clear()
        data.addAll(newInboxList)
        // Updates are dispatched only after `data` holds the new items, so `getItemCount` and bind
        // calls agree with the notified positions.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MessageItemBinding.inflate(inflater, parent, false)
        // The item is looked up at click time by adapter position, so a click always uses the
        // current contents of `data`.
        return MessageViewHolder(binding) { position -> onMessageClick(data[position]) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context

        if (holder is MessageViewHolder) {
            val item = data[position]
            holder.binding.item = item

            val sender = item.sender
            // Availability is checked against UTC now at bind time. The indicator and description
            // stay as they are until the row is bound again.
            val isAvailable = sender.isWithinAvailability(ZonedDateTime.now(ZoneOffset.UTC))

            // Set status indicator color
            holder.binding.statusIndicator.background.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    ContextCompat.getColor(
                        context,
                        if (isAvailable) R.color.avail else R.color.unavail
                    ),
                    BlendModeCompat.SRC_ATOP
                )

            // Set accessibility content description based on availability
            if (sender.hasAvailabilityWindow) {
                // The status wording is only added when the sender has an availability window.
                // Otherwise the description is just the name.
                val status = if (isAvailable) {
                    context.getString(R.string.avail)
                } else {
                    context.getString(R.string.unavail)
                }
                holder.binding.avatar.contentDescription =
                    Phrase.from(context.getString(R.string.msg_list_item_avatar_cd))
                        .put("coach_name", sender.name)
                        .put("coach_status", status)
                        .format()
            } else {
                holder.binding.avatar.contentDescription = sender.name
            }

            // Applies the item binding now, during bind, rather than on the next frame, so a
            // recycled row never shows the previous item.
            holder.binding.executePendingBindings()
        }
    }

    /**
     * ViewHolder for message items.
     * Forwards click events with the item's adapter position.
     */
    inner class MessageViewHolder(
        val binding: MessageItemBinding,
        onMessageClicked: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onMessageClicked(position)
            }
        }
    }
}
