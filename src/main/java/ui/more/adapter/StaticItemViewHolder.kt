package ui.more.adapter

import android.view.View
import app.menu.BaseViewHolder
import ui.more.model.StaticItemModel

/** Written for the build (missing in the first commit): the footer row, which has nothing to fill. */
class StaticItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun bind(item: Any?) {
        bindItem(item as StaticItemModel)
    }

    fun bindItem(model: StaticItemModel) = Unit
}
