/*
 * Binds one debug menu entry to a row. It resolves the entry's icon name through the shared icon
 * set and shows its title. A click runs the entry's action with the context that the view's
 * context wraps.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.content.ContextWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordevan.branding.theme.icons.IconSet
import com.britezo.pregnancy.R
import app.menu.BaseViewHolder

internal class DebugItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.itemIcon)
    private val titleView: TextView = itemView.findViewById(R.id.itemTitle)

    override fun bind(model: Any?) {
        // The cast relies on the adapter binding only DebugMenuItem models, as DebugItemAdapter
        // does.
        val item = model as DebugMenuItem
        val icons = IconSet.INSTANCE.icons
        iconView.setImageResource(icons.getIconResourceByName(item.icon.get(itemView.resources)))
        titleView.text = item.title
        itemView.setOnClickListener {
            item.onClick((itemView.context as ContextWrapper).baseContext)
        }
    }
}
