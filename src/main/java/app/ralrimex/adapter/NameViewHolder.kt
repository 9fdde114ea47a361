package app.ralrimex.adapter

import com.britezo.pregnancy.R.drawable as DrawableRes
import com.britezo.pregnancy.R.string as StringRes2
import com.britezo.pregnancy.R.id as ViewIds
import namelist.BabyNamesListHeader
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val nameView: TextView = itemView.findViewById(ViewIds.headerTitle)
    private val iconView: TextView = itemView.findViewById(ViewIds.headerIcon)

    fun bind(
        model: BabyNamesListHeader
    ) {
        nameView.text = model.title
        // The title is compared with the localized string text, not an id. Only a title that
        // exactly matches that resource in the current locale gets the highlighted icon.
        val iconBackground =
            if (model.title == itemView.context.getString(StringRes2.highlightedHeaderTitle)) {
                DrawableRes.headerIconHighlighted
            } else {
                DrawableRes.headerIconDefault
            }
        iconView.background = ContextCompat.getDrawable(itemView.context, iconBackground)
    }
}
