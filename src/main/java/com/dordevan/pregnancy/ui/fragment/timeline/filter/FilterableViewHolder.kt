/*
 * The base for filter rows. It holds the title view and the shared click listener for subclasses,
 * and it styles the title by the entry's selected flag.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.britezo.fonts.Font
import com.britezo.pregnancy.R

abstract class FilterableViewHolder(
    itemView: View,
    private val listener: (filterable: Filterable) -> Unit
) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.title)

    protected fun bindTitle(filterable: Filterable){
        titleView.apply {
            text = filterable.title
            // Selected entries get semi-bold text in the primary colour, and others get the
            // regular font and text colour. For a category, selected also means expanded.
            if (filterable.isSelected()) {
                typeface = Font.SEMI_BOLD.get(itemView.context)
                setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            } else {
                typeface = Font.PRIMARY.get(itemView.context)
                setTextColor(ContextCompat.getColor(itemView.context, R.color.color_text_primary))
            }
        }
    }

    abstract fun bind(filterable: Filterable)
    protected fun getListener() = listener
    protected fun getTitleView() = titleView
}
