package notes

import java.util.Calendar

/** Hears that a note or milestone of a day was added, changed or deleted on another screen. */
interface NotesChangesListener {
    fun onNotesChanged(changesDate: Calendar)
}
