/*
 * Tracks a three-part choice where the primary, secondary and tertiary entries each have a loaded
 * value and a current state value. applyMetaData moves the states by pid, isButtonSelected reads
 * them back for the buttons, and the save and delete lists compare the states against the loaded
 * values. Reading entriesToSave can restore the primary state, so it changes state as well as
 * reporting it.
 */
package com.dordevan.dlp.data.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.britezo.ovia.data.model.MetaData

/**
 * Section backed by a primary, a secondary and a tertiary metadata entry
 */
class MetaDataSection(
    sectionId: Int,
    sectionDetails: SectionDetails,
    components: List<ModelBase>,
    private val originalData: MetaData?,
    private val secondaryData: MetaData?,
    private val tertiaryData: MetaData?
) : LogSection(sectionId, sectionDetails, components) {

    // An original entry with source type 3 starts out unselected
    private val primaryState: MutableState<MetaData?> =
        mutableStateOf(if (originalData?.sourceType == 3) null else originalData)
    private val secondaryState: MutableState<MetaData?> = mutableStateOf(secondaryData)
    private val tertiaryState: MutableState<MetaData?> = mutableStateOf(tertiaryData)

    override fun refresh() {}

    override fun removeMetaData(metaData: MetaData) {}

    /**
     * Unknown pids are ignored. Choosing pid 97 clears the other two states; choosing pid 10
     * clears the tertiary state, and with value 0 also the secondary state.
     */
    override fun applyMetaData(metaData: MetaData) {
        metaData.pid.let {
            when (it) {
                97 -> {
                    tertiaryState.value = metaData
                    primaryState.value = null
                    secondaryState.value = null
                }

                10 -> {
                    primaryState.value = metaData
                    tertiaryState.value = null
                    if (metaData.value == 0) secondaryState.value = null
                }

                94 -> {
                    secondaryState.value = metaData
                }
            }
        }
    }

    /**
     * Only secondary and tertiary entries are deleted when their state was cleared; a cleared
     * primary is instead saved with value 0 by entriesToSave.
     */
    override val entriesToDelete: List<MetaData>
        get() = mutableListOf<MetaData>().apply {
            secondaryData?.let { if (secondaryState.value == null) add(it.toDelete()) }
            tertiaryData?.let { if (tertiaryState.value == null) add(it.toDelete()) }
        }

    override val entriesToSave: List<MetaData>
        get() = mutableListOf<MetaData>().apply {
            // An untouched source-type-3 entry is restored here, so it then equals the loaded
            // value and is not saved again; if a tertiary entry was chosen, the primary stays
            // cleared.
            if (primaryState.value == null && tertiaryState.value == null
                && originalData?.sourceType == 3
            ) {
                primaryState.value = originalData
            }
            // For example, a loaded primary cleared by choosing pid 97 is saved as a copy with the
            // same pid, subPid, timestamp and section but value 0.
            if (originalData != null && primaryState.value == null) {
                add(
                    MetaData.create(
                        originalData.pid,
                        originalData.subPid,
                        0,
                        timestamp = originalData.timestamp,
                        sectionId = originalData.sectionId
                    )
                )
            } else if (originalData != primaryState.value) {
                primaryState.value?.also(::add)
            }
            if (secondaryData != secondaryState.value) {
                secondaryState.value?.also(::add)
            }
            if (tertiaryData != tertiaryState.value) {
                tertiaryState.value?.also(::add)
            }
        }

    /**
     * Built anew on each read, in the order primary, tertiary, secondary.
     */
    override val currentEntries: SnapshotStateList<MetaData>
        get() = mutableStateListOf<MetaData>().apply {
            primaryState.value?.also(::add)
            tertiaryState.value?.also(::add)
            secondaryState.value?.also(::add)
        }

    override fun isButtonSelected(button: ListItemModel): Boolean {
        when (button.metadata.pid) {
            10 -> {
                // The value-0 button shows as selected only while no tertiary entry is chosen.
                if (button.metadata.value == 0 && primaryState.value?.value == 0 && tertiaryState.value == null) {
                    return true
                }
                if (button.metadata.value == 1 && primaryState.value?.value == 1) {
                    return true
                }
            }

            94 -> {
                if (secondaryState.value?.value == button.metadata.value) {
                    return true
                }
            }

            97 -> {
                // The value-3 button is selected whenever any tertiary entry is set, whatever its
                // value.
                if (button.metadata.value == 3 && tertiaryState.value != null) {
                    return true
                } else if (tertiaryState.value?.value == button.metadata.value) {
                    return true
                }
            }
        }
        return false
    }
}
