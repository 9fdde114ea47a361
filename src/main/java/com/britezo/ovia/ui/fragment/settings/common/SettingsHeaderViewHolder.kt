/*
 * Binds a header item to a list row by setting its label, then either showing the row full width
 * with wrapped height and optional colors, or collapsing it to zero size.
 */
package com.britezo.ovia.ui.fragment.settings.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.menu.BaseViewHolder
import com.britezo.ovia.R

class SettingsHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val label: TextView = itemView.findViewById(R.id.label)

    override fun bind(model: Any?) {
        // The cast throws ClassCastException for any model that is not a SettingsHeaderItem.
        bind(model as SettingsHeaderItem)
    }

    fun bind(model: SettingsHeaderItem) {
        label.text = model.label

        if (model.visible) {
            itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            itemView.visibility = View.VISIBLE
            // Colors are applied only when both are set, so otherwise the row keeps the colors it
            // already had.
            if (model.backgroundColor != null && model.textColor != null) {
                with(itemView) {
                    setBackgroundColor(model.backgroundColor!!)
                }
                with(label) {
                    setTextColor(model.textColor!!)
                }
            }
        } else {
            itemView.visibility = View.GONE
            // Zero-size layout params, together with GONE, keep the hidden row from taking any
            // space.
            itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        }
    }
}
