/*
 * Backs a RecyclerView of SettingsItemType rows whose type field picks one of five layouts:
 * header, name, discover-more, action button and empty. onCreateViewHolder inflates the layout for
 * a type and wires name-row clicks, name-row votes and the action-button popup menu. These
 * handlers change the shared data list directly and send the matching notify calls.
 * onBindViewHolder then casts each item to the model its holder expects. Votes and the popup
 * action are passed outward through two nullable listener properties that callers set after
 * construction.
 */
package com.dordevan.ralrimex.ui

import app.ralrimex.adapter.ActionButtonViewHolder
import app.ralrimex.adapter.BabyNameRankViewHolder
import app.ralrimex.adapter.DiscoverMoreViewHolder
import app.ralrimex.adapter.EmptyViewHolder
import app.ralrimex.adapter.NameViewHolder
import analytics.Analytics
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.ralrimex.VoteType
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType
import namelist.BabyNamesListHeader
import namelist.BabyNamesListItem
import namelist.BabyNamesListMoreButton
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

/**
 * The adapter keeps the list it is given rather than a copy, so the caller and the adapter see the
 * same removals and insertions.
 */
class RalriMexListAdapter(
    private val data: MutableList<SettingsItemType>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each item's type must be one of these values; 2 is not among them, so any other type makes
     * onCreateViewHolder throw.
     */
    companion object {
        private const val RES_LAYOUT_NAME_ITEM = 0
        private const val RES_LAYOUT_NAME_HEADER = 1
        private const val RES_LAYOUT_DISCOVER_MORE = 3
        private const val RES_LAYOUT_ACTION_BUTTON = 4
        private const val RES_LAYOUT_EMPTY = 5
    }

    /**
     * Called with the item's id and the new vote's value string after a name row is voted on; when
     * it is null, the vote only changes the list.
     */
    var voteListener: ((String, String) -> Unit)? = null

    /**
     * Invoked only when the popup's menuAction entry is chosen.
     */
    var menuActionListener: (() -> Unit)? = null

    /**
     * Compares the item's type with RES_LAYOUT_NAME_HEADER; a position outside the list throws.
     */
    fun isHeaderAt(position: Int): Boolean = data[position].type == RES_LAYOUT_NAME_HEADER

    /**
     * Removes and returns the item and notifies that position so the row animates out; insertItem
     * can put it back.
     */
    fun removeItem(position: Int): SettingsItemType {
        return data.removeAt(position).also { notifyItemRemoved(position) }
    }

    /**
     * Position may run from 0 up to the current size inclusive; the new row is notified at that
     * position.
     */
    fun insertItem(
        item: SettingsItemType,
        position: Int,
    ) {
        data.add(position, item)
        notifyItemInserted(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The item's own type field is the view type, which onCreateViewHolder maps to a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val item = data[position]
        // Dispatch is by holder class, so each item must be the model its holder expects; a
        // mismatch fails with ClassCastException.
        when (holder) {
            is BabyNameRankViewHolder -> holder.bind(item as BabyNamesListItem)
            is NameViewHolder -> holder.bind(item as BabyNamesListHeader)
            is DiscoverMoreViewHolder -> holder.bind(item as BabyNamesListMoreButton)
            is ActionButtonViewHolder, is EmptyViewHolder -> {
                // Nothing to bind.
            }
            else -> throw RuntimeException("Unknown view holder")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            RES_LAYOUT_NAME_HEADER -> {
                val view = layoutInflater.inflate(R.layout.headerItem, parent, false)
                NameViewHolder(view)
            }
            RES_LAYOUT_NAME_ITEM -> {
                val view = layoutInflater.inflate(R.layout.nameItem, parent, false)
                BabyNameRankViewHolder(view).apply {
                    // Gets the adapter position; only positions 1 through size-1 are handled, so
                    // position 0 and stale positions are ignored.
                    setOnItemClickListener {
                        if (it > 0 && it < data.size) {
                            val item = data[it] as BabyNamesListItem
                            // The message follows the state before toggling: an unexpanded item
                            // announces nameExpanded and logs the expand screen.
                            val stringRes =
                                if (!item.expanded) {
                                    Analytics.logScreen("NamesListTapExpand")
                                    R.string.nameExpanded // Expanding the item.
                                } else {
                                    R.string.nameCollapsed // Collapsing the item.
                                }
                            parent.announceForAccessibility(
                                Phrase
                                    .from(parent.context, stringRes)
                                    .put("name", item.name)
                                    .format()
                                    .toString(),
                            )
                            // The toggle happens after the announcement, then that row is rebound
                            // so it redraws in its new state.
                            item.expanded = !item.expanded
                            notifyItemChanged(it)
                        }
                    }
                    // Same position range as the click listener. The row is always removed first;
                    // a dislike leaves it out, while a like puts it back further down.
                    setOnVoteListener { position, isDislike ->
                        if (position > 0 && position < data.size) {
                            val item = data.removeAt(position) as BabyNamesListItem
                            notifyItemRemoved(position)
                            // A dislike always gives DISLIKE; otherwise a row already at LIKE
                            // becomes LOVE and any other vote becomes LIKE, so LIKE goes to LOVE
                            // and LOVE goes to LIKE.
                            val newVote: VoteType
                            if (isDislike) {
                                newVote = VoteType.DISLIKE
                                Analytics.logEventWithParams(
                                    "NamesListNameDisliked",
                                    mapOf(
                                        "action" to "expand",
                                        "originalState" to item.vote.value,
                                    ),
                                )
                            } else {
                                if (item.vote.value == VoteType.LIKE.value) {
                                    newVote = VoteType.LOVE
                                    Analytics.logEventWithAttribute("NamesListTapHeart", "to", newVote.value)
                                } else {
                                    newVote = VoteType.LIKE
                                    Analytics.logEventWithAttribute("NamesListTapHeart", "to", newVote.value)
                                }
                            }
                            // Reads the mutable property once, so the check and the call use the
                            // same value.
                            val voteListener = voteListener
                            voteListener?.invoke(item.id, newVote.value)
                            parent.announceForAccessibility(
                                Phrase
                                    .from(parent.context, R.string.nameVoted)
                                    .put("name", item.name)
                                    .put("vote_type", newVote.value)
                                    .format()
                                    .toString(),
                            )
                            // Only non-dislike votes are put back; the destination index is worked
                            // out on the list after the removal.
                            if (!isDislike) {
                                item.resetVote()
                                item.expanded = false
                                // If the vote after resetVote is LIKE, the item goes just before
                                // the last entry (with 10 remaining items it goes in at index 9);
                                // otherwise it goes at the last header's index, pushing that
                                // header down.
                                val destPos =
                                    if (item.vote == VoteType.LIKE) {
                                        data.size - 1
                                    } else {
                                        // Scans from the end so the last header wins; the value
                                        // stays -1 when no header exists.
                                        var matchedIndex = -1
                                        for (i in data.indices.reversed()) {
                                            if (data[i] is BabyNamesListHeader) {
                                                matchedIndex = i
                                                break
                                            }
                                        }
                                        matchedIndex
                                    }
                                data.add(destPos, item)
                                notifyItemInserted(destPos)
                            }
                        }
                    }
                }
            }
            RES_LAYOUT_DISCOVER_MORE -> {
                val view = layoutInflater.inflate(R.layout.discoverMoreItem, parent, false)
                DiscoverMoreViewHolder(view)
            }
            RES_LAYOUT_ACTION_BUTTON -> {
                val view = layoutInflater.inflate(R.layout.actionButtonItem, parent, false)
                ActionButtonViewHolder(view).apply {
                    // A new PopupMenu is built on each click and anchored to the clicked button.
                    setOnActionClickListener { button ->
                        PopupMenu(parent.context, button).apply {
                            // Returns true only for menuAction; any other item is reported as
                            // unhandled.
                            setOnMenuItemClickListener {
                                if (it.itemId == R.id.menuAction) {
                                    menuActionListener?.invoke()
                                    return@setOnMenuItemClickListener true
                                }
                                return@setOnMenuItemClickListener false
                            }
                            inflate(R.menu.actionMenu)
                            // The first item's whole title is tinted with the accent colour
                            // through a span; a null title gives an empty span range.
                            menu.getItem(0).let { menuItem ->
                                val accentColor = R.color.accent
                                val colorSpan =
                                    ForegroundColorSpan(ContextCompat.getColor(parent.context, accentColor))
                                val spannable = SpannableString(menuItem.title)
                                spannable.setSpan(colorSpan, 0, menuItem.title?.length ?: 0, 0)
                                menuItem.title = spannable
                            }
                            show()
                        }
                    }
                }
            }
            RES_LAYOUT_EMPTY -> {
                val view = layoutInflater.inflate(R.layout.emptyItem, parent, false)
                EmptyViewHolder(view)
            }
            else -> throw RuntimeException("Unknown view type")
        }
    }
}
