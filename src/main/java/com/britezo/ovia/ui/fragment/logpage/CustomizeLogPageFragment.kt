/*
 * Lets the user reorder log page sections by dragging and save the result to the server.
 * onActivityCreated wires the drag helper and SectionAdapter before loadSections starts the fetch.
 * sectionCallback fills the adapter and records each section's id and enabled state in
 * selectedSections. The save button compares the adapter against that record, logs analytics and
 * sends restService.updateData, whose callback closes the screen. Every request goes through
 * registerCall so onDestroy can cancel it, and the first successful load may play a one-time
 * showcase tour.
 */
package com.britezo.ovia.ui.fragment.logpage

import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.network.CallbackAdapter
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.LogPageOrderedSection
import com.britezo.ovia.model.LogPageOrderedSectionResponse
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import javax.inject.Inject
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import app.main.AppPreferences
import com.britezo.pregnancy.R
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import com.britezo.ovia.ui.view.OviaSnackbar
import time.AccessibilityChecks
import app.menu.UiUtils
import kotlin.Pair
import com.britezo.ovia.ui.fragment.logpage.LogPageHiltFragment

class CustomizeLogPageFragment : LogPageHiltFragment() {

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var configuration: AppPreferences

    private lateinit var recyclerView: RecyclerView

    private lateinit var progressToggle: ProgressShowToggle

    private lateinit var adapter: SectionAdapter

    /**
     * Holds each section's (id, enabled) pair as loaded from the server. saveChanges compares it
     * with the adapter to detect edits, and logCustomizationChanges uses it to find enable and
     * disable changes.
     */
    private val selectedSections = ArrayList<Pair<Int, Boolean>>()

    override fun getScreenName(): String = "CustomizeLogPageFragment"

    /** The requests this screen started; those still running are cancelled when it goes away. */
    private val calls = ArrayList<OviaCall<*>>()

    /**
     * Every request this screen starts must be added here, or onDestroy will not cancel it.
     */
    private fun registerCall(call: OviaCall<*>) {
        calls.add(call)
    }

    override fun onDestroy() {
        // Cancels every registered request, whether finished or not, then empties the list so
        // nothing is cancelled twice.
        calls.forEach { it.cancel() }
        calls.clear()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The cast requires the host to be a BaseOviaActivity. The up arrow it enables is handled
        // as back in onOptionsItemSelected.
        if (activity != null) {
            val supportActionBar =
                (activity as BaseOviaActivity).supportActionBar
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_customize_log_page, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        // The toggle switches between progress_view and the list. Requests set PROGRESS, and both
        // success and failure paths set CONTENT again.
        progressToggle = ProgressShowToggle(
            view.context,
            view.findViewById(R.id.progress_view),
            recyclerView
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.customize_log_page_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A zero change duration makes rows redraw in place rather than cross-fading when they
        // rebind.
        recyclerView.itemAnimator?.changeDuration = 0L
        // Only up and down drags are allowed and no swipe directions are given, so onSwiped has
        // nothing to do.
        val itemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    direction: Int
                ) {
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // For example, dragging row 2 over row 3 calls moveSection(2, 3) and returns
                    // true. Equal positions return false and leave the adapter untouched.
                    val fromPos = viewHolder.adapterPosition
                    val toPos = target.adapterPosition
                    if (fromPos != toPos) {
                        adapter.moveSection(fromPos, toPos)
                    }
                    return fromPos != toPos
                }

                // With long-press drag off, a drag can only start through the helper handed to
                // SectionAdapter below.
                override fun isLongPressDragEnabled(): Boolean {
                    return false
                }
            })
        // The adapter field is first assigned here. Anything that touches it before
        // setupRecyclerView runs fails on the uninitialized lateinit.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        adapter = SectionAdapter(itemTouchHelper)
        recyclerView.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup must come first because sectionCallback writes into the adapter.
        setupRecyclerView()
        loadSections()
    }

    private fun loadSections() {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS)
        registerCall(restService.getLogPageOrderedSectionList(sectionCallback))
    }

    /**
     * If the body or its list is null, the adapter and snapshot keep their previous contents. The
     * spinner is still cleared and the showcase may still run.
     */
    private val sectionCallback = object : CallbackAdapter<LogPageOrderedSectionResponse>() {
        override fun onResponseSucceeded(body: LogPageOrderedSectionResponse?) {
            if (body?.sectionList != null) {
                val sections = body.sectionList
                adapter.sections = sections
                // Clearing before refilling makes a reload replace the snapshot instead of
                // appending duplicate ids.
                selectedSections.clear()
                for (s in body.sectionList) {
                    selectedSections.add(Pair(s.id, s.isEnabled))
                }
            }
            progressToggle.setState(ProgressShowToggle.State.CONTENT)
            // The tour runs only while the flag is still true (it defaults to true) and
            // accessibility is off. The flag is cleared after the queue starts, so the tour plays
            // once.
            if (configuration.getBooleanFromEitherPrefs("show_feature_intro_dlp_customize", true)) {
                if (!AccessibilityChecks.isAccessibilityEnabled(context)) {
                    // Posting waits until the first row is laid out. If there is no row, the tour
                    // is skipped and the flag stays set, so it is tried again on the next load.
                    recyclerView.post {
                        val firstItem = recyclerView.getChildAt(0) ?: return@post
                        val swipeFancyShowCase: FancyShowCaseView? =
                            buildShowcase(firstItem, R.id.first_showcase_target, R.string.showcase_first_text)
                        val dragHandleFancyShowCase: FancyShowCaseView? =
                            buildShowcase(firstItem, R.id.second_showcase_target, R.string.showcase_second_text)
                        // The save step focuses on no view and gets a visible dismiss button
                        // instead.
                        val saveFancyShowCase: FancyShowCaseView? =
                            buildShowcase(firstItem, null, R.string.showcase_save_text, true)
                        // Queue all the showcase views
                        val queue = FancyShowCaseQueue()
                        // buildShowcase returns null when the fragment has no activity, and such
                        // steps are left out of the queue.
                        if (swipeFancyShowCase != null) queue.add(swipeFancyShowCase)
                        if (dragHandleFancyShowCase != null) queue.add(dragHandleFancyShowCase)
                        if (saveFancyShowCase != null) queue.add(saveFancyShowCase)
                        queue.show()
                        configuration.clearBooleanFlag("show_feature_intro_dlp_customize", true)
                    }
                }
            }
        }

        // On failure the list stays as it was. The error is shown in a snackbar on the fragment's
        // view.
        override fun onResponseFailed(restError: RestError) {
            progressToggle.setState(ProgressShowToggle.State.CONTENT)
            OviaSnackbar.makeSnackbar(view, restError, 0).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.customize_log_page, menu)
        // Save is a custom action view, so its clicks reach this listener rather than
        // onOptionsItemSelected.
        val actionView = menu.findItem(R.id.action_save).actionView
        val btnSave = actionView?.findViewById<ImageButton>(R.id.save_button)
        btnSave?.setOnClickListener { view ->
            saveChanges()
        }
    }

    /**
     * No enabled section shows a toast and stays on the screen. An unchanged list shows a toast
     * and goes back. Otherwise the spinner shows, changes are logged, the save message toast
     * appears before the server answers, and the update is sent.
     */
    private fun saveChanges() {
        if (!adapter.hasEnabledSection()) {
            UiUtils.showToastRes(activity, R.string.no_section_enabled, 0)
        } else if (!adapter.hasSectionsChanged(selectedSections)) {
            UiUtils.showToastRes(activity, R.string.no_changes, 0)
            activity?.onBackPressed()
        } else {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            logCustomizationChanges()
            UiUtils.showToastRes(activity, R.string.save_message, 0)
            registerCall(restService.updateData(
                adapter,
                saveCallback
            ))
        }
    }

    /**
     * For each snapshot pair, the matching adapter sections are collected, and an event is logged
     * only when exactly one matches and its enabled state differs. For example, if snapshot (4,
     * false) now has section 4 enabled, DataEntryCustomizeEnable is logged with its idConstant.
     * Pure reordering logs only the screen event.
     */
    private fun logCustomizationChanges() {
        Analytics.logScreen("DataEntryCustomizeSaved")
        for (pair in selectedSections) {
            val updatedSectionList: MutableList<LogPageOrderedSection> =
                arrayListOf()
            for (s in adapter.sections) {
                if (s.id == pair.first) {
                    updatedSectionList.add(s)
                }
            }
            if (updatedSectionList.size == 1 && pair.second != updatedSectionList[0].isEnabled) {
                if (updatedSectionList[0].isEnabled) {
                    Analytics.logEventWithAttribute(
                        "DataEntryCustomizeEnable",
                        "sectionID",
                        updatedSectionList[0].idConstant
                    )
                } else {
                    Analytics.logEventWithAttribute(
                        "DataEntryCustomizeDisable",
                        "sectionID",
                        updatedSectionList[0].idConstant
                    )
                }
            }
        }
    }

    /**
     * Returns null when the fragment is detached. A null focusId skips focusOn and closeOnTouch.
     * bumpToTop only controls whether the dismiss button is shown and wired.
     */
    private fun buildShowcase(parent: View, focusId: Int?, @StringRes descRes: Int,
                              bumpToTop: Boolean = false): FancyShowCaseView? {
        val activity = activity
        if (activity != null) {
            val builder = FancyShowCaseView.Builder(activity)
            if (focusId != null) {
                builder.focusOn(parent.findViewById(focusId))
                builder.closeOnTouch(true)
            }
            builder.customView(
                R.layout.showcase_custom_view,
                object : OnViewInflateListener {
                    override fun onViewInflated(customViewLayout: View) {
                        (customViewLayout.findViewById(R.id.showcase_text) as TextView).text =
                            getString(descRes)
                        if (bumpToTop) {
                            val btn =
                                customViewLayout.findViewById<TextView>(R.id.showcase_dismiss_button)
                            btn.visibility = View.VISIBLE
                            btn.setOnClickListener { v ->
                                dismissShowcase(activity, v)
                            }
                        }
                    }
                }
            )
            val showCase = builder.build()
            // Puts the showcase ahead of the list in accessibility traversal order.
            showCase.setAccessibilityTraversalBefore(R.id.recycler_view)
            return showCase
        }
        return null
    }

    private fun dismissShowcase(activity: FragmentActivity, v: View) {
        // Hides whichever showcase is currently shown in the given activity.
        FancyShowCaseView.hideCurrent(activity)
    }

    /**
     * RESULT_OK lets the calling activity know a save succeeded before back closes this screen. A
     * failure keeps the user here with a snackbar.
     */
    private val saveCallback = object : CallbackAdapter<PropertiesStatus>() {
        override fun onResponseSucceeded(response: PropertiesStatus) {
            activity?.setResult(Activity.RESULT_OK)
            progressToggle.setState(ProgressShowToggle.State.CONTENT)
            activity?.onBackPressed()
        }

        override fun onResponseFailed(restError: RestError) {
            progressToggle.setState(ProgressShowToggle.State.CONTENT)
            OviaSnackbar.makeSnackbar(view, restError, 0).show()
        }
    }

    companion object
}
