/*
 * Runs a day-by-day data entry page: it loads the list of sections for the chosen date, fills them
 * with the user's saved values, and saves edits before the date changes or the screen closes.
 * LogPageAdapterData holds the rows and LogPageDataSource fetches and stores values, and
 * subclasses can replace the structure request, data source, adapter wrapper and finish hook
 * through open methods. A load runs the structure request first, then rebuilds the side
 * navigation, then fetches user data, then makes a one-time scroll to the requested section. Every
 * save goes through validateThenSave. Follow-up work such as finishing is parked in onResumeTask
 * so that it runs only while the fragment is resumed.
 */
package com.britezo.ovia.ui.logpage

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.data.model.logpage.LogPageDataResponse
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.LogPageStructureResponse
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.fragment.logpage.LogPageArgs
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DismissListener
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.utils.PicturesHandler
import com.britezo.ovia.utils.error.AlertError
import com.britezo.ovia.utils.error.ErrorUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.timeline.databinding.LogPageBinding
import app.logpage.LogPageAdapterData
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import app.menu.MediaActionDialog
import okhttp3.ResponseBody
import app.main.AppPreferences
import com.britezo.pregnancy.R
import retrofit2.Response
import inbox.adapter.SenderAdapter
import com.britezo.ovia.ui.view.OviaSnackbar
import time.AccessibilityChecks
import time.DateHelper
import timber.log.Timber
import app.util.calendarToLocalDateTime
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base screen for one day of data entry, with a section side navigation, date paging, a save
 * action in the menu and media picking for image rows.
 */
@Suppress("TooManyFunctions")
abstract class LogPageFragment :
    BaseOviaFragment(),
    PicturesHandler.ImagePathListener,
    DismissListener,
    View.OnClickListener,
    NetworkingDelegate {

    lateinit var mediaContentPicker: PicturesHandler

    private lateinit var mediaActions: MediaActionDialog

    /**
     * Section to scroll to after the first load, or -1 when none was passed. If it is -1,
     * applyPendingScroll resolves it from dataPid.
     */
    private var sectionId = 0
    private var dataPid = 0
    /**
     * The date being shown. dayShift changes it in place, so it always matches the page that was
     * loaded last.
     */
    protected lateinit var currentDate: Calendar

    lateinit var logPageManager: LogPageAdapterData

    private lateinit var dataSource: LogPageDataSource

    @Inject
    lateinit var adapterFactory: LogPageAdapter.LogPageAdapterFactory

    @Inject
    lateinit var dataSourceFactory: LogPageDataSourceFactory

    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var moshi: Moshi

    private var binding: LogPageBinding? = null

    private fun getBinding() = binding!!
    private lateinit var dateView: TextView
    private lateinit var nextDate: MaterialButton
    private lateinit var prevDate: MaterialButton
    private lateinit var stateToggle: ProgressToggleHelper
    /**
     * Deferred follow-up run by runOnResumeTask. It is either the update-completed task, which
     * finishes or broadcasts, or updateFailedTask, which reloads.
     */
    private var onResumeTask: (suspend () -> Unit)? = null
    /**
     * Date of the page when the view was created. hasUnsavedChanges compares currentDate with this
     * value.
     */
    private var initialDateMillis = 0L
    private var sectionsSaved = false
    /**
     * Guards saveData against a second save starting while one is in flight. onBackPressed also
     * checks it.
     */
    private var saving = false
    /**
     * Set in onViewCreated so that only the first data load after view creation scrolls to the
     * requested section.
     */
    private var scrollPending = false
    private var navEnabled = true
    /**
     * Section id that the next onScrolled call highlights after a screen-reader jump from
     * scrollToSectionIfAllowed.
     */
    private var pendingSectionPosition = -1
    private var autoScrollEnabled = false
    /**
     * Kept so setupSideNav can remove the old listener before adding a new one when the structure
     * loads again.
     */
    private var sideNavScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Parent of coroutines started through this fragment's own coroutineContext. onDestroy cancels
     * it.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    private val customizedLogPageResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCustomizedResult(this, result)
        }
    /**
     * Receives the result of the full-screen text input and passes it on to the adapter data under
     * its own request code.
     */
    private val dataLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onDataActivityResult(this, result)
        }

    // Reloads the user's data after a failed save.
    private val updateFailedTask: suspend () -> Unit = { requestUserData() }

    /**
     * Every branch ends the hosting activity. broadcastDataChanged also calls finish after it
     * sends its broadcast. When this activity is the task root, the onFinishRequested hook runs
     * first so a subclass can act on shouldOpenCalendar.
     */
    private fun finishOrOpenCalendar(shouldOpenCalendar: Boolean) {
        if (activity?.isTaskRoot == true) {
            onFinishRequested(shouldOpenCalendar)
            activity?.finish()
        } else {
            if (shouldOpenCalendar) {
                broadcastDataChanged()
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * Wraps the finish decision so it can be stored in onResumeTask and run later.
     */
    private fun createUpdateCompletedTask(shouldOpenCalendar: Boolean): suspend () -> Unit = {
        finishOrOpenCalendar(shouldOpenCalendar)
    }

    /**
     * These helpers take the fragment as an explicit parameter. The activity-result callbacks and
     * the menu click handler reach instance state through them.
     */
    companion object {
        private fun onCustomizedResult(f: LogPageFragment, r: ActivityResult) {
            // Only an OK result from the customize screen reloads the structure. Cancelling leaves
            // the page as it is.
            if (r.resultCode == Activity.RESULT_OK) f.runNetworkRequest { f.requestLogPageStructure() }
        }

        private fun onDataActivityResult(f: LogPageFragment, r: ActivityResult) {
            f.logPageManager.onActivityResult(3, r.resultCode, r.data)
        }

        /**
         * Points the showcase at the customize menu action. It then clears the flag that
         * onCreateOptionsMenu checks before it shows the showcase.
         */
        private fun showFeatureIntro(activity: FragmentActivity, f: LogPageFragment) {
            val view = activity.findViewById<View>(R.id.actionCustomize)
            val fancyShow = FancyShowCaseView.Builder(activity)
                .focusOn(view)
                .closeOnTouch(true)
                .customView(R.layout.customizeShowcase, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        (view.findViewById<View>(R.id.showcaseText) as TextView).text =
                            f.getString(R.string.customizeIntroText)
                    }
                })
                .build()
            fancyShow.setAccessibilityTraversalBefore(R.id.prevDate)
            fancyShow.show()
            f.config.clearBooleanFlag("show_feature_intro_dlp", true)
        }

        /**
         * Retry handler for the structure error state. It shows progress again before the request
         * runs.
         */
        private fun retryLoadStructure(f: LogPageFragment) {
            f.stateToggle.setState(ProgressShowToggle.State.PROGRESS)
            f.runNetworkRequest { f.requestLogPageStructure() }
        }

        private fun onSaveMenuClick(f: LogPageFragment, view: View) {
            f.validateThenSave("top") {
                // A completed save with isSuccess, or a date change or earlier successful save,
                // means callers should be told. Otherwise the activity just finishes. When the
                // fragment isn't resumed, the task waits for onResume.
                f.onResumeTask = f.createUpdateCompletedTask(
                    it?.isSuccess == true || f.hasUnsavedChanges(),
                )
                if (f.isResumed) f.runOnResumeTask()
            }
        }

        fun createArgs(currentDate: Calendar?, sectionId: Int): Bundle {
            return Bundle().apply {
                if (currentDate != null) {
                    // Stores a copy, so when dayShift later changes the fragment's calendar, the
                    // caller's Calendar stays as it was.
                    putSerializable("target_date", currentDate.clone() as Calendar)
                }
                // -1 means no section, so no key is written and onCreate reads the default -1.
                if (sectionId != -1) {
                    putInt("section_id", sectionId)
                }
            }
        }
    }

    /**
     * Saves the current day first. Only after that save finishes does the date move and the new
     * day's structure load. If validation fails, the date stays where it is.
     */
    private fun dayShift(shift: Int) {
        validateThenSave("day") {
            currentDate.add(Calendar.DAY_OF_YEAR, shift)
            requestLogPageStructure()
        }
    }

    private fun initDateViews() {
        // The date views belong to the activity layout, not to this fragment's binding, so they
        // are looked up on the activity. The date label is marked as a heading, and a custom
        // action labelled as going to today is added to it.
        val tvDate = requireActivity().findViewById<TextView>(R.id.date).apply {
            setOnClickListener(this@LogPageFragment)
            ViewCompat.setAccessibilityDelegate(
                this,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        v: View,
                        info: AccessibilityNodeInfoCompat,
                    ) {
                        super.onInitializeAccessibilityNodeInfo(v, info)
                        info.isHeading = true
                        info.addAction(
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                16,
                                this@LogPageFragment.getString(R.string.goToToday),
                            ),
                        )
                    }
                },
            )
        }
        dateView = tvDate
        nextDate = requireActivity().findViewById<MaterialButton>(R.id.nextDate).apply {
            setOnClickListener(this@LogPageFragment)
        }
        prevDate = requireActivity().findViewById<MaterialButton>(R.id.prevDate).apply {
            setOnClickListener(this@LogPageFragment)
        }
    }

    private fun setupRecyclerView() {
        // When a screen reader is on, item animations are removed and stable ids are turned on, so
        // focus doesn't jump when rows change. Otherwise only change animations are cut to zero
        // length.
        if (AccessibilityChecks.isScreenReaderEnabled(context)) {
            getBinding().recyclerView.itemAnimator = null
            logPageManager.getAdapter().setHasStableIds(true)
        } else {
            getBinding().recyclerView.itemAnimator?.changeDuration = 0
        }
        getBinding().recyclerView.layoutManager = LinearLayoutManager(getBinding().recyclerView.context)
    }

    /**
     * Sends one event for each changed section id, then one summary event with the section count
     * and where the save came from. saveData calls this whether or not the response succeeded.
     */
    private fun reportSectionsSaved(sectionsChanged: HashSet<Int>, location: String) {
        for (sectionId in sectionsChanged) {
            Analytics.logEventWithAttribute(
                "DataSectionSaved",
                "sectionID",
                sectionId.toString(),
            )
        }
        Analytics.logEventWithParams(
            "DataEntrySaved",
            mapOf(
                "nSections" to sectionsChanged.size.toString(),
                "location" to location,
            ),
        )
    }

    /**
     * Maps a section id to the index of its header row and highlights that row.
     */
    private fun refreshSection(sectionId: Int) {
        val index = logPageManager.findSectionHeaderIndex(sectionId)
        logPageManager.getAdapter().highlightItem(index)
    }

    /**
     * Loading failures get a retry action. The empty-page case in requestLogPageStructure instead
     * clears the listener.
     */
    private fun onLogPageStructureError() {
        stateToggle.setOnRequestContentListener { retryLoadStructure(this) }
        stateToggle.setError(ErrorUtils.createErrorInfo(requireContext(), null, null))
        stateToggle.setState(ProgressShowToggle.State.ERROR)
    }

    /**
     * Rebuilt after each structure load. Tapping an icon smooth-scrolls to its section and
     * highlights it if the selection changed.
     */
    private fun setupSideNav() {
        val items = logPageManager.buildSectionIcons(requireContext())!!
        val sideNavAdapter = SenderAdapter(items, sectionId) { section: Int, changed: Boolean ->
            scrollToSectionPosition(section)
            if (changed) refreshSection(section)
        }
        val sideNavList = getBinding().sideNav
        sideNavList.layoutManager = LinearLayoutManager(requireContext())
        getBinding().sideNav.adapter = sideNavAdapter
        // Without removing the old listener first, each day change would stack another listener on
        // the same RecyclerView.
        sideNavScrollListener?.let { getBinding().recyclerView.removeOnScrollListener(it) }
        getBinding().recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    rv: RecyclerView,
                    newState: Int,
                ) {
                    // A tap in the side nav leaves a selection. Once the scroll it started stops,
                    // the target section is highlighted and the selection is cleared so position
                    // tracking resumes.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        sideNavAdapter.hasSelection
                    ) {
                        refreshSection(sideNavAdapter.getSelected())
                        sideNavAdapter.clearSelection()
                    }
                }

                override fun onScrolled(
                    rv: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    // One-shot flag from scrollToSectionIfAllowed. The first scroll after a
                    // screen-reader jump highlights that section.
                    if (autoScrollEnabled) {
                        refreshSection(pendingSectionPosition)
                        autoScrollEnabled = false
                    }
                    // While no tap selection is active, the side nav follows the list. After 25
                    // ms, the first fully visible row is mapped to its section id and that icon is
                    // selected. A coroutine is launched for every scroll callback.
                    this@LogPageFragment.lifecycleScope.launch {
                        if (sideNavAdapter.hasSelection) return@launch
                        delay(25)
                        val layoutManager = rv.layoutManager as LinearLayoutManager
                        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val sectionId = logPageManager.getSectionIdAt(position)
                        sideNavAdapter.selectById(sectionId)
                    }
                }
            }.also { sideNavScrollListener = it },
        )
    }

    @Throws(OviaRestService.UserNotAuthorizedException::class)
    protected open suspend fun getLogPageStructureAsync(targetDate: String): Deferred<Response<ResponseBody>> {
        val rawResponse = restService.getData("244", targetDate, targetDate)
        return CompletableDeferred(rawResponse)
    }

    @Suppress("ktlint:standard:function-naming")
    protected suspend fun requestLogPageStructure() {
        try {
            val targetDate = DateHelper.formatIsoDate(currentDate)
            val response = getLogPageStructureAsync(targetDate).await()
            val body = response.body()
            val logPageResponse = body?.let {
                // The body is parsed as a JSON list of structure responses, and only the first
                // element is used.
                val type = Types.newParameterizedType(List::class.java, LogPageStructureResponse::class.java)
                moshi.adapter<List<LogPageStructureResponse>?>(type)
                    .fromJson(it.source())
            }
            if (logPageResponse != null) {
                // A non-empty first element sets the sections, rebuilds the side nav and then
                // loads user data, in that order. An empty one shows a "page empty" error with no
                // retry listener.
                if (logPageResponse[0].getData().isNotEmpty()) {
                    logPageManager.setSections(logPageResponse[0].getData())
                    setupSideNav()
                    requestUserData()
                } else {
                    stateToggle.setOnRequestContentListener(null)
                    stateToggle.setError(AlertError(requireContext(), null, getString(R.string.logPageEmpty)))
                    stateToggle.setState(ProgressShowToggle.State.ERROR)
                }
                return
            }
            // A missing body or a null parse falls through to here. An empty list fails at index
            // 0. Both are caught below and shown as a retryable error.
            throw JsonDataException("Empty response body")
        } catch (e: Exception) {
            Timber.tag("LogPageFragment").d(e)
            onLogPageStructureError()
        }
    }

    private fun updateDateText() {
        dateView.text = DateHelper.formatRelativeDay(resources, currentDate.calendarToLocalDateTime())
    }

    private fun updateNextButtonVisibility() {
        // Hidden but still taking space on today or a future date, so the user can't page past
        // today.
        nextDate.visibility =
            if (DateHelper.isTodayOrFuture(currentDate)) View.INVISIBLE else View.VISIBLE
    }

    protected open fun onDataLoaded() = Unit

    protected open fun createDataSource(): LogPageDataSource = dataSourceFactory.create(logPageManager)

    protected open fun createAdapter(adapter: LogPageAdapter) = LogPageAdapterData(this, adapter)

    protected open suspend fun requestUserData() {
        // Rows can be edited only when the page shows today. onDataLoaded runs before the fetch. A
        // response with null data is treated as an empty list, and the pending first-load scroll
        // runs last.
        logPageManager.setEditable(DateHelper.isToday(currentDate))
        onDataLoaded()
        val data = dataSource.getUserData(DateHelper.formatIsoDate(currentDate))
        logPageManager.updateData((data as LogPageDataResponse).data.orEmpty())
        applyPendingScroll()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Request code 1 belongs to the adapter data. Every other code is passed to the picture
        // handler so it can finish camera or gallery flows.
        if (requestCode == 1) {
            logPageManager.onActivityResult(requestCode, resultCode, data)
        } else {
            mediaContentPicker.onActivityResultForListener(
                this,
                requestCode,
                resultCode,
                data,
            )
        }
    }

    /**
     * Returns null without saving when a save is already running or no state keys changed.
     * Otherwise it saves the current date and reports analytics. It shows a snackbar only on
     * success and opens a link for redirects with actor type 2 or 3. On an exception it queues a
     * data reload, runs it now if the fragment is resumed, and rethrows.
     */
    private suspend fun saveData(location: String): PropertiesStatus? {
        if (saving) return null
        try {
            // Rows with values are released first, so their edits are part of the state keys
            // collected next.
            if (logPageManager.hasAnyValue()) {
                logPageManager.releaseRows()
            }
            val changes = logPageManager.collectStateKeys()
            if (changes.size == 0 || saving) {
                return null
            }
            saving = true
            val response = dataSource.saveUserData(currentDate)
            reportSectionsSaved(changes, location)
            if (response.isSuccess) {
                sectionsSaved = true
                OviaSnackbar.makeSnackbar(activity, R.string.dataSaved, Snackbar.LENGTH_SHORT).show()
            }
            response.propertiesStatus.forEach {
                val redirect = it.redirect ?: return@forEach
                when (redirect.actorType) {
                    2, 3 ->
                        LinkRouter.openUrl(
                            activity,
                            LinkRouter.appendMessageParams(
                                redirect.actorName,
                                redirect.messages,
                            ),
                        )
                }
            }
            return response
        } catch (e: Exception) {
            Timber.d(e)
            onResumeTask = updateFailedTask
            if (isResumed) {
                runOnResumeTask()
            }
            throw e
        } finally {
            // Resets the flag on every exit from the try block, including a thrown exception, so a
            // failed save doesn't block later saves.
            saving = false
        }
    }

    /**
     * Clears the task only after it completes. A task that throws stays queued for the next
     * resume.
     */
    private suspend fun runOnResumeTask() {
        onResumeTask?.let {
            it()
            onResumeTask = null
        }
    }

    /**
     * Tells other screens in the app which day changed, in epoch milliseconds, and then closes
     * this screen.
     */
    private fun broadcastDataChanged() {
        val updateIntent = Intent("action_dlp_data_changed")
        updateIntent.putExtra("arg_changes_date_millis", currentDate.timeInMillis)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(updateIntent)
        activity?.finish()
    }

    /**
     * Example: opened on one day, the user pages back a day. timeInMillis no longer equals
     * initialDateMillis, so this returns true even if nothing was saved.
     */
    private fun hasUnsavedChanges() = currentDate.timeInMillis != initialDateMillis || sectionsSaved

    /**
     * "top" and "bottom" pass true to validateAll, while "day" and "back" pass false. When
     * validation fails, nothing runs and onFinished is never called, so back presses and date
     * changes are blocked.
     */
    protected fun validateThenSave(
        location: String,
        onFinished: suspend (PropertiesStatus?) -> Unit,
    ) {
        val isTopOrBottom = location == "top" || location == "bottom"
        if (logPageManager.validateAll(isTopOrBottom)) {
            runNetworkRequest {
                onFinished(saveData(location))
            }
        }
    }

    /**
     * Opens the full-screen text editor for one text area. Its result comes back through
     * dataLauncher.
     */
    fun openFullScreenTextInput(metaData: TextAreaMetaData) {
        val bundle = LogPageArgs.createArguments(metaData)
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            activity,
            "FullScreenTextInputFragment",
            bundle,
        )
        dataLauncher.launch(intent)
    }

    /**
     * Passes the chosen image path to the adapter data. The photo-source callback below passes
     * null instead.
     */
    override fun onPathSelected(imgPath: String) {
        logPageManager.applySearchQuery(imgPath)
    }

    /**
     * The dialog is shown only while the fragment is attached. The exception is logged and
     * reported in either case.
     */
    override fun onError(e: Exception) {
        if (isAdded) {
            ErrorUtils.showErrorDialog(context, childFragmentManager)
        }
        Timber.d(e)
        ExceptionReporter.report(e)
    }

    override fun onFacebookPhotosSelected() {
        logPageManager.applySearchQuery(null)
    }

    fun saveFromBottomButton() {
        validateThenSave("bottom") {
            onResumeTask = createUpdateCompletedTask(
                it?.isSuccess == true || hasUnsavedChanges(),
            )
            if (isResumed) runOnResumeTask()
        }
    }

    /**
     * Always returns true. While a save is in progress the press is ignored. Otherwise a save runs
     * and then the screen finishes, telling other screens about changes when there were any.
     */
    fun onBackPressed(): Boolean {
        if (!saving) {
            validateThenSave("back") {
                finishOrOpenCalendar(hasUnsavedChanges())
            }
        }
        return true
    }

    /**
     * Only when a screen reader is on: it jumps straight to the header without smooth scrolling
     * and arms the one-shot highlight in the side nav scroll listener.
     */
    fun scrollToSectionIfAllowed(sectionId: Int) {
        if (AccessibilityChecks.isScreenReaderEnabled(context)) {
            autoScrollEnabled = true
            pendingSectionPosition = sectionId
            getBinding().recyclerView.scrollToPosition(logPageManager.findSectionHeaderIndex(sectionId))
        }
    }

    override fun onCameraSelected() {
        mediaContentPicker.useStandardCrop()
        mediaContentPicker.openCamera()
    }

    override fun onGallerySelected() {
        mediaContentPicker.launchPicker()
    }

    /**
     * Smooth scroller that lines the target row up with the top of the list, so a section header
     * lands at the top.
     */
    private class SideNavSmoothScroller(
        context: Context?,
    ) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference() = SNAP_TO_START
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Arguments are read here, before any view exists, so the adapter data and data source are
        // ready before onViewCreated uses them. A missing target date means today.
        sectionId = arguments?.getInt("section_id", -1) ?: -1
        dataPid = arguments?.getInt("data_pid", -1) ?: -1
        currentDate = arguments?.getSerializable("target_date") as Calendar?
            ?: Calendar.getInstance()
        val adapter = adapterFactory.create(childFragmentManager)
        logPageManager = createAdapter(adapter)
        dataSource = createDataSource()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        // Clears any earlier items, so inflating again doesn't add duplicate actions.
        menu.clear()
        inflater.inflate(R.menu.logPageMenu, menu)

        // The customize intro appears only while its preference flag is set and no screen reader
        // is running.
        if (config.getBooleanFromEitherPrefs(
                "show_feature_intro_dlp",
                true,
            ) &&
            !AccessibilityChecks.isScreenReaderEnabled(getContext())
        ) {
            // Posted so the intro runs after this menu pass, when the customize action's view can
            // be found in the activity.
            activity?.let { activity -> Handler().post { showFeatureIntro(activity, this) } }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.nextDate -> dayShift(1)
            R.id.prevDate -> dayShift(-1)
            R.id.date -> {
                // Tapping the date jumps straight to the current day by shifting by the
                // difference. A difference of zero means the page already shows it, so no save or
                // reload happens.
                val daysDiff = DateHelper.daysBetween(currentDate.time, Date())
                if (daysDiff != 0) {
                    dayShift(daysDiff)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppUtils.hideKeyboard(activity)
        return when {
            // Opens the customize screen. customizedLogPageResult reloads the structure when it
            // returns OK.
            item.itemId == R.id.actionCustomize -> {
                Analytics.logScreen("DataEntryCustomizeTapped")
                customizedLogPageResult.launch(
                    BaseFragmentHolderActivity.createIntentWithBackFlag(
                        activity,
                        "CustomizeLogPageFragment",
                        false,
                    ),
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The save action is disabled while navigation is off. Its click is wired on the action
        // view's button, because a custom action view doesn't route clicks through
        // onOptionsItemSelected.
        menu.findItem(R.id.actionSave)?.let { item ->
            item.isEnabled = navEnabled
            item.actionView?.let {
                it.findViewById<ImageButton?>(R.id.saveButton)?.apply {
                    setOnClickListener { v ->
                        onSaveMenuClick(this@LogPageFragment, v)
                    }
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = LogPageBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * The order matters. The date views and RecyclerView must exist before the state toggle and
     * adapter attach to them, and the baseline date is captured before the first load.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        mediaContentPicker = PicturesHandler(this)
        mediaContentPicker.setCropRequested(true)
        mediaActions = MediaActionDialog(requireContext(), this)
        // Bound to the view lifecycle, so the back callback goes away with the view and isn't
        // registered twice when the view is rebuilt.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { onBackPressed() }
        initDateViews()
        setupRecyclerView()

        stateToggle = ProgressToggleHelper(activity, view, getBinding().recyclerView.id)
        logPageManager.attachRecyclerView(getBinding().recyclerView)

        // A new view starts with no pending changes. The baseline is the date this view first
        // shows.
        initialDateMillis = currentDate.timeInMillis
        sectionsSaved = false

        scrollPending = true

        updateNextButtonVisibility()
        updateDateText()

        runNetworkRequest { requestLogPageStructure() }
    }

    /**
     * true shows the content and enables the date buttons and the save action. false shows
     * progress and disables them. It also refreshes the date label and next-button visibility, so
     * date changes become visible here, and asks for the menu to be prepared again.
     */
    override fun setLoading(enabled: Boolean) {
        stateToggle.setState(
            if (enabled) {
                ProgressShowToggle.State.CONTENT
            } else {
                ProgressShowToggle.State.PROGRESS
            },
        )
        prevDate.isClickable = enabled
        prevDate.isEnabled = enabled

        nextDate.isClickable = enabled
        nextDate.isEnabled = enabled

        updateNextButtonVisibility()
        navEnabled = enabled

        activity?.let {
            it.invalidateOptionsMenu()
            updateDateText()
        }
    }

    /**
     * Runs any follow-up queued while the fragment wasn't resumed, such as finishing after a save
     * or reloading after a failed one.
     */
    override fun onResume() {
        super.onResume()
        launch { runOnResumeTask() }
    }

    /**
     * Drops queued work and cancels this fragment's coroutines, so nothing runs after destruction.
     */
    override fun onDestroy() {
        onResumeTask = null
        job.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // getBinding throws after this point until onCreateView inflates a new binding.
        binding = null
    }

    fun resumeMediaActions() {
        mediaActions.showBasicOptions()
    }

    fun releaseMediaActions() {
        mediaActions.showAllOptions()
    }

    fun showMessageRes(
        msgId: Int,
        scrollToSection: Int,
    ) {
        showMessageAndScroll(getString(msgId), scrollToSection)
    }

    override fun onCobrandLogosSelected() {
        logPageManager.openPendingImage()
    }

    fun showMessageAndScroll(
        message: String,
        scrollToSection: Int,
    ) {
        OviaSnackbar.makeSnackbar(activity, message, Snackbar.LENGTH_SHORT).show()
        scrollToSectionPosition(scrollToSection)
    }

    protected open fun onFinishRequested(shouldOpenCalendar: Boolean) = Unit

    /**
     * If no section id was passed, it is looked up from dataPid. Because the flag is then cleared,
     * later day changes don't scroll again.
     */
    private fun applyPendingScroll() {
        if (scrollPending) {
            if (sectionId == -1) {
                sectionId = logPageManager.findSectionIdForPid(dataPid)
            }
            scrollToSectionPosition(sectionId)
            scrollPending = false
        }
    }

    private fun smoothScrollToPosition(itemPosition: Int) {
        val scroller = SideNavSmoothScroller(context)
        scroller.targetPosition = itemPosition
        getBinding().recyclerView.layoutManager?.startSmoothScroll(scroller)
    }

    /**
     * Converts a section id to the index of its header row, then smooth-scrolls so the header sits
     * at the top.
     */
    private fun scrollToSectionPosition(sectionId: Int) {
        smoothScrollToPosition(logPageManager.findSectionHeaderIndex(sectionId))
    }
}
