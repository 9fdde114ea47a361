/*
 * Holds a calendar notes section with optional untyped data, null by default.
 */
package com.dordevan.pregnancy.ui.fragment

import com.britezo.ovia.data.model.calendar.CalendarNotesSection

data class NotesViewModel(
    val notesSection: CalendarNotesSection,
    val data: List<*>? = null
)
