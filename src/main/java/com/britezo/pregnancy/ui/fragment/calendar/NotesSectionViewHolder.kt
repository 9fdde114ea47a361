/*
 * Binds one calendar notes section row. When the item carries notes, the icon and title take
 * colors from the section's color category, a nested NotesAdapter lists the notes, and taps and
 * long presses on a note are forwarded with the section id and that note. Without notes, the row
 * falls back to the theme's default calendar colors, hides its divider, and becomes clickable as a
 * whole, reporting the section id with a null entry. Every branch resets both the adapter and the
 * row listener, because recycled holders keep what a previous bind left.
 */
package com.britezo.pregnancy.ui.fragment.calendar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.data.model.calendar.CalendarNotesSection
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.CalendarEntryData
import com.britezo.pregnancy.ui.fragment.CalendarNotesItem
import common.BaseViewHolder
import common.ViewUtils

class NotesSectionViewHolder(
    itemView: View,
    private val onSectionClick: (String, CalendarEntryData?) -> Unit,
    private val onItemLongClick: (String, CalendarEntryData) -> Boolean
) : BaseViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {

    /**
     * Defaults are resolved once per holder and are used only for rows that have no notes.
     */
    private val iconColor: Int = ThemeUtils.resolveColor(itemView.context, R.attr.colorCalendarDataIcon)
    private val accentLightColor: Int = ThemeUtils.resolveColor(itemView.context, R.attr.colorCalendarDataAccentLight)
    private val textColor: Int = ThemeUtils.resolveColor(itemView.context, R.attr.colorCalendarDataText)

    private val iconView: TextView = itemView.findViewById(R.id.icon)
    private val titleView: TextView = itemView.findViewById(R.id.section_title)
    private val dividerView: View = itemView.findViewById(R.id.section_divider)
    private val notesRecycler: RecyclerView = itemView.findViewById(R.id.recycler_notes)

    /**
     * A null entry tells the callback the section itself was chosen rather than a specific note.
     */
    private fun onSectionClicked(model: CalendarNotesItem, view: View) {
        onSectionClick.invoke(model.section.getId(), null)
    }

    private fun setDividerVisible(visible: Boolean) {
        dividerView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The cast throws ClassCastException if the adapter hands this holder any other item type.
     */
    override fun bindItem(item: Any) {
        bind(item as CalendarNotesItem)
    }

    fun bind(model: CalendarNotesItem) {
        val section: CalendarNotesSection = model.section

        val onNoteClick: (CalendarEntryData) -> Unit = {
            onSectionClick.invoke(
                model.section.getId(), it
            )
        }

        val onNoteLongClick: (CalendarEntryData) -> Boolean = {
            onItemLongClick.invoke(
                model.section.getId(), it
            )
        }

        // These locals shadow the fields, so the no-notes branch needs this. to reach the default
        // colors.
        val textColor: Int
        val accentColor: Int
        val iconColor: Int
        if (model.notes != null) {
            textColor = ThemeUtils.resolveColor(itemView.context, section.getColorCategory().getTextColorAttr())
            accentColor = ThemeUtils.resolveColor(itemView.context, section.getColorCategory().getAccentLightColorAttr())
            iconColor = ThemeUtils.resolveColor(itemView.context, section.getColorCategory().getIconColorAttr())
            setDividerVisible(true)
            notesRecycler.adapter = NotesAdapter(model.notes, onNoteClick, onNoteLongClick)
            // Removes a listener left by an earlier no-notes bind, so a row with notes does not
            // also report section clicks.
            itemView.setOnClickListener(null)
        } else {
            textColor = this.textColor
            accentColor = this.accentLightColor
            iconColor = this.iconColor
            // INVISIBLE rather than GONE keeps the divider's space, so the row height stays the
            // same.
            setDividerVisible(false)
            // Drops any adapter left from an earlier bind, so a recycled holder shows no stale
            // notes.
            notesRecycler.adapter = null
            itemView.setOnClickListener { onSectionClicked(model, it) }
        }

        iconView.text = section.getIcon()
        iconView.setTextColor(iconColor)
        ViewUtils.tintBackground(accentColor, iconView)
        titleView.text = section.getTitle()
        titleView.setTextColor(textColor)
    }

    override fun onClick(v: View) {

    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    override fun onLongClick(v: View): Boolean {
        return false
    }
}
