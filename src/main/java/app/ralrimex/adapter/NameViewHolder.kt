/*
 * Binds a section header: the title is shown as given, and the icon background is chosen by
 * comparing that title with a string resource.
 */
package app.ralrimex.adapter

import com.britezo.pregnancy.R
import namelist.BabyNamesListHeader
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val nameView: TextView = itemView.findViewById(R.id.headerTitle)
    private val iconView: TextView = itemView.findViewById(R.id.headerIcon)

    fun bind(
        model: BabyNamesListHeader
    ) {
        nameView.text = model.title
        // This is an exact match against the localized resource string; any other title, even one
        // differing only in case, gets the default icon.
        val iconBackground =
            if (model.title == itemView.context.getString(R.string.highlightedHeaderTitle)) {
                R.drawable.headerIconHighlighted
            } else {
                R.drawable.headerIconDefault
            }
        iconView.background = ContextCompat.getDrawable(itemView.context, iconBackground)
    }
}
