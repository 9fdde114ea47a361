/*
 * Shows a fixed set of debug menu entries in a RecyclerView. Each row is inflated from the debug
 * item layout and handed to DebugItemViewHolder, which binds the entry at its position.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R
import app.menu.BaseViewHolder

class DebugItemAdapter(
    itemsSet: Set<DebugMenuItem>
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Copied to a list once, so positions follow the set's iteration order.
     */
    private val items = itemsSet.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies
        // layout params.
        val root = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.debugMoreItem,
                parent,
                false
            )
        return DebugItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
