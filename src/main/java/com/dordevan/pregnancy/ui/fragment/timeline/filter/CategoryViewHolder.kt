/*
 * Renders a collapsible filter category whose nested list shows its child entries through a second
 * FilterAdapter. bind styles the title through the base class and gives the nested adapter the
 * same listener, so taps on nested items still reach whoever created the outer adapter. A header
 * tap flips the category's selected flag, and updateExpanded animates the arrow, the nested list
 * and the dividers to match that flag.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.collapse
import app.ui.expand
import app.ui.fadeIn
import app.ui.fadeOut
import com.britezo.pregnancy.R

internal class CategoryViewHolder(itemView: View, listener: (filterable: Filterable) -> Unit) :
    FilterableViewHolder(itemView, listener) {
    private val headerLayout = itemView.findViewById<LinearLayout>(R.id.headerLayout)
    private val filterableRecycler = itemView.findViewById<RecyclerView>(R.id.filterableRecycler)
    private val arrow = itemView.findViewById<ImageView>(R.id.arrow)
    private val dividerTop = itemView.findViewById<View>(R.id.divider_top)
    private val dividerBottom = itemView.findViewById<View>(R.id.divider_bottom)

    override fun bind(filterable: Filterable) {
        bindTitle(filterable)

        // FilterAdapter sends every entry whose isItem() is false to this holder, so such an entry
        // must be a FilterCategory or this cast throws.
        val category: FilterCategory = filterable as FilterCategory

        filterableRecycler.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(itemView.context)
            adapter = FilterAdapter(category.getItems(), getListener())
        }

        // A category's selected flag doubles as its expanded state
        headerLayout.setOnClickListener {
            category.setSelected(!category.isSelected())
            updateExpanded(category.isSelected())
        }
        // This runs on every bind, so a recycled holder shows the expanded state of the category
        // now bound, not that of the one it held before.
        updateExpanded(category.isSelected())
    }

    private fun updateExpanded(expanded: Boolean) {
        if (expanded) {
            // The arrow turns to -180 degrees when open and back to 0 when closed, over 250 ms
            // each way.
            arrow.animate().setDuration(250).rotation(-180.0f)
            expand(filterableRecycler)
            fadeIn(dividerTop)
            fadeIn(dividerBottom)
        } else {
            arrow.animate().setDuration(250).rotation(0.0f)
            collapse(filterableRecycler)
            fadeOut(dividerTop, false)
            fadeOut(dividerBottom, false)
        }
    }

}
