/*
 * Shows one row per CalendarEntrySection. A parallel list of NotesViewModel is rebuilt whenever
 * the sections or the selected date change, and then the whole list is redrawn. Each view model
 * holds its section plus that section's entries for the selected date, or the section alone when
 * nothing matches. Clearing the selection changes the entries already held, without a rebuild.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.pregnancy.model.CalendarEntrySection
import com.dordevan.pregnancy.ui.fragment.NotesViewModel
import app.util.toCalendar
import com.dordevan.pregnancy.model.CalendarEntryData
import java.time.LocalDate
import com.britezo.pregnancy.R

class CalendarNotesSectionAdapter(
    private val onSectionClick: (Int, CalendarEntryData?) -> Unit,
    private val onItemLongClick: (Int, CalendarEntryData) -> Boolean
) : RecyclerView.Adapter<NotesSectionViewHolder>() {
    /**
     * rebuildItems adds exactly one item per section, so both lists stay the same length.
     * getItemCount reads sections, while bindItem indexes items.
     */
    private val sections = mutableListOf<CalendarEntrySection>()
    private val items = mutableListOf<NotesViewModel>()

    /**
     * With a null date, getDataByDate receives a null Calendar.
     */
    private var selectedDate: LocalDate? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotesSectionViewHolder =
        NotesSectionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.notesSectionItem,
                parent, false
            ), onSectionClick, onItemLongClick
        )

    override fun getItemCount(): Int = sections.size

    override fun onBindViewHolder(holder: NotesSectionViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: NotesSectionViewHolder, position: Int) = holder.bind(items[position])

    fun setSections(newData: List<CalendarEntrySection>) {
        sections.clear()
        sections.addAll(newData)
        rebuildItems()
        notifyDataSetChanged()
    }

    fun setSelectedDate(date: LocalDate?) {
        selectedDate = date
        rebuildItems()
        notifyDataSetChanged()
    }

    fun clear() {
        sections.clear()
        selectedDate = null
        rebuildItems()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        // Only CalendarEntryData entries are unselected. The items are not rebuilt; only the views
        // are refreshed.
        items.forEach { vm -> vm.data?.filterIsInstance<CalendarEntryData>()?.forEach { data -> data.isSelected = false } }
        notifyDataSetChanged()
    }

    private fun rebuildItems() {
        items.clear()
        for (section in sections) {
            val sectionItems = section.getDataByDate(selectedDate?.toCalendar())
            // An empty result uses the section-only constructor. Otherwise toList gives the view
            // model its own copy of the entries.
            items.add(if (sectionItems.isEmpty()) {
                NotesViewModel(section.calendarNotesSection)
            } else {
                NotesViewModel(
                    section.calendarNotesSection,
                    sectionItems.toList()
                )
            })
        }
    }
}
