package com.dordevan.dlp.data.model

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.britezo.ovia.data.model.MetaData
import java.time.LocalDate
import java.time.LocalTime

/**
 * Baseclass for a section in the Log Page
 *
 * @param sectionId id of the section
 * @param sectionDetails info for the top-level section card
 * @param components sub-components displayed within the section
 */
abstract class LogSection internal constructor(
    val sectionId: Int,
    val sectionDetails: SectionDetails,
    val components: List<ModelBase>,
) {

    open fun reset() {}

    /** Drops what was entered but not yet committed. */
    open fun clear() {}

    abstract fun refresh()

    abstract fun applyMetaData(metaData: MetaData)

    /**
     * By default every entry is accepted. currentTime defaults to now.
     */
    open fun isValidEntry(date: LocalDate, currentTime: LocalTime = LocalTime.now()): Boolean = true

    open fun createMetaData(clientId: String?, date: LocalDate): MetaData? = null

    abstract fun removeMetaData(metaData: MetaData)

    abstract val currentEntries: SnapshotStateList<MetaData>

    abstract val entriesToDelete: List<MetaData>

    abstract val entriesToSave: List<MetaData>

    /**
     * Returns whether there is uncommitted content for this section
     */
    open fun hasContent(): Boolean = false

    /**
     * True when a selected button in any group reveals this level. A group with null buttons
     * throws.
     */
    private fun hasButtonWithValue(level: Int): Boolean {
        getButtonGroups().forEach {
            if (it.buttons!!
                    .any { button ->
                        isButtonSelected(button)
                                && button.revealsGroups
                            .contains(level)
                    }
            ) return true
        }
        return false
    }

    abstract fun isButtonSelected(button: ListItemModel): Boolean

    /**
     * Because && binds tighter than ||, this is visible, or a group with a selected button, or
     * revealed by a selected button elsewhere. Button groups must have non-null buttons.
     */
    fun isComponentSelected(component: ModelBase): Boolean =
        component.isVisible()
                || component is ButtonsItemModel
                && component.buttons!!.any { isButtonSelected(it) }
                || hasButtonWithValue(component.level)

    open fun getLabel(context: Context) : String? { return null }
}
