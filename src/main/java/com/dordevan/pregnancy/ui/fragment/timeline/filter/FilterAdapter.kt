/*
 * Feeds the top-level filter list and each category's nested list. It maps each Filterable to a
 * category row or an item row by isItem(), and every holder it makes shares the one listener
 * passed in.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R

internal class FilterAdapter(
    private val items: List<Filterable>,
    private val listener: (filterable: Filterable) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any view type other than CATEGORY, ITEM included, gets an item row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterableViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            CATEGORY -> {
                val view: View =
                    layoutInflater.inflate(R.layout.list_filter_category, parent, false)
                CategoryViewHolder(view, listener)
            }

            else -> {
                val view: View =
                    layoutInflater.inflate(R.layout.list_filter_item, parent, false)
                ItemViewHolder(view, listener)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * For example, a FilterItem (isItem true) yields 4 and a FilterCategory yields 2, and
     * onCreateViewHolder builds the matching holder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isItem()) {
            ITEM
        } else {
            CATEGORY
        }
    }

    /**
     * This cast holds because onCreateViewHolder only ever returns FilterableViewHolder
     * subclasses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as FilterableViewHolder, position)
    }

    fun bindItem(holder: FilterableViewHolder, position: Int) {
        holder.bind(items[position])
    }

    // View types returned by getItemViewType
    private companion object {
        const val ITEM = 4
        const val CATEGORY = 2
    }
}
