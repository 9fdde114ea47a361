/*
 * Shows a pregnancy calendar screen: a month calendar marked per day with data, milestone,
 * appointment and note markers and pregnancy week numbers, and under it two tabs listing the
 * chosen day's notes and logged data. Date changes, tab picks and change callbacks from other
 * screens set selectedDate and selectedTabPosition and then call reloadEntries, which asks
 * CalendarViewModel for data. Results come back through the view model's state flow into
 * handleViewState, which fills the adapters, redraws the day decorators and switches the content
 * toggle. A floating action menu and a contextual ActionMode for selecting, editing and deleting
 * note entries share the selectedEntries list. The view binding exists only between onCreateView
 * and onDestroyView, and most helpers assume it is set.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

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
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.dordevan.calendar.OviaCalendarView
import com.dordevan.calendar.span.AdjustBaselineSpan
import com.dordevan.dlp.NewLogPageFragment
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.data.model.TrackData
import com.dordevan.doctorappointment.ui.AppointmentActivity
import com.dordevan.pregnancy.model.CalendarEntryData
import com.britezo.pregnancy.model.TrackDataMultipleDelete
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity
import com.britezo.fonts.Font
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.pregnancy.R
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.InfoDialog
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.dialogs.DialogCallbacksAdapter
import com.britezo.ovia.ui.fragment.settings.privacy.HealthDataPrivacy
import com.britezo.ovia.ui.logpage.LogPageChangesListener
import com.britezo.ovia.ui.utils.ContentStateToggle
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.ui.view.fab.actions.FabAction
import com.britezo.ovia.ui.view.fab.actions.FabActionsView
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.utils.ViewPastDataHelper
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.squareup.phrase.Phrase

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch

import timber.log.Timber

import analytics.Analytics
import app.ui.collapse
import app.ui.fadeOut
import calendar.events.CalendarDateListener
import com.britezo.pregnancy.application.AppConfig
import databinding.FragmentCalendarBinding
import datetime.getLocalDate
import datetime.isFutureOrCurrent
import datetime.toEpochMilli
import datetime.toPickerDate
import calendar.decorators.SpansDecorator
import decorators.BottomReservedSpacingDecorator
import decorators.DaysSpanDecorator
import decorators.EmptyDateDecorator
import decorators.WeekNumberDecorator
import labels.WeekNumberSpan
import legend.LegendAdapter
import calendar.timeline.CalendarSectionAdapter
import content.BoxContent
import notes.NotesChangesListener
import session.SessionManager
import com.britezo.ovia.ui.view.OviaSnackbar
import spans.BackgroundSpan
import spans.IconSpan
import units.dpToPx
import units.dpToPxFloat
import utils.DateFormatUtils
import utils.daysTo
import views.hideView

/**
 * Implements calendar, FAB, tab, log-page, notes, empty-content and ActionMode callbacks itself,
 * so each of these listeners acts on the same state fields. The two CalendarDateListener
 * interfaces give it two onDateSelected overloads, one taking LocalDate and one taking Calendar.
 */
class PregnancyCalendarFragment : CalendarFragmentBase(), CalendarDateListener,
    com.dordevan.pregnancy.ui.fragment.calendar.CalendarDateListener,
    FabActionsView.OnMainFabClickListener, FabActionsView.OnFabActionClickListener,
    TabLayout.OnTabSelectedListener, LogPageChangesListener,
    PopUpAdHandler, EmptyContentHolderView.OnInitActionsListener,
    ActionMode.Callback, NotesChangesListener {

    /**
     * App settings read for the week start day, the pregnancy start and due dates, view-past-data
     * availability and health data privacy.
     */
    @Inject
    lateinit var config: AppConfig

    /**
     * Invoked as a function to build the main-activity intent that sits under the profile screen
     * in the update-due-date back stack.
     */
    @Inject
    lateinit var mainActivityFragmentIntent: BoxContent

    /**
     * Runs the view-past-data flow from the FAB, and reopens the main screen on the calendar when
     * a reload is pending.
     */
    @Inject
    lateinit var viewPastDataHelper: ViewPastDataHelper

    /**
     * Source of calendar data, deletions and per-day health data checks; its state flow is
     * collected in onViewCreated.
     */
    private val viewModel by viewModels<CalendarViewModel>()
    /**
     * Switches the whole content area, anchored at calendar_fabs_anchor, between progress and
     * content during the view-past-data flow.
     */
    private lateinit var fullScreenStateToggle: ContentStateToggle
    /**
     * Switches the entries area between progress, content and error; it is created in PROGRESS
     * state.
     */
    private lateinit var toggle: ContentStateToggle
    private lateinit var fabActions: FabActionsView
    /**
     * Non-null only while the view exists; read through getBinding, which throws once
     * onDestroyView has cleared it.
     */
    private var binding: FragmentCalendarBinding? = null
    private lateinit var logDataAdapter: CalendarSectionAdapter
    private lateinit var entryDataAdapter: CalendarNotesSectionAdapter
    /**
     * Day whose entries reloadEntries loads. It can differ from the calendar's own selection,
     * which onTodayStateChanged clears when another month is shown.
     */
    private var selectedDate: LocalDate = LocalDate.now()
    /**
     * Tab wanted after the next load, where 0 is notes and 1 is logged data. showContentState
     * applies it, so changing this field alone does not switch tabs.
     */
    private var selectedTabPosition = 0
    /**
     * Set while the contextual selection bar is open; when null, taps launch entries instead of
     * toggling their selection.
     */
    private var actionMode: ActionMode? = null
    /**
     * Copy of config.pregnancyStartDate used by the header; refreshed only in onCreate and
     * onStatusReceived.
     */
    private var pregnancyStartDate: LocalDate? = null
    /**
     * Entries chosen in selection mode, each paired with its section id so that edit can launch
     * the right screen; cleared in onDestroyActionMode.
     */
    private val selectedEntries = mutableListOf<Pair<Int, CalendarEntryData>>()
    /**
     * Set when the view-past-data flow succeeds; makes onStatusReceived reopen the main screen on
     * the calendar instead of reloading in place.
     */
    private var needsReload: Boolean = false

    /**
     * Opens the log page for the tapped data section on the calendar's selected day, or on today
     * when no day is selected.
     */
    private val onLogDataSectionClick: (sectionId: Int) -> Unit = { sectionId ->
        Analytics.logEvent(
            "CalSummaryLogDataTapped",
            "sectionID",
            sectionId.toString(),
        )
        val date = getBinding().calendarView.selectedDate?.date ?: LocalDate.now()
        val data = NewLogPageFragment.buildArgs(date, sectionId)
        BaseFragmentHolderActivity.launch(activity, "NewLogPageFragment", data)
    }

    // section ids: 501 note, 502 milestone, 529 appointment
    private val onNotesSectionClick = { sectionId: Int, data: CalendarEntryData? ->
        if (actionMode != null && data != null) {
            // In selection mode a tap flips the entry's flag and keeps selectedEntries in step
            // with it, adding or removing the (section, entry) pair.
            val entrySelected = data.isSelected
            if (entrySelected) {
                data.isSelected = false
                selectedEntries.remove(sectionId to data)
            } else {
                data.isSelected = true
                selectedEntries.add(sectionId to data)
            }
            // An emptied selection closes the mode, and onDestroyActionMode then clears the
            // adapter's selection; otherwise invalidate reruns onPrepareActionMode, so edit shows
            // only when exactly one entry is selected.
            if (selectedEntries.size == 0) {
                actionMode?.finish()
            } else {
                actionMode?.invalidate()
            }
            // Full rebind so that every row redraws its selection state.
            entryDataAdapter.notifyDataSetChanged()
        } else {
            when (sectionId) {
                501 -> {
                    Analytics.logAction("CalSummaryLaunchNoteTapped")
                }

                502 -> {
                    Analytics.logAction("CalSummaryLaunchMilestoneTapped")
                }

                529 -> {
                    Analytics.logAction("CalSummaryLaunchApptTapped")
                }
                else -> {
                    // nothing to do here
                }
            }
            // Outside selection mode, or when data is null, the tap opens the entry; unknown ids
            // are still passed on and only logged there.
            launchSectionEntry(sectionId, data)
        }
    }

    /**
     * A long press starts selection. It returns true when the entry was newly added, and false
     * when the entry was already selected, so that press is not consumed.
     */
    private val onNotesEntryLongClick = { sectionId: Int, data: CalendarEntryData ->
        val pair = sectionId to data
        if (!selectedEntries.contains(pair)) {
            selectedEntries.add(pair)
            data.isSelected = true
            if (actionMode == null) {
                // The mode is started only once; later long presses add to the mode that is
                // already open.
                actionMode = requireActivity().startActionMode(this)
            }
            actionMode?.invalidate()
            entryDataAdapter.notifyDataSetChanged()
            true
        } else {
            false
        }
    }

    /**
     * Registered for the "pop_up_ad_ready" local broadcast only between onResume and onPause.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            navigateToCalendar()
        }
    }

    override fun getScreenName(): String = "CalendarFragment"

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Finishing the action mode first drops any selection made in the tab being left.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        selectedTabPosition = tab.position
        actionMode?.apply {
            finish()
        }
        showTabContent(selectedTabPosition)
        // Position 1 is logged as "data"; any other position, including 0, is logged as "notes".
        val tabName = if (selectedTabPosition == 1) {
            "data"
        } else {
            "notes"
        }
        Analytics.logEvent("CalSummaryTabTapped", "selection", tabName)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Retrying from the error state reloads entries for the current selectedDate.
     */
    override fun onTryAgain() {
        reloadEntries()
    }

    override fun onMainFabClick(fab: FloatingActionButton, isEnter: Boolean) {
        if (isEnter) {
            Analytics.logAction("CalendarPlusTapped")
        }
    }

    /**
     * Dispatches on the action label, so each branch must match a label added in setupFabActions.
     * Every launch uses the calendar's selected day, or today when none is selected.
     */
    override fun onFabActionClick(fabAction: FloatingActionButton, tag: String) {
        val date = getBinding().calendarView.selectedDate?.date ?: LocalDate.now()
        when (tag) {
            getString(R.string.ovia_log_add) -> {
                val data = NewLogPageFragment.buildArgs(date)
                Analytics.logEvent(
                    "PlusButtonHealthTrackingTapped",
                    "source",
                    "calendar",
                )
                BaseFragmentHolderActivity.launch(activity, "NewLogPageFragment", data)
            }

            getString(R.string.ad_appt_button) -> {
                Analytics.logEvent(
                    "PlusButtonDATapped",
                    "source",
                    "calendar",
                )
                // Creates a new appointment at 10:00 on the chosen day, with the same false flag
                // that launchSectionEntry passes for new appointments.
                startActivity(
                    AppointmentActivity.createIntent(
                        activity,
                        com.dordevan.doctorappointment.data.model.Appointment(
                            date.atTime(10, 0),
                        ),
                        false,
                    )
                )

            }

            getString(R.string.btn_update_due_date) -> {
                Analytics.logEvent(
                    "PlusButtonUpdateGoalTapped",
                    "source",
                    "calendar",
                )
                // Builds a two-screen stack so that Back from the profile screen lands on the main
                // screen's MoreFragment.
                TaskStackBuilder.create(requireActivity())
                    .addNextIntent(mainActivityFragmentIntent.invoke(requireContext(), "MoreFragment", null))
                    .addNextIntent(BaseFragmentHolderActivity.createIntent(activity, "ProfileFragment"))
                    .startActivities()
            }

            getString(R.string.title_ovia_data_past) -> {
                Analytics.logEvent(
                    "PlusButtonViewOviaDataTapped",
                    "source",
                    "calendar",
                )

                // The first callback covers the screen with progress, the second marks a pending
                // reload and schedules the settings worker, and the third restores content and
                // shows an error dialog.
                viewPastDataHelper.handleFabClick(
                    requireActivity(),
                    { fullScreenStateToggle.state = ProgressShowToggle.State.PROGRESS },
                    {
                        needsReload = true
                        BaseSettingsWorker.schedule(requireContext())
                    },
                    {
                        fullScreenStateToggle.state = ProgressShowToggle.State.CONTENT
                        ErrorUtils.showErrorDialog(context, parentFragmentManager)
                    },
                )
            }

            getString(R.string.btn_log_something) -> {
                // New entries take the chosen day, with the current wall-clock time in the system
                // zone.
                val dateTime = ZonedDateTime.of(date, LocalTime.now(), ZoneId.systemDefault())
                Analytics.logEvent(
                    "PlusButtonNotePhotoTapped",
                    "source",
                    "calendar",
                )
                startActivity(
                    AddEntryDelegateActivity.createIntent(
                        requireActivity(),
                        501,
                        time = dateTime.toLocalDateTime(),
                    ),
                )
            }

            getString(R.string.ovia_log_milestone) -> {
                val dateTime = ZonedDateTime.of(date, LocalTime.now(), ZoneId.systemDefault())
                Analytics.logEvent(
                    "PlusButtonMilestoneTapped",
                    "source",
                    "calendar",
                )
                startActivity(
                    AddEntryDelegateActivity.createIntent(
                        requireActivity(),
                        502,
                        time = dateTime.toLocalDateTime(),
                    ),
                )
            }

            getString(R.string.ovia_log_kicks) -> {
                val dateTime = ZonedDateTime.of(date, LocalTime.now(), ZoneId.systemDefault())
                Analytics.logEvent(
                    "PlusButtonBumpTrackerTapped",
                    "source",
                    "calendar",
                )
                // Uses section 502 like the milestone action, with an extra argument of 1 passed
                // before the time.
                startActivity(
                    AddEntryDelegateActivity.createIntent(
                        requireActivity(),
                        502,
                        1,
                        dateTime.toLocalDateTime(),
                    ),
                )
            }

            else -> throw IllegalArgumentException("date value can't be equal to null")
        }
    }

    /**
     * needsReload is never reset in this class, so after a successful past-data request every
     * later status takes the first branch.
     */
    override fun onStatusReceived(status: Int, data: Intent) {
        if (needsReload) {
            viewPastDataHelper.openMainAndCalendar(requireActivity())
        } else {
            // Otherwise the start date may have changed, so the cached copy is refreshed before
            // entries reload.
            updatePregnancyStartDate()
            reloadEntries()
        }
    }

    /**
     * Selecting a day opens its log page only when isFutureOrCurrent holds for it; other days do
     * nothing here.
     */
    override fun onDateSelected(date: LocalDate) {
        if (date.isFutureOrCurrent()) {
            val bundle = NewLogPageFragment.buildArgs(date)
            startActivity(
                BaseFragmentHolderActivity.createIntentWithArguments(activity, "NewLogPageFragment", bundle),
            )
        }
    }

    /**
     * Also reached from the date picker. Updates the loaded day, the header and the adapters, but
     * does not call reloadEntries.
     */
    override fun onDateUnselected(date: LocalDate) {
        selectedDate = date
        refreshSelectedDateHeader()
        updateSelectedDate(selectedDate)
        actionMode?.finish()
    }

    /**
     * An entry of this day changed on another screen (MainActivity hands the change on as the
     * entries' listener): the calendar shows the day and reloads its entries.
     */
    override fun onDateSelected(calendar: Calendar) {
        selectedDate = calendar.getLocalDate()
        getBinding().calendarView.showDate(calendar)
        reloadEntries()
    }

    /**
     * After reload, shows the notes tab (0) for the changed day.
     */
    override fun onNotesChanged(changesDate: Calendar) {
        selectedDate = changesDate.getLocalDate()
        selectedTabPosition = 0
        getBinding().calendarView.showDate(changesDate)
        reloadEntries()
    }

    /**
     * After reload, shows the data tab (1) for the changed day.
     */
    override fun onLogDataChanged(changesDate: Calendar) {
        selectedDate = changesDate.getLocalDate()
        selectedTabPosition = 1
        getBinding().calendarView.showDate(changesDate)
        reloadEntries()
    }

    /**
     * When the shown month contains today, today becomes both the loaded and the selected day.
     * Otherwise the given date is loaded while the calendar's selection is cleared, so the header
     * shows no date.
     */
    override fun onTodayStateChanged(date: LocalDate, isCurrentMonth: Boolean) {
        if (isCurrentMonth) {
            selectedDate = LocalDate.now()
            getBinding().calendarView.setSelectedDate(selectedDate)
        } else {
            selectedDate = date
            getBinding().calendarView.setSelectedDate(null as LocalDate?)
        }
        actionMode?.finish()
        // Adapters are emptied first so the old month's entries don't show while the reload runs.
        entryDataAdapter.clear()
        logDataAdapter.clear()
        refreshSelectedDateHeader()
        reloadEntries()
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.delete_entry -> {
                // Plural word chosen by the selection count, then inserted as "entry" into the
                // confirmation text.
                val data = resources.getQuantityString(R.plurals.delete_data, selectedEntries.size)
                OviaAlertDialog.Builder()
                    .setMessage(
                        Phrase.from(
                            resources,
                            R.string.mlt_delete_one_entry_confirm
                        ).put(
                            "entry",
                            data
                        ).format().toString()
                    )
                    .setPositiveLabel(
                        getString(
                            R.string.ovia_label_delete,
                        ),
                    )
                    .setNegativeLabel(
                        getString(R.string.action_cancel),
                    )
                    .setCallback(
                        object : DialogCallbacksAdapter() {
                            override fun onNegative() {}
                            override fun onPositive() {
                                // now delete notes and update UI
                                val originalData = mutableListOf<TrackData>()
                                selectedEntries.forEach {
                                    originalData.add(it.second.originalValue)
                                }
                                // The result arrives as DeleteDataResult in handleViewState, which
                                // reloads entries on success.
                                showProgress()
                                viewModel.deleteData(
                                    TrackDataMultipleDelete(originalData),
                                )
                                actionMode?.finish()
                            }
                        },
                    )
                    .build()
                    .showSafely(childFragmentManager)
                true
            }

            R.id.edit_entry -> {
                // onPrepareActionMode shows edit only when exactly one entry is selected, so index
                // 0 is that entry; it is read before finish clears the list.
                val pair = selectedEntries[0]
                val sectionType = pair.first
                val calendarEntryData = pair.second
                // end action mode
                actionMode?.finish()
                launchSectionEntry(sectionType, calendarEntryData)
                true
            }

            else -> false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enables options menu callbacks; the pregnancy start date is cached before the view
        // exists.
        setHasOptionsMenu(true)
        updatePregnancyStartDate()
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater = mode.menuInflater
        inflater.inflate(R.menu.calendar_actions, menu)
        actionMode = mode

        // Both action icons are tinted with the theme's n900 color, resolved from the activity.
        val tint = ThemeUtils.resolveColor(requireActivity(), R.attr.n900)
        menu.findItem(R.id.delete_entry).icon?.setColorFilter(
            tint, PorterDuff.Mode.SRC_IN
        )
        menu.findItem(R.id.edit_entry).icon?.setColorFilter(
            tint, PorterDuff.Mode.SRC_IN
        )
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Sets the activity title every time the view is created.
        activity?.setTitle(R.string.ovia_tab_calendar)
        binding = FragmentCalendarBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // However the mode ends (empty selection, delete, edit, pause, tab change or the system),
        // the selection is reset in the field, the list and the adapter.
        actionMode = null
        selectedEntries.clear()
        entryDataAdapter.clearSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on, getBinding throws until the next onCreateView.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Selection does not survive pausing, and the pop-up broadcast stops reaching
        // navigateToCalendar.
        actionMode?.finish()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver)
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Delete stays visible for any count, while edit needs exactly one entry. Returning true
        // tells the framework that the menu was updated.
        val singleEntrySelected = selectedEntries.size == 1
        menu.findItem(R.id.edit_entry).isVisible = singleEntrySelected

        return true
    }

    override fun onResume() {
        super.onResume()
        // Needs fabActions from onViewCreated, because it enables and disables FAB actions.
        refreshSelectedDateHeader()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(updateReceiver, IntentFilter("pop_up_ad_ready"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The week and day line starts hidden; refreshSelectedDateHeader shows it for days on or
        // after the pregnancy start.
        with(binding!!.weeksDays) {
            hideView()
        }

        binding!!.calendarView.apply {
            // The week start day from settings is applied before any decorators and dates are set.
            setWeekStartDay(StartWeekOn.fromInt(config.startWeekOn).day)
            applyWeekStartDay()
        }
        // Draws the base decorators and week labels with no per-day markers until the first
        // CalendarDataResult arrives.
        clearDayDecorators()

        // Animates size changes of the tabs container when its children change.
        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        val relativeLayout = view.findViewById<RelativeLayout>(
            R.id.tabs_container,
        )
        relativeLayout.layoutTransition = transition

        val recyclerView = view.findViewById<RecyclerView>(R.id.legend_items_list)
        recyclerView.adapter = LegendAdapter(
            buildLegendItems(),
        )

        // Any arguments make the data tab the wanted tab. The date is taken only when
        // "current_date" is present, so without arguments the notes tab and today are used.
        val args = arguments
        if (args != null) {
            selectedTabPosition = 1
            if (args.containsKey("current_date")) {
                val currentEpoch =
                    args.getLong("current_date", Instant.now().toEpochMilli())
                // Epoch milliseconds are turned into a local date in the system zone.
                val date = Instant.ofEpochMilli(currentEpoch)
                    .atZone(ZoneId.systemDefault()).toLocalDate()
                selectedDate = date
            }
        }
        // Starts in PROGRESS so the entries area shows loading until the first state arrives;
        // hidden content uses GONE, and the fragment is the toggle's init-actions listener.
        toggle = ContentStateToggle(
            activity, view,
            R.id.content_holder,
            ProgressShowToggle.State.PROGRESS,
        )
        toggle.setHiddenVisibility(View.GONE)
        toggle.setInitActionsListener(this)
        fullScreenStateToggle = ContentStateToggle(
            activity,
            view,
            view.findViewById<LinearLayout>(R.id.content),
            R.id.calendar_fabs_anchor,
        )

        // FAB actions must exist before onResume calls refreshSelectedDateHeader.
        setupFabActions()
        binding!!.healthConnectInfo.setOnClickListener {
            showHealthConnectInfoDialog()
        }
        // Both list adapters are created here, so callbacks that touch them must not run before
        // onViewCreated.
        entryDataAdapter = CalendarNotesSectionAdapter(
            onNotesSectionClick,
            onNotesEntryLongClick,
        )
        binding!!.notesList.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(requireContext())
            adapter = entryDataAdapter
        }
        logDataAdapter = CalendarSectionAdapter(onLogDataSectionClick)
        binding!!.logDataList.apply {
            isNestedScrollingEnabled = false
            // Logged data sections are laid out two per row.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = logDataAdapter
        }
        // The data tab is added as selected before the listener is attached, so no onTabSelected
        // call fires for it; showContentState later moves the tabs to selectedTabPosition.
        binding!!.tabs.run {
            addTab(newTab().setText(R.string.mlt_calendar_notes), false)
            addTab(newTab().setText(R.string.ovia_log_data), true)
            addOnTabSelectedListener(this@PregnancyCalendarFragment)
        }

        // Collection runs in the fragment's lifecycleScope but is tied to the view lifecycle: it
        // restarts for each new view at CREATED and is cancelled when that view is destroyed.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect { handleViewState(it) }
            }
        }

        // Anything else is calendar setup
        binding!!.calendarView.apply {
            // Both the shown month and the selected day start at selectedDate, which comes from
            // the arguments or is today.
            setCurrentDate(this@PregnancyCalendarFragment.selectedDate)
            setSelectedDate(this@PregnancyCalendarFragment.selectedDate)
            setWeekDayTextAppearance(R.style.Pregnancy_Calendar_WeekDay)
            setWeekDayBackgroundColor(R.color.o200)
            setDateTextAppearance(R.style.Pregnancy_Calendar_DayDate)
            setArrowsColor(ThemeUtils.resolveColor(context, R.attr.y400))
            setHeaderTextAppearance(R.style.Pregnancy_Calendar_HeaderTextAppearance)
            setHeaderBackgroundColor(ThemeUtils.resolveColor(context, R.attr.o100))
            // Tapping the month title opens a date picker for jumping to any day.
            setOnTitleClickListener {
                showDatePickerDialog(this)
            }
            calendarInteractionListener = this@PregnancyCalendarFragment
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        // First load; its result reaches handleViewState through the collector above.
        reloadEntries()
    }

    /**
     * Runs only when leaving another state. If the tab bar already sits on the wanted tab, its
     * content is shown directly; otherwise selecting the tab triggers onTabSelected, which shows
     * it.
     */
    private fun showContentState() {
        if (toggle.state != ProgressShowToggle.State.CONTENT) {
            val selectedTabIndex = getBinding().tabs.selectedTabPosition
            if (selectedTabIndex == selectedTabPosition) {
                showTabContent(selectedTabPosition)
            } else {
                getBinding().tabs.getTabAt(selectedTabPosition)?.select()
            }
            // The health data info row returns only when data is not hidden; updateSelectedDate
            // may change it again for each day.
            if (!isDataHidden()) getBinding().healthConnectInfo.visibility = View.VISIBLE
            toggle.state = ProgressShowToggle.State.CONTENT
        }
    }

    private fun showError() {
        if (toggle.state != ProgressShowToggle.State.ERROR) {
            toggle.setErrorMessage(NetworkUtils.getGeneralizedErrorMessage(requireContext()))
            toggle.state = ProgressShowToggle.State.ERROR
        }
    }

    private fun reloadEntries() {
        // Callbacks can arrive before onViewCreated or after onDestroyView, and then the binding
        // is null.
        if (view == null) {
            // view wasn't even created, do nothing
            return
        }
        // Progress stays up until the view model emits a result for selectedDate.
        showProgress()
        viewModel.getCalendarData(
            requireContext(), selectedDate,
        )
    }

    private fun updatePregnancyStartDate() {
        config.pregnancyStartDate.also { pregnancyStartDate = it }
    }

    /**
     * The health data info row is hidden while loading; showContentState decides whether it comes
     * back.
     */
    private fun showProgress() {
        if (toggle.state != ProgressShowToggle.State.PROGRESS) {
            getBinding().healthConnectInfo.visibility = View.GONE
            toggle.state = ProgressShowToggle.State.PROGRESS
        }
    }

    private fun clearDayDecorators() {
        setDayDecorators(null, null, null, null)
    }

    private fun setDayDecorators(
        hasData: Set<CalendarDay>?,
        hasMilestone: Set<CalendarDay>?,
        hasApt: Set<CalendarDay>?,
        hasNote: Set<CalendarDay>?,
    ) {
        // Returns without touching the calendar when the fragment is not attached to an activity.
        val context = activity ?: return

        getBinding().calendarView.apply {
            // All decorators are rebuilt from scratch on each call, in this order: empty date,
            // bottom spacing, a base background span, per-day markers, then week number labels.
            removeDecorators()
            // The 10dp value becomes the week label text size in buildDayCells; the 4dp value is
            // the marker height.
            val emptyDateBoundSize = context.dpToPxFloat(10f)
            val decoratorDotHeight = context.dpToPx(4f)
            val bumpedDate = ContextCompat.getColor(
                context,
                R.color.o800,
            )
            val color = ThemeUtils.resolveColor(context, R.attr.v500)

            addDecorator(EmptyDateDecorator(context))
            addDecorator(BottomReservedSpacingDecorator())
            addDecorator(
                SpansDecorator(
                    AdjustBaselineSpan(0.5f),
                    BackgroundSpan(
                        color,
                        decoratorDotHeight,
                        tileHeight,
                    ),
                ),
            )
            addDecorators(buildDayDecorators(context, decoratorDotHeight, hasData, hasMilestone, hasApt, hasNote))
            // buildDayCells fills dayInfoMap here, before the map is handed to the
            // content-description formatter below.
            addDecorators(buildDayCells(bumpedDate, emptyDateBoundSize))

            // Each marker set is paired with the string that names it, in the same data,
            // milestone, appointment, note order as the markers.
            val typesList = mutableListOf<Pair<Set<CalendarDay>?, Int>>()
            typesList.add(hasData to R.string.ovia_log_data)
            typesList.add(hasMilestone to R.string.mlt_calendar_milestones)
            typesList.add(hasApt to R.string.mlt_calendar_appointments)
            typesList.add(hasNote to R.string.mlt_calendar_note_entries)
            setDayFormatterContentDescription(
                WeeksPregnantLabelDecorator(
                    this@PregnancyCalendarFragment.resources,
                    typesList.toList(),
                    dayInfoMap,
                ),
            )
        }
    }

    /**
     * Builds one decorator for each non-null marker set and skips a set whose drawable did not
     * load. Data days get a background span; the other three get an IconSpan with second arguments
     * 0, 1 and 2.
     */
    private fun buildDayDecorators(
        context: Context,
        decoratorDotHeight: Int,
        hasData: Set<CalendarDay>?,
        hasMilestone: Set<CalendarDay>?,
        hasApt: Set<CalendarDay>?,
        hasNote: Set<CalendarDay>?,
    ): List<DaysSpanDecorator> {
        val decorators = mutableListOf<DaysSpanDecorator>()

        val backgroundColor = ThemeUtils.resolveColor(
            requireActivity(),
            R.attr.c100,
        )
        val milestoneDrawable = ContextCompat.getDrawable(context, R.drawable.circle_red)
        val appointmentDrawable = ContextCompat.getDrawable(context, R.drawable.circle_green)
        val noteDrawable = ContextCompat.getDrawable(context, R.drawable.circle_yellow)

        hasData?.let {
            decorators.add(
                DaysSpanDecorator(
                    it,
                    BackgroundSpan(
                        backgroundColor,
                        decoratorDotHeight,
                        getBinding().calendarView.tileHeight,
                    ),
                ),
            )
        }

        hasMilestone?.let {
            milestoneDrawable?.let {
                decorators.add(
                    DaysSpanDecorator(
                        hasMilestone,
                        IconSpan(it, 0),
                    ),
                )
            }
        }

        hasApt?.let {
            appointmentDrawable?.let {
                decorators.add(
                    DaysSpanDecorator(
                        hasApt,
                        IconSpan(it, 1),
                    ),
                )
            }
        }

        hasNote?.let {
            noteDrawable?.let {
                decorators.add(
                    DaysSpanDecorator(
                        hasNote,
                        IconSpan(it, 2),
                    ),
                )
            }
        }

        return decorators
    }

    /**
     * Maps each pregnancy day's start-of-day epoch milliseconds to (week number, day within the
     * week, 0 to 6).
     */
    private val dayInfoMap = mutableMapOf<Long, Pair<Int, Int>>()
    /**
     * One label decorator per pregnancy week, built once and then reused.
     */
    private val weekCells = mutableListOf<WeekNumberDecorator>()

    private fun buildDayCells(
        @ColorInt color: Int,
        textSize: Float,
    ): List<WeekNumberDecorator> {
        // Cached after the first fill: later calls return the same list even if the start or due
        // date in config has changed since.
        if (weekCells.isNotEmpty() && dayInfoMap.isNotEmpty()) return weekCells
        var startDate = config.pregnancyStartDate
        val typeface = Font.SEMI_BOLD.get(requireContext())
        // With no start date nothing is built and an empty list is returned, so a later call tries
        // again.
        if (startDate != null) {
            val pregnancyDueDate = config.dueDate
            // Whole weeks from the start date to the due date. Example: 280 days gives 280 / 7 =
            // 40.
            val weeksInPregnancy = when {
                pregnancyDueDate != null -> {
                    val days = startDate.atStartOfDay().daysTo(
                        pregnancyDueDate,
                    )
                    days / 7
                }

                else -> {
                    // fallback number of weeks when no due date is set
                    42
                }
            }

            // The range is inclusive, so 40 weeks builds 41 labels (0 through 40) and maps 41 * 7
            // = 287 days.
            for (weekNumber in 0..weeksInPregnancy) {
                // typeface is asserted non-null, so a font that fails to load throws here.
                val label = WeekNumberSpan(typeface!!, color, textSize, weekNumber.toString())
                weekCells.add(
                    WeekNumberDecorator(
                        startDate!!,
                        label,
                    ),
                )
                // Walks seven days in a row for each week, so startDate ends one day past the last
                // mapped day.
                for (day in 0 until 7) {
                    dayInfoMap[startDate!!.atStartOfDay().toEpochMilli()] = weekNumber to day
                    startDate = startDate.plusDays(1)
                }
            }
        }

        return weekCells
    }

    /**
     * Throws NullPointerException when called while there is no view.
     */
    private fun getBinding() = binding!!

    private fun setupFabActions() {
        val builder = FabActionsView.Builder(requireActivity())
        // Update-due-date, plus view-past-data when config enables it, are offered only with full
        // access; the other five actions are always added.
        if (SessionManager.getInstance().hasFullAccess()) {
            val hasProviderAccess = config.isViewPastDataEnabled
            if (hasProviderAccess) {
                builder.addAction(
                    FabAction(
                        getString(R.string.title_ovia_data_past),
                        R.drawable.cloud_download_24px,
                    ),
                )
            }
            builder.addAction(
                FabAction(
                    getString(R.string.btn_update_due_date),
                    R.drawable.event_24px,
                ),
            )
        }
        builder.addAction(
            FabAction(
                getString(R.string.ovia_log_kicks),
                R.drawable.ripple_selector_fab_log,
            ),
        )
            .addAction(
                FabAction(
                    getString(R.string.ad_appt_button),
                    R.drawable.add_24px,
                    R.attr.calendar,
                ),
            )
            .addAction(
                FabAction(
                    getString(R.string.ovia_log_milestone),
                    R.drawable.ripple_selector_fab_mls,
                ),
            )
            .addAction(
                FabAction(
                    getString(R.string.btn_log_something),
                    R.drawable.ripple_selector_fab_note,
                ),
            )
            .addAction(
                FabAction(
                    getString(R.string.ovia_log_add),
                    R.drawable.ripple_selector_fab_content_visible,
                ),
            )
            .setAnchorId(R.id.calendar_fabs_anchor)
            .setOnMainFabClickListener(this)
            .setOnFabActionClickListener(this)
        val coordinatorLayout = requireActivity().findViewById<CoordinatorLayout>(
            R.id.pregnancy_main_content,
        )
        // The FAB menu is attached to the activity's coordinator layout, not to this fragment's
        // view.
        fabActions = builder.build(coordinatorLayout)
        with(fabActions.getMainFab()) {
            // Accessibility traversal reaches the main FAB before the calendar header.
            accessibilityTraversalBefore = R.id.calendar_header
        }
    }

    private fun showDatePickerDialog(calendarView: OviaCalendarView) {
        // Opens on selectedDate with no upper limit. A chosen date moves the calendar there,
        // selects it and is passed to onDateUnselected; nothing here reloads entries.
        BrandedDatePickerDialog(
            titleResId = R.string.go_to_date,
            selectedDateMillis = selectedDate.atStartOfDay().toEpochMilli(),
            maxDateMillis = null,
            onPositiveListener = { timestamp: Long ->
                val date = timestamp.toPickerDate()
                calendarView.apply {
                    setCurrentDate(date)
                    setSelectedDate(date)
                    onDateUnselected(date)
                }
            },
        ).create().also {
            it.show(childFragmentManager, "BrandedDatePickerDialog")
        }
    }

    /**
     * Maps view model states onto the entries toggle. Every ContentState, whatever its result
     * type, ends in showContentState.
     */
    private fun handleViewState(state: ScreenState) {
        when (state) {
            is ScreenState.ErrorState -> {
                showError()
            }

            ScreenState.LoadingState -> {
                showProgress()
            }

            is ScreenState.ContentState -> {
                when (val success = state.type) {
                    is CalendarDataResult -> {
                        val info = success.info
                        setDayDecorators(
                            info.daysWithData,
                            info.daysWithMilestones,
                            info.daysWithAppointments,
                            info.daysWithNotes,
                        )
                    }

                    is CalendarLoadResult -> {
                        // first holds the note sections and second the logged data sections.
                        val sections = success.sections

                        entryDataAdapter.setSections(
                            sections.first,
                        )
                        logDataAdapter.setSections(sections.second)

                        // The adapters get the calendar's selected day; when nothing is selected,
                        // for example when another month is shown, this step is skipped.
                        getBinding().calendarView.selectedDate?.date?.let {
                            updateSelectedDate(it)
                        }

                        // Each completed load also calls showPopUpAd for the calendar screen.
                        navigateToCalendar()
                    }

                    is DeleteDataResult -> {
                        val data = success.result
                        // first set with second null counts as success and triggers a reload; a
                        // non-null second is shown as a snackbar message, and no reload happens.
                        if (data.first != null && data.second == null) {
                            // update calendar & entries and refresh layout
                            reloadEntries()
                        } else if (data.second != null) {
                            OviaSnackbar.makeSnackbar(view, data.second, Snackbar.LENGTH_SHORT).show()
                        }
                    }

                    else -> {}
                }
                showContentState()
            }

            else -> {}
        }
    }

    /**
     * Example: data hidden and no data for the day hides the info row, while data hidden but
     * present keeps the row visible with its icon and tap handler removed.
     */
    private fun updateSelectedDate(selectedDate: LocalDate) {
        entryDataAdapter.setSelectedDate(selectedDate)
        logDataAdapter.setSelectedDate(selectedDate)
        val hasData = hasDataOn(selectedDate)
        getBinding().healthConnectInfo.visibility =
            View.GONE.takeIf { isDataHidden() && hasData.not() } ?: View.VISIBLE
        // The icon and tap handler depend only on access and privacy, not on the day's data.
        if (isDataHidden()) {
            getBinding().healthConnectIcon.visibility = View.GONE
            getBinding().healthConnectInfo.setOnClickListener(null)
        } else {
            getBinding().healthConnectIcon.visibility = View.VISIBLE
            getBinding().healthConnectInfo.setOnClickListener {
                showHealthConnectInfoDialog()
            }
        }
    }

    /**
     * True without full access, or when the privacy setting hides health data.
     */
    private fun isDataHidden(): Boolean =
        SessionManager.getInstance().hasFullAccess().not() ||
            HealthDataPrivacy.isHidden(config.healthDataPrivacy)

    /**
     * A null day counts as having no data.
     */
    private fun hasDataOn(day: LocalDate?): Boolean {
        if (day == null) return false
        return viewModel.hasHealthConnectData(day)
    }

    private fun buildLegendItems(): List<Pair<String, Drawable?>> {
        // Six theme attributes, paired by index with the string array, so the two must keep the
        // same length and order.
        val res = intArrayOf(
            R.attr.ic_dot_o500,
            R.attr.ic_dot_red_100,
            R.attr.ic_dot_g500,
            R.attr.ic_dot_m700,
            R.attr.ic_dot_y700,
            R.attr.ic_dot_o100,
        )
        val labels = resources.getStringArray(R.array.pregnancy_calendar_tracking_items)
        // A mismatch fails view creation with a RuntimeException.
        if (labels.size != res.size) {
            throw RuntimeException("legendDrawables & legendLabels arrays should be the same size")
        }
        val legend = ArrayList<Pair<String, Drawable?>>()
        var i = 0
        var j = 0
        while (i < res.size) {
            // Drawables resolve against the current theme and may be null.
            val drawable = ThemeUtils.resolveDrawable(requireContext(), res[i])
            legend.add(labels[j] to drawable)
            i++
            j++
        }
        return legend.toList()
    }

    private fun showHealthConnectInfoDialog() {
        // Each button appends a path word to this base string to form its target.
        val rawLink = getString(R.string.google_fit_info_raw_link)
        Analytics.logAction("HealthConnectInfoButtonPopup")
        InfoDialog.Builder(
            title = R.string.calendar,
            description = SpannableString(getString(R.string.health_connect_explanation)),
            isDescriptionClickable = true,
            buttons = listOf(
                getString(R.string.more_info) to "${rawLink}support",
                getString(R.string.supported_devices) to "${rawLink}devices",
            ),
            descriptionImage = R.layout.ic_health_connect,
        ).build().show(childFragmentManager, "HealthConnectInfoDialog")
    }

    /**
     * Any other position leaves both views as they are.
     */
    private fun showTabContent(tabPosition: Int) {
        when (tabPosition) {
            0 -> {
                getBinding().run {
                    logDataContainer.visibility = View.GONE
                    notesList.visibility = View.VISIBLE
                }
            }

            1 -> {
                getBinding().run {
                    notesList.visibility = View.GONE
                    logDataContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun refreshSelectedDateHeader() {
        val date = getBinding().calendarView.selectedDate?.date
        // A null selection is treated like today, so the actions stay enabled.
        val currentOrFutureDate = date?.isFutureOrCurrent() ?: true

        // The log-add and kicks actions are disabled for past days.
        fabActions.setActionEnabled(
            getString(R.string.ovia_log_add),
            currentOrFutureDate,
        )

        fabActions.setActionEnabled(
            getString(R.string.ovia_log_kicks),
            currentOrFutureDate,
        )

        if (date != null) {
            // Full month name followed by the day number without padding.
            getBinding().dateTitle.text = date.format(DateTimeFormatter.ofPattern("MMMM d"))
            with(getBinding().dateTitle) {
                // While weeksDays is shown it speaks both texts, so the title is kept out of
                // accessibility to avoid reading the date twice; fadeOutWeeksDays restores it.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            // Week and day text appears only for days on or after the cached start date.
            if (pregnancyStartDate != null && !date.isBefore(pregnancyStartDate)) {
                getBinding().weeksDays.text = formatWeeksDays(date)
                getBinding().weeksDays.contentDescription =
                    "${getBinding().dateTitle.text}, ${getBinding().weeksDays.text}"
                collapse(getBinding().weeksDays)
            } else {
                fadeOutWeeksDays()
            }
        } else {
            getBinding().dateTitle.text = getString(R.string.no_date_selected)
            fadeOutWeeksDays()
        }
    }

    /**
     * Returns an empty string when there is no start date or the day is before it.
     */
    private fun formatWeeksDays(currentDate: LocalDate): String {
        // time elapsed since the pregnancy start date
        val startDate = pregnancyStartDate
        if (startDate != null && currentDate >= startDate) {
            // DateFormatUtils fills the two number-and-word pairs for the span from the start date
            // to the current day; the result is lowercased in the default locale.
            val formatStr = DateFormatUtils.getDaysWeeks(
                startDate.atStartOfDay(),
                currentDate.atStartOfDay(),
                "%d %s, %d %s",
                resources,
            )

            return formatStr.lowercase(Locale.getDefault())
        }

        return ""
    }

    private fun fadeOutWeeksDays() {
        val view = getBinding().weeksDays
        // The texts are cleared only when the fade completes, inside its callback.
        fadeOut(view, false) {
            getBinding().weeksDays.text = ""
            getBinding().weeksDays.contentDescription = ""
            getBinding().dateTitle.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    /**
     * Existing entries open for editing; with null data, a new entry of that section is started on
     * the selected day, or on today.
     */
    private fun launchSectionEntry(sectionId: Int, data: CalendarEntryData?) {
        val date = getBinding().calendarView.selectedDate?.date ?: LocalDate.now()
        var intent: Intent? = null
        when (sectionId) {
            529 -> {
                // Existing appointments open with true; new ones are created at 10:00 with false,
                // the same as in onFabActionClick.
                intent = if (data != null) {
                    AppointmentActivity.createIntent(
                        activity,
                        data.originalValue as Appointment,
                        true,
                    )
                } else {
                    val appt = Appointment(date.atTime(10, 0))
                    AppointmentActivity.createIntent(
                        activity,
                        appt,
                        false,
                    )
                }
            }

            501,
            502,
            -> {
                data?.let {
                    // Type and subtype come from the stored track data, not from sectionId.
                    val trackData = it.originalValue
                    intent =
                        AddEntryDelegateActivity.createTrackDataIntent(
                            requireActivity(),
                            trackData.type,
                            trackData.subtype,
                            trackData,
                        )
                } ?: run {
                    // if data is null open up to note/milestone
                    val dateTime = ZonedDateTime.of(date, LocalTime.now(), ZoneId.systemDefault())
                    intent =
                        AddEntryDelegateActivity.createIntent(
                            requireActivity(),
                            sectionId,
                            time = dateTime.toLocalDateTime(),
                        )
                }
            }
            else -> Timber.w("Section $sectionId not handled")
        }

        // Unhandled sections leave intent null and only log a warning.
        intent?.let {
            activity?.startActivity(it)
        }
    }

    private fun navigateToCalendar() {
        // Used both by the pop-up broadcast and by every completed load.
        showPopUpAd(parentFragmentManager, "Calendar", false)
    }

    companion object {
        /**
         * Stores the date as epoch milliseconds under the key that onViewCreated reads.
         */
        fun createArguments(currentDate: Long): Bundle {
            val bundle = Bundle()
            bundle.putLong("current_date", currentDate)
            return bundle
        }

        /**
         * Arguments are always set here, so instances made this way open on the data tab.
         */
        fun newInstance(currentDate: Long = Instant.now().toEpochMilli()): PregnancyCalendarFragment {
            val fragment = PregnancyCalendarFragment()
            fragment.arguments = createArguments(currentDate)
            return fragment
        }
    }
}
