/*
 * Shows a pregnancy calendar screen. It has a month calendar that marks days with data,
 * milestones, appointments and notes, plus week-number tiles. Above the lists sits a header with
 * the selected date and the weeks and days since pregnancy start. Two tabs list notes and logged
 * data for that date. Loading goes through CalendarViewModel: reloadEntries shows progress and
 * requests data, and handleState, fed by the view model's state flow, either applies day
 * decorators, fills both section adapters or reacts to a delete before switching to content. The
 * selected date, selected tab and multi-select action mode are shared state that calendar
 * callbacks, tab clicks and change listeners update before reloading. Creating and editing entries
 * leaves the screen through intents chosen by section id or FAB tag.
 */
package com.britezo.pregnancy.ui.fragment.calendar

import app.ui.errors.makeHeading
import analytics.Analytics
import android.animation.LayoutTransition
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.fadeIn
import app.ui.fadeOut
import app.util.calendarToLocalDate
import app.util.epochMillisToLocalDate
import app.util.isTodayOrPast
import app.util.toCalendar
import app.util.toEpochMillis
import calendar.decorators.SpansDecorator
import decorators.DaysSpanDecorator
import decorators.BottomReservedSpacingDecorator
import decorators.EmptyDateDecorator
import decorators.WeekNumberDecorator
import calendar.events.CalendarDateListener
import legend.LegendAdapter
import spans.IconSpan
import spans.BackgroundSpan
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.calendar.OviaCalendarView
import com.dordevan.calendar.span.AdjustBaselineSpan
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.data.model.TrackData
import com.dordevan.doctorappointment.ui.AppointmentActivity
import com.britezo.fonts.Font
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.InfoDialog
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListenerAdapter
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.logpage.LogPageFragment
import com.britezo.ovia.ui.logpage.LogPageChangesListener
import com.britezo.ovia.ui.utils.ContentStateToggle
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.ui.view.fab.actions.FabAction
import com.britezo.ovia.ui.view.fab.actions.FabActionsView
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppComponent
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.model.CalendarEntryData
import com.britezo.pregnancy.model.TrackDataMultipleDelete
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity
import com.dordevan.pregnancy.ui.fragment.calendar.CalendarDataResult
import com.dordevan.pregnancy.ui.fragment.calendar.CalendarLoadResult
import com.dordevan.pregnancy.ui.fragment.calendar.CalendarNotesSectionAdapter
import com.dordevan.pregnancy.ui.fragment.calendar.CalendarViewModel
import com.dordevan.pregnancy.ui.fragment.calendar.DeleteDataResult
import com.dordevan.pregnancy.ui.fragment.calendar.dueDate
import com.dordevan.pregnancy.ui.fragment.calendar.pregnancyStartDate
import com.dordevan.pregnancy.ui.fragment.calendar.PopUpAdHandler
import com.dordevan.pregnancy.ui.fragment.calendar.WeeksPregnantLabelDecorator
import notes.NotesChangesListener
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.squareup.phrase.Phrase
import databinding.FragmentCalendarBinding
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import calendar.timeline.CalendarSectionAdapter
import app.menu.UiUtils
import snackbar.ErrorSnackbar
import timber.log.Timber
import utils.DateFormatUtils
import utils.daysTo
import com.britezo.ovia.data.network.RestError
import labels.WeekNumberSpan

/**
 * Acts as listener for the calendar view, the FAB menu, the tabs, log-page and notes changes, the
 * empty-content retry action and the contextual action mode, so most behaviour arrives through the
 * overrides below rather than direct calls.
 */
class CalendarFragment : BaseOviaFragment(), PopUpAdHandler, CalendarDateListener,
    FabActionsView.OnFabActionClickListener, FabActionsView.OnMainFabClickListener,
    TabLayout.OnTabSelectedListener, LogPageChangesListener,
    EmptyContentHolderView.OnInitActionsListener, ActionMode.Callback,
    NotesChangesListener {
    /**
     * Assigned in onCreate from the application component; it must be set before loadStartDate and
     * before onViewCreated reads startWeekOn.
     */
    lateinit var config: AppConfig
    private lateinit var entryDataAdapter: CalendarNotesSectionAdapter
    private lateinit var logDataAdapter: CalendarSectionAdapter
    private lateinit var fabActions: FabActionsView
    private lateinit var toggle: ContentStateToggle
    private val viewModel: CalendarViewModel by viewModels()
    /**
     * Week-number tile decorators, built once by buildWeekTiles and reused on every later
     * applyDecorators call while non-empty.
     */
    private val dayItems = mutableListOf<WeekNumberDecorator>()
    /**
     * Maps the epoch millis of each day's start to a pair of week index and day-in-week index (0
     * to 6), filled with dayItems and handed to WeeksPregnantLabelDecorator for content
     * descriptions.
     */
    private val dayPositions = mutableMapOf<Long, Pair<Int, Int>>()

    /**
     * Pregnancy start from config, refreshed by loadStartDate; while null the header shows no
     * weeks/days text.
     */
    private var startDate: LocalDate? = null
    /**
     * The date whose data is requested by reloadEntries; onViewCreated may replace it from the
     * "current_date" argument before the calendar is set up.
     */
    private var selectedDate: LocalDate = LocalDate.now()
    private var actionMode: ActionMode? = null
    /**
     * Entries picked in action mode, each paired with the Int the adapter passed alongside it;
     * openEntryEditor later treats that Int as the section id when editing. Matching uses Pair
     * equality, so removal only succeeds for an equal pair.
     */
    private val selectedEntries = ArrayList<Pair<Int, CalendarEntryData>>()

    private var _binding: FragmentCalendarBinding? = null
    /**
     * Tab index to show once content arrives: 0 is the notes list and 1 is the data grid, matching
     * the addTab order and showTab.
     */
    private var selectedTab = 0

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding
        get() = _binding!!

    /**
     * Opens the log page for the tapped data section on the calendar's current selected date.
     */
    private val onLogDataSectionClick = object : (Int) -> Unit {
        override fun invoke(id: Int) {
            Analytics.logEvent("CalSummaryLogDataTapped", "sectionID", id.toString())
            val bundle = LogPageFragment.createArgs(binding.calendarView.selectedCalendarDate, id)
            BaseFragmentHolderActivity.startWithFragment(activity, "PregnancyLogPageFragment", bundle)
        }
    }

    /**
     * In action mode a tap toggles selection instead of opening the entry. Outside it, the tap
     * logs an analytics action for the known section ids and opens the editor; a null entry means
     * a new entry is created for that section.
     */
    private val onNotesSectionClick = object : (Int, CalendarEntryData?) -> Unit {
        override fun invoke(id: Int, entry: CalendarEntryData?) {
            if (actionMode != null && entry != null) {
                val target = Pair(id, entry)
                if (entry.isSelected) {
                    entry.isSelected = false
                    selectedEntries.remove(target)
                } else {
                    entry.isSelected = true
                    selectedEntries.add(target)
                }
                // An empty selection ends the mode; otherwise invalidate re-runs
                // onPrepareActionMode so the edit item's visibility follows the new count.
                if (selectedEntries.size == 0) {
                    actionMode?.finish()
                } else {
                    actionMode?.invalidate()
                }
                // The whole list is redrawn so each row picks up its new isSelected flag.
                entryDataAdapter.notifyDataSetChanged()
            } else {
                when (id) {
                    501 -> Analytics.logAction("CalSummaryLaunchNoteTapped")
                    502 -> Analytics.logAction("CalSummaryLaunchMilestoneTapped")
                    529 -> Analytics.logAction("CalSummaryLaunchApptTapped")
                }
                openEntryEditor(id, entry)
            }
        }
    }

    /**
     * Starts or extends multi-select. Returns true only when the entry was newly added, so a long
     * press on an already selected entry is not consumed.
     */
    private val onNotesEntryLongClick = object : (Int, CalendarEntryData) -> Boolean {
        override fun invoke(position: Int, entry: CalendarEntryData): Boolean {
            val target = Pair(position, entry)
            return if (!selectedEntries.contains(target)) {
                selectedEntries.add(target)
                entry.isSelected = true
                if (actionMode == null) {
                    // startActionMode calls onCreateActionMode, which also stores the mode; the
                    // assignment here keeps the field set from this side too.
                    actionMode = requireActivity().startActionMode(this@CalendarFragment)
                }
                actionMode?.invalidate()
                entryDataAdapter.notifyDataSetChanged()
                true
            } else {
                false
            }
        }
    }

    /**
     * Registered in onResume for the "pop_up_ad_ready" local broadcast and removed in onPause, so
     * it only reacts while the fragment is resumed.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            returnToCalendarTab()
        }
    }

    /**
     * Only Health Connect data counts here; a null date has none.
     */
    private fun hasEntriesOn(date: LocalDate?): Boolean {
        if (date == null) return false
        return viewModel.hasHealthConnectData(date)
    }

    /**
     * The message is set only on entering the error state, so repeated errors do not rebuild it.
     */
    private fun showError() {
        if (toggle.state != ProgressShowToggle.State.ERROR) {
            toggle.setErrorMessage(NetworkUtils.getGeneralizedErrorMessage(requireContext()))
            toggle.state = ProgressShowToggle.State.ERROR
        }
    }

    /**
     * Pushes the date into both section adapters so they show that day's sections.
     */
    private fun updateForDate(selectedDate: LocalDate) {
        entryDataAdapter.setSelectedDate(selectedDate)
        logDataAdapter.setSelectedDate(selectedDate)
        // The Google Fit info stays visible unless the targeting flag is set and the selected date
        // has no Health Connect data.
        binding.healthConnectInfo.visibility =
            if (AdInfoPresenter.getInstance().getAdManagerInfo().containsSpecificTargetData("c6", "3") &&
                !hasEntriesOn(selectedDate)
            ) View.GONE else View.VISIBLE
    }

    /**
     * Text and description are cleared only after the fade ends, so the old value stays visible
     * while it fades. Restoring the date title's accessibility undoes the NO set in updateHeader,
     * where the date was folded into this view's description.
     */
    private fun fadeOutWeeksDays() {
        fadeOut(
            binding.weeksDays, false, onEnd = {
                binding.weeksDays.text = ""
                binding.weeksDays.contentDescription = ""
                binding.dateTitle.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
            })
    }

    /**
     * Builds one span decorator per kind of mark whose day set is non-null. A kind whose drawable
     * fails to load is skipped rather than failing. Data days get a background bar in the "on"
     * colour, drawn over the "off" bar that applyDecorators adds to every day. Icon kinds each get
     * a different second IconSpan argument.
     */
    private fun buildDecorators(
        context: Context,
        textSize: Int,
        dataDays: Set<CalendarDay>?,
        milestoneDays: Set<CalendarDay>?,
        doctorDays: Set<CalendarDay>?,
        notesDays: Set<CalendarDay>?
    ): List<DayViewDecorator> {
        val decorators: MutableList<DayViewDecorator> = ArrayList()
        val dataDotColor = ThemeUtils.getColorFromAttr(
            requireActivity(),
            R.attr.colorCalendarDataBarOn
        )
        val milestonesDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.ic_milestones
        )
        val doctorDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.ic_doctor
        )
        val notesDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.ic_notes
        )
        if (dataDays != null) {
            decorators.add(
                DaysSpanDecorator(
                    dataDays,
                    BackgroundSpan(
                        dataDotColor,
                        textSize,
                        binding.calendarView.tileHeight
                    )
                )
            )
        }
        if (milestoneDays != null && milestonesDrawable != null) {
            decorators.add(
                DaysSpanDecorator(
                    milestoneDays,
                    IconSpan(milestonesDrawable, 0)
                )
            )
        }
        if (doctorDays != null && doctorDrawable != null) {
            decorators.add(
                DaysSpanDecorator(
                    doctorDays,
                    IconSpan(doctorDrawable, 1)
                )
            )
        }
        if (notesDays != null && notesDrawable != null) {
            decorators.add(
                DaysSpanDecorator(
                    notesDays,
                    IconSpan(notesDrawable, 2)
                )
            )
        }
        return decorators
    }

    /**
     * Returns an empty string when there is no start date or the date is before it. Otherwise it
     * formats the span from start to date with DateFormatUtils and lowercases it in the default
     * locale.
     */
    private fun getWeeksDaysText(date: LocalDate): String {
        if (startDate != null && !date.isBefore(startDate)) {
            var weeksDays = DateFormatUtils.getDaysWeeks(
                startDate!!.atStartOfDay(),
                date.atStartOfDay(),
                "%d %s, %d %s",
                resources
            )
            weeksDays = weeksDays.lowercase(Locale.getDefault())
            return weeksDays
        }
        return ""
    }

    /**
     * Builds the tiles only on the first call, or when either cache is empty. Each week index i
     * gets a tile labelled i at the week's first day and seven dayPositions entries. Example: if
     * daysTo gives 280 days, weeksCount is 280 / 7 = 40, the loop runs 0..40 and creates 41 tiles
     * and 287 positions. With no due date, 0..42 gives 43 tiles. A negative count (due date before
     * start) or a null start adds nothing.
     */
    private fun buildWeekTiles(color: Int, textSize: Float): List<WeekNumberDecorator> {
        if (dayItems.isEmpty() || dayPositions.isEmpty()) {
            val profile = config
            val pregnancyStart = profile.pregnancyStartDate
            var tempDate = pregnancyStart
            val typeface = Font.SEMI_BOLD.get(requireContext())
            if (pregnancyStart != null) {
                val dueDateTime = profile.dueDate
                // Without a due date, 42 weeks are shown
                val weeksCount =
                    if (dueDateTime != null) pregnancyStart.atStartOfDay().daysTo(
                        dueDateTime
                    ) / 7 else 42
                if (weeksCount >= 0) {
                    for (i in 0..weeksCount) {
                        val tile = WeekNumberSpan(typeface!!, color, textSize, i.toString())
                        dayItems.add(
                            WeekNumberDecorator(
                                tempDate!!,
                                tile
                            )
                        )
                        for (j in 0..6) {
                            // tempDate advances one day per inner step, so consecutive weeks
                            // continue without gaps from the previous week's last day.
                            dayPositions[tempDate!!.atStartOfDay().toEpochMillis()] = Pair(i, j)
                            tempDate = tempDate.plusDays(1)
                        }
                    }
                }
            }
        }
        return dayItems
    }

    /**
     * Runs only when leaving another state. If the tab bar already shows selectedTab, selecting it
     * again would not fire onTabSelected, so showTab is called directly; otherwise selecting the
     * tab fires onTabSelected, which calls showTab.
     */
    private fun showContent() {
        if (toggle.state != ProgressShowToggle.State.CONTENT) {
            val currentTab = binding.tabs.selectedTabPosition
            if (currentTab == selectedTab) {
                showTab(selectedTab)
            } else {
                binding.tabs.getTabAt(selectedTab)?.select()
            }
            // The info view returns here unless the same targeting check used in updateForDate
            // matches; showProgress hid it.
            if (!AdInfoPresenter.getInstance().getAdManagerInfo().containsSpecificTargetData("c6", "3")) {
                binding.healthConnectInfo.setVisibility(View.VISIBLE)
            }
            toggle.state = ProgressShowToggle.State.CONTENT
        }
    }

    /**
     * Does nothing without a view, since showProgress and the binding need one. The result comes
     * back asynchronously through the state flow into handleState.
     */
    private fun reloadEntries() {
        if (view == null) return
        showProgress()
        viewModel.getCalendarData(requireContext(), selectedDate)
    }

    /**
     * Every ContentState ends in showContent, whichever result it carries. Day marks and section
     * lists arrive as separate results, so one can update without the other.
     */
    private fun handleState(state: ScreenState) {
        when (state) {
            is ScreenState.ErrorState -> showError()
            ScreenState.LoadingState -> showProgress()
            is ScreenState.ContentState -> {
                when (val data = state.type) {
                    is CalendarDataResult -> {
                        val marks = data.info
                        applyDecorators(
                            marks.daysWithData,
                            marks.daysWithMilestones,
                            marks.daysWithAppointments,
                            marks.daysWithNotes
                        )
                    }
                    is CalendarLoadResult -> {
                        // The pair's first list feeds the notes adapter and the second the data
                        // adapter.
                        val entries = data.sections
                        entryDataAdapter.setSections(entries.first)
                        logDataAdapter.setSections(entries.second)
                        // Uses the calendar's own selection, which can be null after
                        // onTodayStateChanged clears it; in that case the adapters keep their
                        // previous date.
                        val date = binding.calendarView.getSelectedDate()?.date
                        if (date != null) {
                            updateForDate(date)
                        }
                        returnToCalendarTab()
                    }
                    is DeleteDataResult -> {
                        val result = data.result
                        // A Pair of success and error values. Success with no error reloads the
                        // calendar, an error shows a snackbar, and both null changes nothing but
                        // the content state.
                        if (result.first != null && result.second == null) {
                            reloadEntries()
                        } else if (result.second != null) {
                            ErrorSnackbar.make(
                                requireView(),
                                result.second as RestError,
                                -1
                            ).show()
                        }
                    }
                    else -> {}
                }
                showContent()
            }
            else -> {}
        }
    }

    /**
     * Returns without a selected calendar date. Ids 501 and 502 go to AddEntryDelegateActivity and
     * 529 to AppointmentActivity. With an entry, the entry is opened for editing; without one, a
     * new entry starts on the selected date. New notes and milestones use the current time of day,
     * and new appointments use 10:00. Any other id only logs a warning.
     */
    private fun openEntryEditor(id: Int, entry: CalendarEntryData?) {
        val selectedDate = binding.calendarView.getSelectedDate()
        val date = selectedDate?.date ?: return
        val intent: Intent?
        val activityToLaunchId = id
        when (activityToLaunchId) {
            501, 502 -> if (entry != null) {
                val data: TrackData = entry.originalValue
                intent = AddEntryDelegateActivity.createTrackDataIntent(
                    requireActivity(),
                    data.type,
                    data.subtype,
                    data
                )
            } else {
                val calendarDateTime: ZonedDateTime =
                    ZonedDateTime.of(date, LocalTime.now(), ZoneId.systemDefault())
                intent = AddEntryDelegateActivity.createIntent(
                    requireActivity(),
                    activityToLaunchId,
                    time = calendarDateTime.toLocalDateTime()
                )
            }
            529 -> if (entry != null) {
                intent = AppointmentActivity.createIntent(
                    activity, entry.originalValue as Appointment,
                    true
                )
            } else {
                intent = AppointmentActivity.createIntent(
                    activity,
                    Appointment(date.atTime(10, 0)),
                    false
                )
            }
            else -> {
                Timber.w("Section $activityToLaunchId not handled")
                intent = null
            }
        }
        if (intent != null) {
            activity?.startActivity(intent)
        }
    }

    /**
     * Applies the base decorators and week tiles with no day marks, which is the initial look
     * before data loads.
     */
    private fun clearDecorators() {
        applyDecorators(null, null, null, null)
    }

    /**
     * Rebuilds all decorators from scratch. Order matters: the empty-date and spacing decorators
     * come first, then a base "off" bar for every day, then the per-kind marks, then week tiles.
     * Returns early when detached, since colours and sizes need an activity context. Null sets
     * mean that kind has no marks and no content-description label.
     */
    private fun applyDecorators(
        dataDays: Set<CalendarDay>?,
        milestoneDays: Set<CalendarDay>?,
        doctorDays: Set<CalendarDay>?,
        notesDays: Set<CalendarDay>?
    ) {
        val context = activity ?: return
        binding.calendarView.removeDecorators()
        // Text size for the week-number tiles in pixels, from 10sp.
        val weekDaysFont = UiUtils.spToPx(context, 10f)
        // 4dp in pixels, used as the size argument of every BackgroundSpan, including the data
        // marks from buildDecorators.
        val textSize = UiUtils.dpToPx(context, 4f)
        val todayColor = ContextCompat.getColor(
            context,
            R.color.plum_100
        )
        val dataDotColor = ThemeUtils.getColorFromAttr(
            context,
            R.attr.colorCalendarDataBarOff
        )

        binding.calendarView.addDecorator(EmptyDateDecorator(context))
        binding.calendarView.addDecorator(BottomReservedSpacingDecorator())
        binding.calendarView.addDecorator(
            SpansDecorator(
                AdjustBaselineSpan(0.5f),
                BackgroundSpan(dataDotColor, textSize, binding.calendarView.tileHeight)
            )
        )
        binding.calendarView.addDecorators(
            buildDecorators(
                context,
                textSize,
                dataDays,
                milestoneDays,
                doctorDays,
                notesDays
            )
        )
        binding.calendarView.addDecorators(buildWeekTiles(todayColor, weekDaysFont))
        // Each day's content description is built from which mark sets contain it and from
        // dayPositions for the weeks-pregnant part.
        binding.calendarView.setDayFormatterContentDescription(
            WeeksPregnantLabelDecorator(
                resources,
                listOf(
                    Pair(dataDays, R.string.data),
                    Pair(milestoneDays, R.string.milestone),
                    Pair(doctorDays, R.string.doctor_appointment),
                    Pair(notesDays, R.string.note)
                ),
                dayPositions
            )
        )
    }

    /**
     * Enables the main FAB only with a selected date; the health and milestone actions also depend
     * on isTodayOrPast. The title uses the "MMMM d" pattern. The weeks/days line shows only on or
     * after startDate, and its description joins title and line so a screen reader reads them
     * once.
     */
    private fun updateHeader() {
        val date = binding.calendarView.getSelectedDate()?.date
        fabActions.getMainFab().isEnabled = date != null
        fabActions.setActionEnabled(getString(R.string.track_health), date.isTodayOrPast())
        fabActions.setActionEnabled(getString(R.string.add_a_milestone), date.isTodayOrPast())
        if (date != null) {
            binding.dateTitle.text = "${date.format(DateTimeFormatter.ofPattern("MMMM d"))}"
            // Set to NO because weeksDays' description already contains the title;
            // fadeOutWeeksDays sets it back to YES.
            binding.dateTitle.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
            if (startDate != null && !date.isBefore(startDate)) {
                binding.weeksDays.text = getWeeksDaysText(date)
                binding.weeksDays.contentDescription =
                    "${binding.dateTitle.text}, ${binding.weeksDays.text}"
                fadeIn(binding.weeksDays)
            } else {
                fadeOutWeeksDays()
            }
        } else {
            binding.dateTitle.setText(R.string.please_select_day)
            fadeOutWeeksDays()
        }
    }

    /**
     * Matches the tag against the same strings used as FabAction labels in onViewCreated, so
     * renaming one string changes both. Returns without a selected date. Notes use id 501, and
     * milestones and bump photos use 502, the bump photo with an extra argument of 1. An unmatched
     * tag throws.
     */
    override fun onFabActionClick(fabAction: FloatingActionButton, tag: String) {
        val selectedDate = binding.calendarView.getSelectedDate()
        val selected = selectedDate?.date ?: return
        val intent: Intent
        if (tag == getString(R.string.track_health)) {
            val bundle = LogPageFragment.createArgs(selected.toCalendar(), -1)
            Analytics.logEvent("PlusButtonHealthTrackingTapped", "source", "calendar")
            intent = BaseFragmentHolderActivity.createIntent(
                activity,
                "PregnancyLogPageFragment",
                bundle
            )
        } else if (tag == getString(R.string.write_a_note)) {
            val selectedDateTime =
                ZonedDateTime.of(selected, LocalTime.now(), ZoneId.systemDefault())
            Analytics.logEvent("PlusButtonNotePhotoTapped", "source", "calendar")
            intent = AddEntryDelegateActivity.createIntent(
                requireActivity(),
                501,
                time = selectedDateTime.toLocalDateTime()
            )
        } else if (tag == getString(R.string.add_a_milestone)) {
            val selectedDateTime =
                ZonedDateTime.of(selected, LocalTime.now(), ZoneId.systemDefault())
            Analytics.logEvent("PlusButtonMilestoneTapped", "source", "calendar")
            intent = AddEntryDelegateActivity.createIntent(
                requireActivity(),
                502,
                time = selectedDateTime.toLocalDateTime()
            )
        } else if (tag == getString(R.string.appointment_fab_action)) {
            Analytics.logEvent("PlusButtonDATapped", "source", "calendar")
            intent = AppointmentActivity.createIntent(
                activity,
                Appointment(selected.atTime(10, 0)),
                false
            )
        } else if (tag == getString(R.string.add_bump_photo)) {
            val selectedDateTime =
                ZonedDateTime.of(selected, LocalTime.now(), ZoneId.systemDefault())
            Analytics.logEvent("PlusButtonBumpTrackerTapped", "source", "calendar")
            intent = AddEntryDelegateActivity.createIntent(
                requireActivity(),
                502,
                1,
                selectedDateTime.toLocalDateTime()
            )
        } else {
            throw IllegalArgumentException("date value can't be equal to null")
        }
        startActivity(intent)
    }

    /**
     * Requires the fragment to be visible and its state not yet saved, which guards the fragment
     * manager handed to showPopUpAd.
     */
    private fun canShowPopUpAd(): Boolean {
        return isVisible && !isStateSaved
    }

    /**
     * Config and start date are loaded here, before any view exists, because onViewCreated and
     * buildWeekTiles read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        config = (PregnancyApplication.getApplication().generatedComponent() as AppComponent).preferences()
        loadStartDate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.setTitle(R.string.calendar)
        _binding = FragmentCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onMainFabClick(fab: FloatingActionButton, fabOpen: Boolean) {
        if (fabOpen) {
            Analytics.logAction("CalendarPlusTapped")
        }
    }

    /**
     * Setup order matters. Base decorators and the legend come first. Arguments then set the tab
     * and date, and the progress toggle is created before any state can arrive. Adapters and tabs
     * are set up before the state collector starts, and the calendar is configured last.
     * updateHeader and reloadEntries then run against the configured view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.weeksDays.makeHeading()
        binding.calendarView.setWeekStartDay(StartWeekOn.Companion.fromInt(config.startWeekOn).day)
        binding.calendarView.applyWeekStartDay()
        //Clean all decorators
        clearDecorators()

        // root layout transition
        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        view.findViewById<RelativeLayout>(R.id.calendar_wrapper).layoutTransition = transition

        // Legend view creation
        val legendList = view.findViewById<RecyclerView>(R.id.calendar_legend)
        legendList.adapter = LegendAdapter(buildLegendItems())

        // Procedure for render view and set data range
        val bundle = arguments
        // Any arguments, which newInstance always supplies, make the data tab the initial one;
        // without arguments the notes tab is used.
        if (bundle != null) {
            selectedTab = 1
            if (bundle.containsKey("current_date")) {
                val timestamp = bundle.getLong(
                    "current_date",
                    Instant.now().toEpochMilli()
                )
                // Converted in the system zone, so the millis from createArguments become the
                // local calendar date.
                selectedDate = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault())
                    .toLocalDate()
            }
        }

        // Starts in PROGRESS, so the showProgress inside the first reloadEntries is a no-op.
        toggle = ContentStateToggle(
            activity,
            view,
            R.id.user_data_container,
            ProgressShowToggle.State.PROGRESS
        )
        toggle.setHiddenVisibility(View.GONE)
        toggle.setInitActionsListener(this)
        fabActions = FabActionsView.Builder(requireActivity())
            .addAction(FabAction(
                getString(R.string.appointment_fab_action),
                R.drawable.ic_doctor_appointment
            ))
            .addAction(FabAction(
                getString(R.string.add_a_milestone),
                R.drawable.ic_milestone
            ))
            .addAction(FabAction(
                getString(R.string.write_a_note),
                R.drawable.ic_note
            ))
            .addAction(FabAction(
                getString(R.string.track_health),
                R.drawable.ic_add
            ))
            .addAction(FabAction(
                getString(R.string.add_bump_photo),
                R.drawable.ic_bump
            ))
            .setAnchorId(R.id.nested_scroll)
            .setOnFabActionClickListener(this)
            .setOnMainFabClickListener(this)
            .build(view.findViewById<View>(R.id.coordinator) as CoordinatorLayout)
        fabActions.getMainFab().accessibilityTraversalBefore = R.id.nested_scroll
        binding.healthConnectInfo.setOnClickListener { e: View -> showGoogleFitInfo(e) }

        // Setup adapters
        entryDataAdapter = CalendarNotesSectionAdapter(onNotesSectionClick, onNotesEntryLongClick)
        binding.notesList.isNestedScrollingEnabled = false
        binding.notesList.layoutManager = LinearLayoutManager(requireContext())
        binding.notesList.adapter = entryDataAdapter
        logDataAdapter = CalendarSectionAdapter(onLogDataSectionClick)
        binding.logDataList.isNestedScrollingEnabled = false
        binding.logDataList.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.logDataList.adapter = logDataAdapter

        // Setup TabView
        with(binding.tabs) {
            // The tab listener is attached after addTab selects the data tab, so that initial
            // selection fires no onTabSelected.
            addTab(newTab().setText(R.string.notes), false)
            addTab(newTab().setText(R.string.data), true)
            addOnTabSelectedListener(this@CalendarFragment)
        }
        lifecycleScope.launch {
            // Collection restarts whenever the view lifecycle reaches CREATED, and each emitted
            // state goes through handleState.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect { state ->
                    handleState(state)
                }
            }
        }

        // Setup CalendarView
        with(binding.calendarView) {
            setCurrentDate(this@CalendarFragment.selectedDate)
            setSelectedDate(this@CalendarFragment.selectedDate)
            setWeekDayTextAppearance(R.style.MainCalendarViewWeekdayTitleTextAppearance)
            setWeekDayBackgroundColor(R.color.white)
            setDateTextAppearance(R.style.MainCalendarViewDayTextAppearance)
            setArrowsColor(ThemeUtils.getColorFromAttr(context, R.attr.colorMainCalendarArrows))
            setHeaderTextAppearance(R.style.MainCalendarViewHeaderTextAppearance)
            setHeaderBackgroundColor(ThemeUtils.getColorFromAttr(context, R.attr.colorTopBarBackground))
            setOnTitleClickListener { titleView -> showDatePicker(this, titleView) }
            calendarInteractionListener = this@CalendarFragment
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        updateHeader()
        reloadEntries()
    }

    /**
     * Builds an info dialog whose three buttons pair a label with a link made of the deeplink
     * prefix plus a fixed path.
     */
    private fun showGoogleFitInfo(@Suppress("UNUSED_PARAMETER") v: View) {
        val deepLinkPrefix = getString(R.string.deeplink_prefix)
        Analytics.logAction("InfoButtonPopup")
        InfoDialog.Builder(
            title = R.string.connect_google_fit_to_ovia,
            description = SpannableString(getString(R.string.connect_google_fit_pop_over_text)),
            isDescriptionClickable = true,
            buttons = listOf(
                Pair(getString(R.string.check_out_these_faqs), deepLinkPrefix + "support-faq"),
                Pair(getString(R.string.reach_out_to_support), deepLinkPrefix + "support"),
                Pair(getString(R.string.devices_and_apps_quotes), deepLinkPrefix + "devices")
            ),
            descriptionImage = R.layout.dialog_branded_info
        ).build().show(childFragmentManager, "GoogleFitInfoDialog")
    }

    override fun getScreenName(): String {
        return "CalendarFragment"
    }

    /**
     * Stores the mode and tints the delete and edit icons with the theme's colorPinkRed attribute.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.calendar_actions, menu)
        actionMode = mode
        val iconColor = ThemeUtils.getColorFromAttr(requireActivity(), R.attr.colorPinkRed)
        menu.findItem(R.id.delete_entry).icon?.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        menu.findItem(R.id.edit_entry).icon?.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        return true
    }

    /**
     * Runs on every finish() call in this class and clears the selection list and the adapter's
     * selection marks.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        selectedEntries.clear()
        entryDataAdapter.clearSelection()
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.edit_entry -> {
                // The first selection is read before finish(), because finishing clears
                // selectedEntries through onDestroyActionMode. Edit is only visible with exactly
                // one selection.
                val entry = selectedEntries[0]
                val sectionId = entry.first
                val calendarEntry = entry.second
                actionMode?.finish()
                openEntryEditor(sectionId, calendarEntry)
                true
            }
            // Asks for confirmation with a plural word for the selection count; the delete itself
            // happens in onPositiveClick.
            R.id.delete_entry -> {
                OviaAlertDialog.Builder().setMessage(
                    Phrase.from(
                        resources,
                        R.string.delete_entries_dialog
                    ).put(
                        "entry",
                        resources.getQuantityString(R.plurals.entry, selectedEntries.size)
                    ).format().toString()
                ).setPositiveLabel(getString(R.string.delete_confirm))
                    .setNegativeLabel(getString(R.string.cancel)).setListener(object :
                        OnAlertDialogClickListenerAdapter() {
                        override fun onPositiveClick() {
                            // The track data is copied out before actionMode.finish(), which
                            // empties selectedEntries. The delete result later reaches handleState
                            // as a DeleteDataResult.
                            val data = ArrayList<TrackData>()
                            for (pair in selectedEntries) {
                                data.add(pair.second.originalValue)
                            }
                            showProgress()
                            viewModel.deleteData(TrackDataMultipleDelete(data))
                            actionMode?.finish()
                        }
                    }).build().showSafely(childFragmentManager)
                true
            }
            else -> false
        }
    }

    /**
     * Runs after each invalidate(), keeping edit available only for a single selection.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.findItem(R.id.edit_entry).setVisible(selectedEntries.size == 1)
        return true
    }

    private fun showDatePicker(calendar: OviaCalendarView, @Suppress("UNUSED_PARAMETER") v: View?) {
        val timeInMillis: Long = selectedDate.atStartOfDay().toEpochMillis()
        // The picker starts on selectedDate and has no upper limit. A pick moves the month,
        // selects the day and runs onDateUnselected directly.
        BrandedDatePickerDialog(
            titleResId = R.string.set_date,
            selectedDateMillis = timeInMillis,
            maxDateMillis = null,
            onPositiveListener = { selDate: Long ->
                val date = epochMillisToLocalDate(selDate)
                calendar.setCurrentDate(date)
                calendar.setSelectedDate(date)
                onDateUnselected(date)
            }
        ).create()
            .show(childFragmentManager, "BrandedDatePickerDialog")
    }

    /**
     * Pairs label i from the string array with the drawable for theme attribute i. The two arrays
     * must be the same length or this throws.
     */
    private fun buildLegendItems(): List<Pair<String, Drawable?>> {
        val legendDrawables = arrayOf(
            R.attr.drawableCalendarLegendNoData,
            R.attr.drawableCalendarLegendWeeksPregnant,
            R.attr.drawableCalendarLegendDoctorAppointments,
            R.attr.drawableCalendarLegendHasData,
            R.attr.drawableCalendarLegendMilestones,
            R.attr.drawableCalendarLegendNotes
        )
        val legendLabels = resources.getStringArray(R.array.calendar_legend_labels)

        if (legendLabels.size != legendDrawables.size) throw RuntimeException(
            "legendDrawables & legendLabels arrays should be the same size"
        )

        val legendMap = mutableListOf<Pair<String, Drawable?>>()
        var labelIndex = 0
        legendDrawables.forEach { drawableId ->
            legendMap.add(
                Pair(
                    legendLabels[labelIndex++],
                    ThemeUtils.getDrawableFromAttr(requireContext(), drawableId)
                )
            )
        }
        return legendMap.toList()
    }

    /**
     * Switching tabs ends any action mode, since selections belong to the notes list.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        selectedTab = tab.position
        actionMode?.finish()
        showTab(selectedTab)
        Analytics.logEvent("CalSummaryTabTapped", "selection", if (selectedTab == 1) "data" else "notes")
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Do nothing
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Do nothing
    }

    /**
     * Called by the calendar and by the date picker. It updates the header and adapters for the
     * new date and drops any selection made on the previous date. It does not request new data.
     */
    override fun onDateUnselected(date: LocalDate) {
        this.selectedDate = date
        updateHeader()
        updateForDate(this.selectedDate)
        actionMode?.finish()
    }

    override fun onTryAgain() {
        reloadEntries()
    }

    private fun loadStartDate() {
        startDate = config.pregnancyStartDate
    }

    /**
     * Despite its name, this only shows the pop-up ad when canShowPopUpAd allows; it runs on the
     * broadcast and after each CalendarLoadResult.
     */
    private fun returnToCalendarTab() {
        if (canShowPopUpAd()) showPopUpAd(parentFragmentManager, "Calendar", false)
    }

    /**
     * After a notes change, jumps the calendar to the changed date, asks for the notes tab, and
     * reloads; showContent applies the tab when data arrives.
     */
    override fun onNotesChanged(changesDate: Calendar) {
        selectedDate = changesDate.calendarToLocalDate()
        selectedTab = 0
        binding.calendarView.showDate(changesDate)
        reloadEntries()
    }

    /**
     * Opens the log page only for today or past dates; future dates do nothing here.
     */
    override fun onDateSelected(date: LocalDate) {
        if (date.isTodayOrPast()) {
            val bundle = LogPageFragment.createArgs(date.toCalendar(), -1)
            startActivity(BaseFragmentHolderActivity.createIntent(activity, "PregnancyLogPageFragment", bundle))
        }
    }

    /**
     * Same flow as onNotesChanged, but asks for the data tab.
     */
    override fun onLogDataChanged(changesDate: Calendar) {
        selectedDate = changesDate.calendarToLocalDate()
        selectedTab = 1
        binding.calendarView.showDate(changesDate)
        reloadEntries()
    }

    /**
     * Hides the info view when entering progress; showContent may show it again.
     */
    private fun showProgress() {
        if (toggle.state != ProgressShowToggle.State.PROGRESS) {
            binding.healthConnectInfo.visibility = View.GONE
            toggle.state = ProgressShowToggle.State.PROGRESS
        }
    }

    /**
     * Indices other than 0 or 1 change nothing.
     */
    private fun showTab(currentTab: Int) {
        when (currentTab) {
            0 -> {
                binding.logDataContainer.visibility = View.GONE
                binding.notesList.visibility = View.VISIBLE
            }
            1 -> {
                binding.notesList.visibility = View.GONE
                binding.logDataContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * When today is reached, today is selected. Otherwise the given date is kept for loading but
     * the calendar selection is cleared, so updateHeader shows the "please select" title and
     * disables the FAB. Adapters are emptied before the reload so stale sections are not shown.
     */
    override fun onTodayStateChanged(date: LocalDate, isToday: Boolean) {
        if (isToday) {
            selectedDate = LocalDate.now()
            binding.calendarView.setSelectedDate(selectedDate)
        } else {
            selectedDate = date
            // The cast picks the LocalDate? overload of setSelectedDate for the null.
            binding.calendarView.setSelectedDate(null as LocalDate?)
        }
        actionMode?.finish()
        entryDataAdapter.clear()
        logDataAdapter.clear()
        updateHeader()
        reloadEntries()
    }

    /**
     * Reloads the start date as well as entries, since a status change may alter pregnancy dates.
     */
    override fun onStatusReceived(status: Int, data: Intent) {
        loadStartDate()
        reloadEntries()
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            receiver,
            IntentFilter("pop_up_ad_ready")
        )
    }

    /**
     * Ends action mode before the fragment leaves the foreground and stops listening for the
     * pop-up broadcast registered in onResume.
     */
    override fun onPause() {
        super.onPause()
        actionMode?.finish()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
    }

    /**
     * Binding access after this throws; reloadEntries checks view first for that reason.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Stores the date under "current_date", the key onViewCreated reads in epoch millis.
         */
        fun createArguments(date: Long): Bundle {
            val bundle = Bundle()
            bundle.putLong("current_date", date)
            return bundle
        }

        /**
         * Defaults to the current moment, and always sets arguments, so fragments made here open
         * on the data tab.
         */
        fun newInstance(date: Long = Instant.now().toEpochMilli()): CalendarFragment {
            val fragment = CalendarFragment()
            fragment.arguments = createArguments(date)
            return fragment
        }
    }
}
