/*
 * Shows a single line of text taken from a SettingItem.
 */
package ui.more.adapter

import android.view.View
import android.widget.TextView
import app.menu.BaseViewHolder
import res.R
import ui.more.model.SettingItem

class TextItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val text: TextView = itemView.findViewById(R.id.text)

    override fun bind(item: Any) {
        bindItem(item as SettingItem)
    }

    fun bindItem(model: SettingItem) {
        text.text = model.text
    }
}
