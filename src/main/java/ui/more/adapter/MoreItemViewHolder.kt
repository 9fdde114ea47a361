/*
 * Renders a default menu row with icon, title, badge and subtitle, and reports taps to the click
 * listener with the last bound model.
 */
package ui.more.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.menu.BaseViewHolder
import res.R
import com.britezo.ovia.ui.fragment.more.models.DefaultItem

class MoreItemViewHolder(
    itemView: View,
    private val listener: MoreItemClickListener
) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Set in bindItem; a click before the first bind would hit an uninitialized property.
     */
    private lateinit var model: DefaultItem
    private val icon: ImageView = itemView.findViewById(R.id.more_icon)
    private val title: TextView = itemView.findViewById(R.id.more_title)
    private val badgeIcon: ImageView = itemView.findViewById(R.id.more_badge)
    private val subtitle: TextView = itemView.findViewById(R.id.more_subtitle)

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        listener.onItemClick(v, model)
    }

    override fun bind(item: Any) {
        bindItem(item as DefaultItem)
    }

    fun bindItem(model: DefaultItem) {
        this.model = model
        val context = itemView.context
        icon.setImageDrawable(model.getIconDrawable(context))

        val iconLayoutParams = icon.layoutParams
        val iconDefaultWidth = itemView.resources.getDimension(R.dimen.more_icon_width).toInt()
        val iconWideWidth = itemView.resources.getDimension(R.dimen.more_icon_width_wide).toInt()
        // Wide models get the wider dimension so the icon slot grows; others reset to the default
        // because holders are reused.
        iconLayoutParams.width = if (model.isWide) iconWideWidth else iconDefaultWidth

        title.text = model.title
        badgeIcon.visibility = if (model.showBadge) View.VISIBLE else View.GONE
        subtitle.visibility = if (model.showSubtitle) View.VISIBLE else View.GONE

        // A hidden row gets GONE and zero-size layout params so it takes no space; the visible
        // path restores full-width params, since a recycled holder may carry the zero size.
        if (model.isVisible) {
            itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        }
    }
}
