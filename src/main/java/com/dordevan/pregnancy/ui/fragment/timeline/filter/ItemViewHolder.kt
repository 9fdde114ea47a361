/*
 * A leaf filter row that styles its title and passes the bound entry to the shared listener when
 * the title is tapped.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.view.View

internal class ItemViewHolder(itemView: View, listener: (filterable: Filterable) -> Unit) :
    FilterableViewHolder(itemView, listener) {

    override fun bind(filterable: Filterable) {
        bindTitle(filterable)
        // Setting the listener on every bind replaces the old one, so a recycled holder reports
        // the entry it now shows.
        getTitleView().setOnClickListener { getListener().invoke(filterable) }
    }

}
