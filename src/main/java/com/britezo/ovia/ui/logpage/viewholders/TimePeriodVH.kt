/*
 * Edits a time period as start time, end time and duration in minutes, where -1 marks an unset
 * value. onClick routes taps to a clock dialog for start or end, a two-number picker for the
 * duration, save, or clear. Each picker callback writes one value, clears the other dependent
 * value while the container is visible, and lets normalizeDuration derive the third value. Save
 * validates the period, then hands the end and the duration, with a readable description, to the
 * model's first command and resets the model.
 */
package com.britezo.ovia.ui.logpage.viewholders

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.logpage.TimePeriodState
import app.menu.BaseViewHolder
import databinding.ViewTimePeriodBinding
import app.ui.errors.tintBackground
import logpage.model.ChangeRecord
import com.britezo.ovia.ui.dialogs.BrandedTimePickerDialog
import com.britezo.ovia.ui.dialogs.TwoNumberPickerFragment
import com.britezo.ovia.utils.ThemeUtils
import java.time.LocalTime
import java.time.temporal.ChronoField
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.britezo.pregnancy.R
import logpage.commands.IntegerFieldCommand
import time.AccessibilityChecks
import time.DateHelper
import logpage.rows.TimePeriodModel

class TimePeriodVH(rootView: View, private val fragmentManager: FragmentManager) :
    BaseViewHolder(rootView), View.OnClickListener, TwoNumberPickerFragment.OnNumbersSetListener {

    private val binding: ViewTimePeriodBinding

    private var defaultColorAttr: Int

    private lateinit var model: TimePeriodModel

    /**
     * Theme accent colour cached by bindModel for tinting in updateViews; it stays 0 until the
     * first bind.
     */
    private var accentDarkColor = 0

    /**
     * Set just before validateAndCommit moves focus to a picker showing an error. The matching
     * focus listener consumes the flag on that view's next focus change instead of opening the
     * picker again.
     */
    private var suppressEndFocusClick = false
    private var suppressTotalFocusClick = false

    init {
        binding = ViewTimePeriodBinding.bind(rootView)
        defaultColorAttr = ThemeUtils.getThemeColor(rootView.context, R.color.pickerDefaultColor)
        binding.startPicker.setOnClickListener(this)
        binding.endPicker.setOnClickListener(this)
        // A view that is focusable in touch mode only takes focus on the first tap; the focus
        // listeners in bindModel turn that focus into a click.
        binding.endPicker.isFocusableInTouchMode = true
        binding.totalPicker.isFocusableInTouchMode = true
        binding.totalPicker.setOnClickListener(this)
        binding.secondaryButton.setOnClickListener(this)
        binding.primaryButton.setOnClickListener(this)
    }

    /**
     * Builds a bit mask of which values are set (1 start, 2 end, 4 duration) and derives the
     * missing value only when exactly two are set. With all three set or fewer than two, nothing
     * changes. Results wrap around midnight using TimePeriodState.DAY_MINUTES.
     */
    private fun normalizeDuration() {
        val start = model.startMinutes
        val end = model.endMinutes
        val duration = model.totalMinutes
        var bits: Int = if (model.hasStart()) 1 else 0
        if (model.hasEnd()) {
            bits = bits or 2
        }
        if (duration != -1) {
            bits = bits or 4
        }
        when (bits) {
            // start and end are set: derive the duration
            3 -> {
                var total = end - start
                // Example: start 1380 and end 60 give -1320, so the period crosses midnight and
                // the total becomes 60 - 1380 + DAY_MINUTES.
                if (total < 0) {
                    total += TimePeriodState.DAY_MINUTES
                }
                model.totalMinutes = total
            }

            // start and duration are set: derive the end
            5 -> {
                var newEnd = start + duration
                // A late start plus a long duration can land past midnight, so the end is brought
                // back into the range of a single day; a start that falls before midnight is
                // wrapped the same way below.
                if (newEnd >= TimePeriodState.DAY_MINUTES) {
                    newEnd -= TimePeriodState.DAY_MINUTES
                }
                model.endMinutes = newEnd
            }

            // end and duration are set: derive the start
            6 -> {
                var newStart = end - duration
                if (newStart < 0) {
                    newStart += TimePeriodState.DAY_MINUTES
                }
                model.startMinutes = newStart
            }
        }
    }

    /**
     * Runs at the start of every click, so an earlier error and the message appended to it stop
     * showing; descriptions go back to the plain picker text.
     */
    private fun resetErrors() {
        binding.endPicker.error = null
        binding.totalPicker.error = null
        binding.endPicker.contentDescription = binding.endPicker.text
        binding.totalPicker.contentDescription = binding.totalPicker.text
    }

    private fun clearFocus() {
        binding.endPicker.clearFocus()
        binding.totalPicker.clearFocus()
    }

    private fun clearSelection() {
        model.reset()
        updateViews()
    }

    private fun commitDuration() {
        // Saving goes through the model's first command only if it is an IntegerFieldCommand;
        // otherwise nothing executes, but the selection is still cleared.
        val command = model.getCommand(0) as? IntegerFieldCommand
        command?.apply {
            setTaggedValue(
                model.endMinutes, model.totalMinutes,
                ChangeRecord.describe(
                    DateHelper.formatMinutesOfDay(itemView.context, model.startMinutes),
                    DateHelper.formatMinutesOfDay(itemView.context, model.endMinutes),
                    formatDurationDetailed(
                        itemView.resources, model.totalMinutes, true
                    )
                )
            )
            execute()
        }
        clearSelection()
    }

    private fun getStringRes(@StringRes stringRes: Int): String {
        return itemView.resources.getString(stringRes)
    }

    // clickType 1 edits the start time, 2 the end time
    private fun openTimeDialog(context: Context, clickType: Int) {
        // Opens at the current time of day unless the chosen field already has a value; for
        // example, 605 minutes opens at hour 10, minute 5.
        var initialMinutes = LocalTime.now().get(ChronoField.MINUTE_OF_DAY)
        val title: String
        if (clickType == 1) {
            title = getStringRes(R.string.start_time)
            if (model.hasStart()) {
                initialMinutes = model.startMinutes
            }
        } else {
            title = getStringRes(R.string.end_time)
            if (model.hasEnd()) {
                initialMinutes = model.endMinutes
            }
        }
        val timePicker = BrandedTimePickerDialog(
                null, title,
                BrandedTimePickerDialog.defaultStyle(context),
                initialMinutes / 60,
                initialMinutes % 60
            ) { hours: Int, minutes: Int ->
                val totalMinutes = hours * 60 + minutes
                if (clickType == 1) {
                    model.startMinutes = totalMinutes
                } else if (clickType == 2) {
                    model.endMinutes = totalMinutes
                }
                // Clearing the duration lets normalizeDuration derive it from start and end; with
                // all three values set, the mask would be 7 and nothing would be recalculated.
                if (model.isVisible) {
                    // automatically clear duration if it was displayed
                    model.totalMinutes = -1
                }
                normalizeDuration()
                updateViews()
            }
            .createDialog()
        timePicker.show(fragmentManager, "BrandedTimePickerDialog")
    }

    private fun showTimePicker() {
        val fragment = TwoNumberPickerFragment.Builder
            .defaultBuilder()
            .setTitle(getStringRes(R.string.duration))
            .setListener(this)
            .build()
        // Prefills the picker only when a duration is set; for example, 135 minutes shows 2 and
        // 15.
        val duration = model.totalMinutes
        if (duration != -1) {
            fragment.setInitialLeftVal(getHours(duration))
            fragment.setInitialRightVal(getMinutes(duration))
        }
        fragment.showDialog(fragmentManager)
    }

    private fun validateAndCommit() {
        // A zero duration is rejected before the window check and nothing is committed; the
        // suppress flag keeps the focus request from reopening the duration picker.
        if (model.totalMinutes == 0) {
            suppressTotalFocusClick = true
            val message = getStringRes(R.string.error_zero_duration)
            binding.totalPicker.contentDescription = binding.totalPicker.text.toString() + ", " + message
            // show error if the duration is 0
            binding.totalPicker.error = message
            binding.totalPicker.requestFocus()
            return
        }
        val end = model.endMinutes
        val state = model.state as TimePeriodState
        // When the state reports that the end and duration fall in its window, the error goes on
        // the end picker and nothing is committed; only a period that passes both checks is saved.
        if (state.isInWindow(end, model.totalMinutes)) {
            suppressEndFocusClick = true
            val message = getStringRes(R.string.error_time_period)
            binding.endPicker.contentDescription = binding.endPicker.text.toString() + ", " + message
            // show error if the end time is in window
            binding.endPicker.error = message
            binding.endPicker.requestFocus()
        } else {
            commitDuration()
        }
    }

    private fun updateViews() {
        binding.startPicker.text = DateHelper.formatMinutesOfDay(
            itemView.context, model.startMinutes
        )
        binding.endPicker.text = DateHelper.formatMinutesOfDay(
            itemView.context, model.endMinutes
        )
        binding.totalPicker.text = formatDurationText(itemView.resources, model.totalMinutes)
        binding.startPicker.tintBackground(defaultColorAttr, accentDarkColor, false)
        binding.endPicker.tintBackground(defaultColorAttr, accentDarkColor, false)
        binding.totalPicker.tintBackground(defaultColorAttr, accentDarkColor, false)
        binding.container.visibility = if (!model.isVisible) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Removes focus from the end and duration pickers after each redraw, so a later tap
        // focuses them anew and, through the focus listeners, opens the picker.
        clearFocus()
    }

    fun bindModel(model: TimePeriodModel) {
        this.model = model
        // Cached for updateViews, so it must be set before the updateViews call at the end of this
        // method.
        accentDarkColor = ThemeUtils.getThemeColor(itemView.context, model.colorAttrs.accentDarkColorAttr)
        val accentLightColor = ThemeUtils.getThemeColor(itemView.context, model.colorAttrs.accentLightColorAttr)
        binding.primaryButton.setTextColor(accentDarkColor)
        binding.primaryButton.rippleColor = ColorStateList.valueOf(accentLightColor)
        binding.secondaryButton.setTextColor(accentDarkColor)
        binding.secondaryButton.rippleColor = ColorStateList.valueOf(accentLightColor)
        // Reinstalled on every bind. With TalkBack off, gaining focus acts as a click, so one tap
        // opens the picker; a pending suppress flag is consumed instead, whether focus is gained
        // or lost.
        binding.endPicker.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (suppressEndFocusClick) {
                suppressEndFocusClick = false
            } else if (hasFocus && !AccessibilityChecks.isTalkBackEnabled(itemView.context)) {
                binding.endPicker.callOnClick()
            }
        }
        binding.totalPicker.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (suppressTotalFocusClick) {
                suppressTotalFocusClick = false
            } else if (hasFocus && !AccessibilityChecks.isTalkBackEnabled(itemView.context)) {
                binding.totalPicker.callOnClick()
            }
        }
        updateViews()
    }

    /**
     * Dispatches by view id, and any id that is not matched only drops focus. A tap before any
     * bind fails because model is lateinit.
     */
    override fun onClick(v: View) {
        resetErrors()
        val id = v.id
        if (id == R.id.start_picker) {
            openTimeDialog(v.context, 1)
        } else if (id == R.id.end_picker) {
            openTimeDialog(v.context, 2)
        } else if (id == R.id.total_picker) {
            showTimePicker()
        } else if (id == R.id.save_button) {
            validateAndCommit()
        } else if (id == R.id.clear_button) {
            clearSelection()
        } else {
            clearFocus()
        }
    }

    override fun onNumbersChosen(left: Int, right: Int) {
        // Example: 1 hour and 30 minutes stores 90. Clearing the end while visible lets
        // normalizeDuration derive the end from start plus duration.
        model.totalMinutes = toMinutes(left, right)
        if (model.isVisible) {
            // automatically clear end time if it was displayed
            model.endMinutes = -1
        }
        normalizeDuration()
        updateViews()
    }

    override fun bind(model: Any) {
        bindModel(model as TimePeriodModel)
    }

    companion object {
        val layoutRes: Int = R.layout.view_time_period

        @JvmStatic
        fun formatDurationText(resources: Resources, duration: Int): String {
            return formatDurationDetailed(resources, duration, false)
        }

        /**
         * Returns an empty string for an unset duration. The minutes plural always appears, and
         * the hours are placed in front when non-zero or in detailed form. For example, 135 gives
         * the hour text for 2 and then the minute text for 15, while 45 gives only minutes unless
         * detailed.
         */
        fun formatDurationDetailed(resources: Resources, duration: Int, detailed: Boolean): String {
            if (duration == -1) {
                return ""
            }

            val hours = getHours(duration)
            val minutes = getMinutes(duration)
            val pattern =
                if (detailed) R.plurals.minutes_detailed else R.plurals.minutes
            var result = resources.getQuantityString(
                pattern, minutes, minutes
            )
            if (hours > 0 || detailed) {
                val hoursPattern =
                    if (detailed) R.plurals.hours_detailed else R.plurals.hours
                result =
                    String.format(Locale.US, "%s %s", resources.getQuantityString(
                        hoursPattern, hours,
                        hours
                    ), result)
            }
            return result
        }

        /**
         * The TimeUnit conversion truncates, so 135 gives 2, and getMinutes gives the remaining
         * 15.
         */
        fun getHours(minutes: Int): Int {
            return TimeUnit.MINUTES.toHours(minutes.toLong()).toInt()
        }

        fun getMinutes(minutes: Int): Int {
            return minutes % 60
        }

        fun toMinutes(hours: Int, minutes: Int): Int {
            return hours * 60 + minutes
        }
    }
}
