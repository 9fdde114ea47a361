/*
 * Binds a row for an item the menu cannot show natively, with icon and title, and passes taps with
 * the last bound model to the click listener.
 */
package ui.more.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.menu.BaseViewHolder
import res.R
import ui.more.model.UnsupportedItemModel

class UnsupportedItemViewHolder(
    itemView: View, private val clickListener: MoreItemClickListener
) : BaseViewHolder(itemView), View.OnClickListener {
    private lateinit var model: UnsupportedItemModel
    private val icon: ImageView = itemView.findViewById(R.id.unsupported_icon)
    private val title: TextView = itemView.findViewById(R.id.unsupported_title)
    private val subtitle: TextView = itemView.findViewById(R.id.more_subtitle)

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Depends on bindItem having run first, since model is lateinit.
     */
    override fun onClick(v: View) {
        clickListener.onItemClick(v, model)
    }

    override fun bind(item: Any) {
        bindItem(item as UnsupportedItemModel)
    }

    fun bindItem(model: UnsupportedItemModel) {
        this.model = model
        title.text = model.title
        icon.setImageResource(model.iconRes)
        // The subtitle slot shows the item's tracking namespace, not a separate subtitle value.
        subtitle.text = model.trackingNamespace
    }
}
