/*
 * Binds a banner row whose text comes from a string resource, with one tappable span linking to a
 * URL read from resources and drawn in the bold font.
 */
package ui.more.adapter

import android.view.View
import android.widget.TextView
import app.menu.BaseViewHolder
import com.britezo.ovia.utils.LinkTextBuilder
import res.R
import ui.more.model.LabcorpItemModel

class LabcorpViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val text: TextView =
        itemView.findViewById(R.id.labcorp_text)

    override fun bind(item: Any) {
        bindItem(item as LabcorpItemModel)
    }

    fun bindItem(model: LabcorpItemModel) {
        // Text and link come only from resources and the model is never read, so every bind
        // produces the same banner.
        LinkTextBuilder.create(text, R.string.labcorp_banner_text)
            .addLinkData(
                "labcorp", LinkTextBuilder.LinkData(
                    R.string.labcorp_banner_text_link,
                    itemView.resources.getString(R.string.link_labcorp),
                    fontRes = R.font.bold
                )
            ).applyLinks()
    }
}
