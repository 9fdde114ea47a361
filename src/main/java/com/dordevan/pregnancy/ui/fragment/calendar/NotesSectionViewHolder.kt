/*
 * Binds one notes section row: a tinted icon on a circular background, a title, an indicator and a
 * nested list of entries. The row has two modes chosen by whether model.data is null. With data it
 * takes colors from the section's color category, shows the indicator and fills the nested list
 * with a CalendarEntryAdapter that reports clicks and long clicks with the section id, while the
 * row itself is not clickable. Without data it uses theme defaults, hides the indicator, empties
 * the list and makes the whole row report a click with a null entry.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.branding.theme.icons.IconSet
import com.dordevan.pregnancy.model.CalendarEntryData
import com.dordevan.pregnancy.ui.fragment.NotesViewModel
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.pregnancy.R
import app.menu.BaseViewHolder
import app.menu.UiUtils

class NotesSectionViewHolder(
    itemView: View,
    private val onSectionClick: (Int, CalendarEntryData?) -> Unit,
    private val onItemLongClick: (Int, CalendarEntryData) -> Boolean
) : BaseViewHolder(itemView), View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Theme defaults resolved once per holder and used when the section has no data.
     */
    private val defaultIconColor =
        ThemeUtils.resolveColor(itemView.context, R.attr.defaultIconColor)
    private val defaultAccentColor =
        ThemeUtils.resolveColor(itemView.context, R.attr.defaultAccentColor)
    private val defaultTextColor =
        ThemeUtils.resolveColor(itemView.context, R.attr.defaultTextColor)

    private val container: FrameLayout = itemView.findViewById(R.id.iconContainer)
    private val iconView: ImageView = itemView.findViewById(R.id.icon)
    private val titleView: TextView =
        itemView.findViewById(R.id.title)
    private val indicatorView: View =
        itemView.findViewById(R.id.indicator)
    private val notesList: RecyclerView =
        itemView.findViewById(R.id.notesList)

    private fun setIndicatorVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not shift
        // between modes.
        indicatorView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun bind(o: Any) {
        // Precondition: the bound object must be a NotesViewModel, otherwise the cast throws
        // ClassCastException.
        val model = o as NotesViewModel
        val section = model.notesSection

        val textColor: Int
        val accentColor: Int
        val iconColor: Int

        if (model.data != null) {
            textColor = ThemeUtils.resolveColor(
                itemView.context,
                section.colorCategory.textColorAttr
            )
            accentColor = ThemeUtils.resolveColor(
                itemView.context,
                section.colorCategory.accentLightColorAttr
            )
            iconColor = ThemeUtils.resolveColor(
                itemView.context,
                section.colorCategory.iconColorAttr
            )
            setIndicatorVisible(true)
            // A new adapter is built on every bind; elements that are not CalendarEntryData are
            // dropped by filterIsInstance.
            notesList.adapter = CalendarEntryAdapter(
                data = model.data.filterIsInstance<CalendarEntryData>(),
                onItemClick = { onSectionClick.invoke(model.notesSection.id, it) },
                onItemLongClick = { onItemLongClick.invoke(model.notesSection.id, it) }
            )
            // Holders are recycled, so a listener set by an earlier empty-section bind must be
            // removed here.
            itemView.setOnClickListener(null)
        } else {
            textColor = defaultTextColor
            accentColor = defaultAccentColor
            iconColor = defaultIconColor
            setIndicatorVisible(false)
            // Clearing the adapter stops a recycled holder from showing a previous section's
            // entries.
            notesList.adapter = null
            itemView.setOnClickListener { onSectionClick.invoke(model.notesSection.id, null) }
        }

        UiUtils.setCircleBackground(accentColor, container)
        // The icon resource is looked up by the section's icon name.
        iconView.setImageResource(IconSet.INSTANCE.icons.getIconResourceByName(section.getIcon()))
        iconView.imageTintList = ColorStateList.valueOf(iconColor)
        titleView.text = section.title
        titleView.setTextColor(textColor)
    }

    override fun onClick(v: View) {

    }

    override fun onLongClick(v: View): Boolean {
        // Returning false leaves the long click unconsumed.
        return false
    }

}
