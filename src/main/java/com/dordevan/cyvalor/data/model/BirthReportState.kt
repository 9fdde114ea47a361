/*
 * Holds the editable form state for a birth report: a snapshot list of baby entries that starts
 * with one blank entry, the delivery details, and the weight and height unit choices. The init
 * block fills the four dropdown lists for the weight and length pickers, so any lists passed in
 * for them are replaced. The unit fields decide between metric and imperial ranges. The expanded
 * flag is kept in Compose state, so UI that reads it recomposes when it changes.
 */
package com.dordevan.cyvalor.data.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.collections.immutable.PersistentList
import app.content.persistentListOf
import app.content.toPersistentList
import com.dordevan.branding.theme.views.DropdownItem
import com.britezo.ovia.model.enums.HeightPickerMode
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.dialogs.WeightPickerMode

internal class BirthReportState(
    val babyDetailsList : SnapshotStateList<BabyDetailsModel> = mutableStateListOf(BabyDetailsModel()),
    val deliveryDetails : DeliveryDetails = DeliveryDetails(),
    val weightUnits: Units,
    val heightUnits: Units,
    var weightPrimaryDropdownItems: PersistentList<DropdownItem> = persistentListOf(),
    var weightSecondaryDropdownItems: PersistentList<DropdownItem> = persistentListOf(),
    var lengthPrimaryDropdownItems: PersistentList<DropdownItem> = persistentListOf(),
    var lengthSecondaryDropdownItems: PersistentList<DropdownItem> = persistentListOf()
) {
    init {
        // The bounds come from the baby weight picker mode; metric fractional items step by 10
        // while imperial ones step by 1.
        with(WeightPickerMode.BABY) {
            weightPrimaryDropdownItems = createItems(
                if (isWeightMetric) startIntegerMetric else startIntegerImperial,
                if (isWeightMetric) endIntegerMetric else endIntegerImperial
            )
            weightSecondaryDropdownItems = createItems(
                startFractional,
                if (isWeightMetric) endFractionalMetric else endFractionalImperial,
                increment = if (isWeightMetric) 10 else 1
            )
        }
        // Only the length fractional list sets reverse, so only its labels carry a leading decimal
        // point.
        with(HeightPickerMode.CHILD) {
            lengthPrimaryDropdownItems = createItems(
                if (isHeightMetric) startIntegerMetric else startIntegerImperial,
                if (isHeightMetric) endIntegerMetric else endIntegerImperial
            )
            lengthSecondaryDropdownItems = createItems(
                startFractional,
                if (isHeightMetric) endFractionalMetric else endFractionalImperial,
                reverse = true
            )
        }
    }

    private val expanded = mutableStateOf(false)

    var isExpanded: Boolean
        get() = expanded.value
        set(value) { expanded.value = value }

    // When reverse is set, each label is prefixed with a decimal point.
    private fun createItems(
        start: Int,
        end: Int,
        increment: Int = 1,
        reverse: Boolean = false
    ): PersistentList<DropdownItem> {
        // Each item uses the same integer for its label and its value, and the items stay in
        // ascending order. A start above end gives an empty list, and a non-positive increment
        // makes step throw. For example, start 0, end 30 and increment 10 give 0, 10, 20, 30; with
        // reverse, 0 to 2 gives the labels ".0", ".1", ".2".
        return (start..end)
            .step(increment)
            .map { value ->
                val text = value.toString().let { text ->
                    if (reverse) ".$text" else text
                }
                DropdownItem(text, value)
            }
            .toPersistentList()
    }

    /**
     * This is true once the list holds two or more entries, so the default single-entry list gives
     * false.
     */
    val hasMultipleBabies: Boolean
        get() = babyDetailsList.size > 1

    val isHeightMetric: Boolean
        get() = heightUnits == Units.METRIC

    val isWeightMetric: Boolean
        get() = weightUnits == Units.METRIC

    internal companion object {
        const val MAX_BABIES = 8
    }
}
