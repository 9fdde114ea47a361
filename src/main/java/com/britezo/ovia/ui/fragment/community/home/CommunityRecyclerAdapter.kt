/*
 * Adapts a list of Community items to a RecyclerView, with an optional loading row after the last
 * item while more data is fetched. The private loading flag adds that one virtual row, so
 * itemCount, view types and the footer's insert and remove indices all depend on it. setData
 * appends to the current list while loading and replaces the list otherwise. Community rows get
 * their item and a menu listener that shows one shared actions popup. Every other row, bot rows
 * included, goes to bindLoadingItem. Subclasses create the item view holders and may override the
 * click and loading hooks.
 */
package com.britezo.ovia.ui.fragment.community.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.model.Community
import com.britezo.ovia.ui.utils.UiUtils
import id.R

abstract class CommunityRecyclerAdapter(@JvmField val context: Context, data: MutableList<Community>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val ITEM_TYPE_COMMUNITY = 0
        const val ITEM_TYPE_LOADING = 1
        const val ITEM_TYPE_BOT = 2
    }

    @JvmField
    var items: MutableList<Community> = data

    @JvmField
    protected val actionsPopup: PopupWindow =
        UiUtils.createPopupWindow(context, R.layout.community_actions_popup)

    private var loading: Boolean = false

    fun setData(data: MutableList<Community>) {
        // Paging append: with 20 items and the footer showing, the footer is removed and 10 new
        // items are inserted as range (20, 10).
        if (loading) {
            removeLoadingItem()
            val oldSize = if (items.isEmpty()) 0 else items.size
            // items is the caller's list itself, not a copy made here, so this append changes that
            // list.
            items.addAll(data)
            notifyItemRangeInserted(oldSize, data.size)
        } else {
            // The list is replaced, so every row is bound again, whatever the new size.
            items = data
            notifyDataSetChanged()
        }
    }

    fun dismissPopup() {
        actionsPopup.dismiss()
    }

    fun indexOfQuestion(questionId: Int): Int {
        return items.indexOfFirst { it.questionId == questionId }
    }

    fun removeLoadingItem() {
        if (!loading) return
        // loading is cleared only after this call, so itemCount still counts the footer; with 20
        // items position 20 is removed.
        notifyItemRemoved(itemCount - 1)
        loading = false
    }

    protected fun isCommunityItem(position: Int): Boolean =
        getItemViewType(position) == ITEM_TYPE_COMMUNITY

    fun isLoading(): Boolean = loading

    fun isItemOpened(position: Int): Boolean {
        // -1 means no row, and it counts as opened.
        return position == -1 || items[position].isOpened
    }

    fun isPopupShowing(): Boolean = actionsPopup.isShowing

    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        // All remaining rows are rebound from 0, so rows after the removed one are bound again.
        notifyItemRangeChanged(0, items.size)
    }

    fun showLoading() {
        if (loading) return
        loading = true
        // loading is set first, so itemCount - 1 is the new footer's index: with 20 items it
        // inserts at 20.
        notifyItemInserted(itemCount - 1)
    }

    override fun getItemCount(): Int {
        return items.size + if (loading) 1 else 0
    }

    // While loading, the last row is the loading footer
    override fun getItemViewType(position: Int): Int = when {
        // The footer is checked first because items[position] would be out of range on that row.
        loading && position == itemCount - 1 -> ITEM_TYPE_LOADING
        items[position] is BotQuestionCommunity -> ITEM_TYPE_BOT
        else -> ITEM_TYPE_COMMUNITY
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (isCommunityItem(position)) {
            (viewHolder as CommunityItemViewHolder).apply {
                setData(items[position])

                setOnMenuClickListener {
                    if (actionsPopup.isShowing) {
                        actionsPopup.dismiss()
                    }
                    // adapterPosition is read at click time, not the bound position, so it stays
                    // correct after rows are inserted or removed.
                    onItemClicked(adapterPosition)
                    actionsPopup.showAsDropDown(it)
                }
            }
        } else {
            bindLoadingItem(position)
        }
    }

    /**
     * Both hooks are no-ops unless a subclass overrides them.
     */
    protected open fun bindLoadingItem(position: Int) {}

    protected open fun onItemClicked(position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ITEM_TYPE_LOADING -> viewLoadingVH(parent)
            else -> createItemViewHolder(parent, viewType)
        }

    abstract fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder

    private fun viewLoadingVH(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_loading, parent, false)
        // The loading row needs no binding, so a bare anonymous holder wraps the inflated view.
        return object : RecyclerView.ViewHolder(view) {}
    }
}
