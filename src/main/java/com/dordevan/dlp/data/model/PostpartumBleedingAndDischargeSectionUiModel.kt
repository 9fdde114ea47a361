/*
 * Holds Compose state for a postpartum bleeding-and-discharge log section: an amount, an odor,
 * clots and a multi-select list of colors. It turns these into one timed MetaData entry.
 * Selections come in through applyMetaData and go out through removeMetaData, each routed by the
 * value's enum type; other types are passed to DefaultSectionUiModel. A bleeding amount other than
 * NONE makes odor, clots and color required, and canSubmit, getLabel, hasContent and
 * formatTimeLabel all branch on that rule. isValidEntry stores a missing-fields error in
 * timeState.counter, which getLabel then expands into the names of the missing fields.
 */
package com.dordevan.dlp.data.model

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.pregnancy.R
import com.dordevan.dlp.data.repository.VaginalBleedingAmount
import com.dordevan.dlp.data.repository.VaginalBleedingColor
import com.dordevan.dlp.data.repository.VaginalClots
import com.dordevan.dlp.data.repository.VaginalOdor
import com.britezo.ovia.data.model.MetaData
import time.DateHelper
import com.squareup.phrase.Phrase
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class PostpartumBleedingAndDischargeSectionUiModel(
    sectionId: Int,
    sectionDetails: SectionDetails,
    components: List<ModelBase>,
    initialValues: List<MetaData>
) : DefaultSectionUiModel(sectionId, sectionDetails, components, initialValues) {
    /**
     * Each single-choice field is backed by mutableStateOf, so composables that read it recompose
     * when it changes.
     */
    var bleedingAmount: VaginalBleedingAmount? by mutableStateOf<VaginalBleedingAmount?>(null)
    var odor: VaginalOdor? by mutableStateOf<VaginalOdor?>(null)
    var clots: VaginalClots? by mutableStateOf<VaginalClots?>(null)

    /**
     * Colors can hold several selections. Adding the same color twice keeps both entries, and
     * remove drops only one of them.
     */
    private var bleedingColors = mutableStateListOf<VaginalBleedingColor>()

    /**
     * This is also true while the amount is still null, since only NONE returns false. An unset
     * amount therefore still counts the follow-up fields as required.
     */
    private fun hasBleedingAmount(): Boolean {
        return bleedingAmount != VaginalBleedingAmount.NONE
    }

    /**
     * Each single-value field is overwritten by the latest value. A color is appended instead.
     */
    override fun applyMetaData(metaData: MetaData) {
        when (val value = metaData.value) {
            is VaginalBleedingAmount -> {
                bleedingAmount = value
            }
            is VaginalOdor -> {
                odor = value
            }
            is VaginalClots -> {
                clots = value
            }
            is VaginalBleedingColor -> {
                bleedingColors.add(value)
            }
            else -> {
                super.applyMetaData(metaData)
            }
        }
    }

    /**
     * Like refresh, but it also resets the entry time to the current time.
     */
    override fun reset() {
        timeState.value = LocalTime.now()
        bleedingAmount = null
        odor = null
        clots = null
        bleedingColors.clear()
    }

    override fun refresh() {
        bleedingAmount = null
        odor = null
        clots = null
        bleedingColors.clear()
    }

    /**
     * Expects canSubmit() to hold. Otherwise bleedingAmount!!, or odor!! and clots!! when the
     * amount is not NONE, will throw.
     */
    override fun createMetaData(key: String?, date: LocalDate): MetaData? {
        val values = mutableMapOf<String, Any>(
            "amount" to bleedingAmount!!.value,
        )

        // When the amount is NONE, the entry holds only "amount", and odor, clots and colors are
        // not written.
        if (hasBleedingAmount()) {
          values["odor"] = odor!!.value
          values["clots"] = clots!!.value
          values["color"] = bleedingColors.map { it.value }
        }

        // The timestamp joins the given date with the chosen time, formatted as year-month-day
        // followed by 24-hour time with seconds.
        val data = MetaData.create(
            pid = 594,
            timestamp = date.atTime(timeState.value).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
            value = values,
            sectionId = sectionId,
            summaryString = key,
            timed = true
        )
        // The entry's value is a map, so no enum branch matches and applyMetaData passes it to the
        // superclass. reset then clears the selections.
        applyMetaData(data)
        reset()

        return data
    }

    override fun getLabel(context: Context): String {
        // The counter holds a string resource id, not a count.
        val resId = timeState.counter
        return if (resId == R.string.missingFieldsError) {
            val ids = mutableListOf(
                Pair(R.string.amountField, bleedingAmount?.value == null)
            )

            if (hasBleedingAmount()) {
                ids.add(Pair(R.string.odorField, odor?.value == null))
                ids.add(Pair(R.string.clotsField, clots?.value == null))
                ids.add(Pair(R.string.colorField, bleedingColors.toList().isEmpty()))
            }

            // Example: amount set but not NONE, odor chosen, clots unset and no color. The clots
            // and color field names are joined with ", " and put into the error's {field} slot.
            val fieldsString = ids.filter { it.second }.joinToString { context.getString(it.first) }

            Phrase.from(context, resId)
                    .put("field", fieldsString)
                    .format()
                    .toString()
        } else {
            context.getString(resId)
        }
    }

    override fun hasContent(): Boolean {
        // These follow-up values are used only when the amount is null, because any non-null
        // amount already makes hasContent true. The result is true when any of the four selections
        // is set.
        val hasValueForBleedingAmount = odor != null || clots != null || bleedingColors.any()

        return bleedingAmount != null || (hasBleedingAmount() && hasValueForBleedingAmount)
    }

    override fun isButtonSelected(button: ListItemModel): Boolean {
        val value = button.metadata.value
        return when (value) {
            is VaginalBleedingAmount -> {
                bleedingAmount == value
            }
            is VaginalOdor -> {
                odor == value
            }
            is VaginalClots -> {
                clots == value
            }
            is VaginalBleedingColor -> {
                bleedingColors.contains(value)
            }
            else -> {
                false
            }
        }
    }

    /**
     * A single-value field is cleared only if it still holds the removed value, so a newer
     * selection survives the removal of an older one.
     */
    override fun removeMetaData(metaData: MetaData) {
        when (val value = metaData.value) {
            is VaginalBleedingAmount -> {
                if (value == bleedingAmount) {
                   bleedingAmount = null
                }
            }
            is VaginalOdor -> {
                if (value == odor) {
                   odor = null
                }
            }
            is VaginalClots -> {
                if (value == clots) {
                   clots = null
                }
            }
            is VaginalBleedingColor -> {
                bleedingColors.remove(value)
            }
            else -> {
                super.removeMetaData(metaData)
            }
        }
    }

    override fun isValidEntry(date: LocalDate, currentTime: LocalTime): Boolean {
        // An empty section, or a complete one, is left to the superclass checks. Only a partly
        // filled section reports missing fields.
        return if (isEmpty() || canSubmit()) {
            super.isValidEntry(date, currentTime)
        } else {
            // This error makes getLabel list each missing field.
            timeState.counter = R.string.missingFieldsError
            false
        }
    }

    override fun formatTimeLabel(context: Context): String {
        if (!canSubmit()) {
            return ""
        }
        val time = DateHelper.formatLocalTime(context, timeState.value!!, true)
        // Example: an amount of NONE gives "time - amount text". Any other amount adds the odor,
        // clots and the comma-joined colors, each part separated by "; ".
        val values = mutableListOf(context.getString(bleedingAmount!!.text))

        if (hasBleedingAmount()) {
            values.add(context.getString(odor!!.text))
            values.add(context.getString(clots!!.text))
            values.add(bleedingColors.toList().joinToString { context.getString(it.text) })
        }

        return time + " - " + values.joinToString("; ") { if (it.isNotEmpty()) "$it" else "" }
    }

    /**
     * Requires a time and an amount. If the amount is not NONE, it also requires an odor, a clots
     * value and at least one color.
     */
    override fun canSubmit(): Boolean {
        val hasValuesIfNeeded = !hasBleedingAmount() || (odor != null && clots != null && bleedingColors.isNotEmpty())
        return timeState.value != null && bleedingAmount != null && hasValuesIfNeeded
    }
}
