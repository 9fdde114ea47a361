/*
 * Runs a scrolling timeline screen: a RecyclerView shows a subclass-supplied adapter wrapped in a
 * SlideUpAdapter, with a floating ticker label, pull-to-refresh and an activity-scoped thumbnail
 * loader. The presenter built by createPresenter drives the screen through the TimelineDataView
 * and TimelineActions callbacks, most of which forward to the adapter, dialogs or share helpers.
 * User input flows back to the presenter: pull-to-refresh, reaching the end of the list, and
 * activity results. Order matters here: the loader and presenter are created in onCreate, and the
 * views and scroll listener in onViewCreated. onPause and onResume toggle loading, tracking and
 * refresh together.
 */
package com.britezo.ovia.timeline.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import avatar.AvatarFileHandler
import com.google.android.material.snackbar.Snackbar
import com.dordevan.media.ui.ExoPlayerRecyclerView
import com.britezo.ovia.R
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.mvp.TimelineActions
import com.britezo.ovia.timeline.mvp.TimelineDataView
import com.britezo.ovia.timeline.mvp.TimelineView
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.InterstitialsController
import com.britezo.ovia.timeline.util.ShareHelper
import com.britezo.ovia.timeline.util.TimelineFetcher
import com.britezo.ovia.timeline.util.TimelineFetcherConsumer
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.ui.activity.ScreenRefreshListener
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.view.FixedSwipeRefreshLayout
import com.britezo.ovia.utils.DismissListener
import com.britezo.ovia.utils.PicturesHandler
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.utils.error.ErrorUtils
import app.result.PassThroughIntentContract
import app.menu.SlideUpAdapter
import app.menu.UiUtils
import imagecache.ThumbnailConfig
import time.DisplayMessage
import app.main.AppPreferences
import config.RemoteConfig
import app.timeline.video.ActivityThumbnailLoader
import timber.log.Timber
import java.util.Calendar

/**
 * Subclasses supply the adapter, the presenter, the main intent and ad URLs. The host must be a
 * MainActivity, which onAttach enforces.
 */
internal abstract class BaseTimelineFragment : BaseOviaFragment(),
    ScreenRefreshListener, DismissListener, TimelineDataView, TimelineActions,
    TimelineFetcherConsumer {

    lateinit var remoteConfig: RemoteConfig

    lateinit var avatarFileHandler: AvatarFileHandler

    /**
     * Assigned in setupRecyclerView during onViewCreated, so any callback that touches it earlier
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var recyclerView: ExoPlayerRecyclerView
    private lateinit var swipeRefreshLayout: FixedSwipeRefreshLayout
    /**
     * Created in onCreate, so it outlives view recreation. It is stopped in onDestroyView and
     * released in onDestroy.
     */
    private lateinit var thumbnailsLoader: ActivityThumbnailLoader
    /**
     * Null when the layout has no textview_ticker view, so all ticker code tolerates null.
     */
    protected var ticker: TextView? = null
        private set

    protected lateinit var interstitialsController: InterstitialsController

    /**
     * Must be assigned before onViewCreated, which reads it and may initialise timelineUpdateDate.
     */
    lateinit var baseConfig: AppPreferences

    /**
     * Built in onCreate before the fragment arguments are handed to it.
     */
    protected lateinit var basePresenter: TimelineView
    /**
     * Recreated with each view and fed scroll, visibility and content-loaded events.
     */
    protected lateinit var timelineObserver: TimelineViewTracker

    protected abstract val timelineAdapter: TimelineAdapter

    private fun setupRecyclerView(rootView: View) {
        // The tracker must exist before onResume, onPause or appendItems use it; onViewCreated
        // runs before all of them.
        timelineObserver = TimelineViewTracker()
        recyclerView = rootView.findViewById(R.id.recyclerview)
        // The layout manager has to be set before TimelineScrollListener is constructed, because
        // its initializer casts recyclerView.layoutManager to LinearLayoutManager.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addOnScrollListener(TimelineScrollListener())
        // With no item animator, adapter changes such as notifyItemChanged are applied without
        // change animations.
        recyclerView.itemAnimator = null
        timelineAdapter.imageLoader = thumbnailsLoader
        // The image loader is set on the inner adapter before wrapping. The RecyclerView itself
        // only sees the wrapper.
        val adapter: RecyclerView.Adapter<*> = SlideUpAdapter(timelineAdapter, recyclerView)
        recyclerView.adapter = adapter
    }

    private fun initThumbnailsLoader() {
        thumbnailsLoader = ActivityThumbnailLoader(activity)
        val config = ThumbnailConfig
            .Builder(activity, "thumbs")
        // The loader is attached to the host activity's fragment manager, so its lifetime is tied
        // to the activity rather than this fragment's view.
        thumbnailsLoader.attach(requireActivity().supportFragmentManager, config)
    }

    /**
     * Inner class, so it reads the fragment's recyclerView, ticker and adapter directly.
     */
    private inner class TimelineScrollListener : RecyclerView.OnScrollListener() {

        private val layoutManager: LinearLayoutManager =
            recyclerView.layoutManager as LinearLayoutManager

        /**
         * Maps a position in 0..maxPosition linearly onto a vertical offset in 0..(list height -
         * ticker height). For example, position 25 of 100, a 1000 px list and a 40 px ticker give
         * 0.25 * 960 = 240. Without a ticker it returns 0.
         */
        private fun computeTickerOffset(position: Int, maxPosition: Int): Int {
            ticker?.let {
                val recyclerHeight = recyclerView.height
                val rawPosition = position / maxPosition.toFloat() * (recyclerHeight - it.height)
                return rawPosition.toInt()
            }
            return 0
        }

        /**
         * When scrolling stops it reports the first visible position, announces the ticker for
         * accessibility, fades it out, and may request the next page. Starting a drag only
         * notifies the tracker.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    timelineObserver.notifyScrollStopped(
                        layoutManager.findFirstVisibleItemPosition(),
                        timelineAdapter.modelCount
                    )
                    ticker?.announceForAccessibility(ticker?.text)
                    fadeOutTicker()
                    // The next page is requested only when nothing more can scroll downward, the
                    // last row is visible, the adapter has items and no load is running.
                    val lastPosition = layoutManager.findLastVisibleItemPosition()
                    // At the bottom of the list: ask the presenter for the items after the last one
                    if (!recyclerView.canScrollVertically(1) &&
                        lastPosition == layoutManager.itemCount - 1 &&
                        !timelineAdapter.isItemsEmpty() &&
                        !timelineAdapter.isLoading
                    ) {
                        // getItemAt can return null; in that case no request is made.
                        val item = timelineAdapter.getItemAt(lastPosition)
                        if (item != null) {
                            // The presenter receives the last item's date, then the list jumps to
                            // the adapter's final row.
                            basePresenter.setSelectedDate(item.backendFields.dateCalendar)
                            recyclerView.scrollToPosition(timelineAdapter.itemCount - 1)
                        }
                    }
                }

                RecyclerView.SCROLL_STATE_DRAGGING -> timelineObserver.notifyScrollStarted()
            }
        }

        /**
         * The ticker moves only on vertical movement and only past the leading row(s). With alerts
         * present, the first visible position must exceed 1 (position 2 updates it, position 1
         * does not); without alerts it must exceed 0.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (ticker == null) {
                return
            }
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            if (firstPosition > (if (!timelineAdapter.isAlertsEmpty()) 1 else 0) &&
                dy != 0
            ) {
                resetTickerAlpha()
                timelineAdapter.getItemAt(firstPosition)?.let {
                    ticker?.translationY =
                        computeTickerOffset(firstPosition, timelineAdapter.itemCount - 1)
                            .toFloat()
                    updateTicker(ticker, it)
                }
            }
        }
    }

    /**
     * Hook for subclasses to set the ticker's content from the first visible item. The default
     * does nothing.
     */
    protected open fun updateTicker(ticker: TextView?, dataItem: TimelineUiModel) {}
    /**
     * Waits 400 ms, then fades to invisible over 500 ms. resetTickerAlpha cancels this, so
     * scrolling again before the fade keeps the ticker visible.
     */
    protected fun fadeOutTicker() {
        ticker?.animate()
            ?.alpha(0f)
            ?.setDuration(500)
            ?.startDelay = 400
    }

    protected fun resetTickerAlpha() {
        ticker?.let {
            it.animate().cancel()
            it.alpha = 1f
        }
    }

    private fun onSwipeRefresh() {
        basePresenter.onPullToRefresh()
    }

    protected abstract fun createPresenter(): TimelineView

    /**
     * Sets both flags and flushes pending work. onResume clears the flags.
     */
    private fun pauseThumbnailLoading() {
        thumbnailsLoader.isPaused = true
        thumbnailsLoader.isSuspended = true
        thumbnailsLoader.flush()
    }

    override fun hasItems(): Boolean = !timelineAdapter.isItemsEmpty()

    override fun shareImage(text: String, imageUri: String) {
        ShareHelper.shareImage(hostActivity, text, imageUri)
    }

    override fun showContactDialog(phone: String, email: String) {
        UiUtils.showContactDialog(
            activity as BaseOviaActivity?,
            phone,
            email,
            createMainIntent()
        )
    }

    protected abstract fun createMainIntent(): Intent

    /**
     * toMutableList hands the adapter a new list, so later changes on either side do not affect
     * the other.
     */
    override fun setAlerts(alerts: List<TimelineAlert>) {
        timelineAdapter.setAlerts(alerts.toMutableList())
    }

    override fun hideContent() {
        timelineAdapter.hideLoadingItem()
    }

    override fun showProgress() {
        // A load has ended: its loading row goes (hideContent, which also hides it, is the
        // pregnancy timeline's avatar viewer), so the list's end can ask for the next page.
        timelineAdapter.hideLoadingItem()
        basePresenter.showProgress()
    }

    override fun stopScroll() {
        recyclerView.stopScroll()
    }

    override fun openUri(deepLinkUri: Uri) {
        UiUtils.handleContactUri(
            activity as BaseOviaActivity?,
            deepLinkUri,
            createMainIntent()
        )
    }

    /**
     * Always posts to the RecyclerView's queue, even with zero delay. The notification then runs
     * outside the current call stack, for example a scroll callback or layout pass, where
     * RecyclerView rejects change notifications. The position is in timelineAdapter's coordinates.
     */
    open fun notifyItemChangedLater(itemPosition: Int, delay: Long) {
        if (delay > 0) {
            recyclerView.postDelayed({
                timelineAdapter.notifyItemChanged(itemPosition)
            }, delay)
        } else {
            recyclerView.post { timelineAdapter.notifyItemChanged(itemPosition) }
        }
    }

    override fun setFetcher(interstitial: TimelineFetcher) {
        interstitial.attach(requireActivity())
    }

    /**
     * Scrolls back to the top of the list.
     */
    override fun onRefresh() {
        recyclerView.scrollToPosition(0)
    }

    override fun getScreenName(): String = "TimelineFragment"

    override fun refreshHeader() {
        timelineAdapter.refreshHeader()
    }

    override fun stopPlayback() {
        recyclerView.stopPlayback()
    }

    override fun refreshLoadingRow(hasNext: Boolean) {
        timelineAdapter.refreshTrailing(hasNext)
    }

    override fun pausePresenter() {
        basePresenter.removeAvatar()
    }

    override fun notifyDataChanged() {
        timelineAdapter.showEmptyState()
    }

    override fun retryLoad() {
        basePresenter.openCamera()
    }

    /**
     * Returns the ids of the alerts placed before the given one in the adapter.
     */
    override fun getAlertItems(alert: TimelineAlert): List<String> {
        return timelineAdapter.getPrecedingAlertIds(alert)
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    override fun getHostActivity(): FragmentActivity = requireActivity()

    override fun showNetworkErrorDialog() {
        // The check keeps the dialog from being shown through childFragmentManager while the
        // fragment is detached.
        if (isAdded) {
            ErrorUtils.showErrorDialog(
                context,
                childFragmentManager
            )
        }
    }

    override fun showError() {
        val errorDialog = OviaAlertDialog.Builder()
            .setTitle(getString(R.string.sorry_try_again))
            .setMessage(getString(R.string.empty_error_msg))
            .setAlertMode()
            .build()
        errorDialog.showSafely(childFragmentManager)
    }

    override fun refreshItem(itemPosition: Int) {
        notifyItemChangedLater(itemPosition, 0)
    }

    /**
     * True only while the fragment is visible, its state has not been saved (fragment transactions
     * committed after that throw), and the host reports no data change. The MainActivity cast
     * relies on the check in onAttach.
     */
    protected val isSafeToTransact: Boolean
        get() {
            return isVisible && !isStateSaved &&
                !(requireActivity() as MainActivity).hasDataChanged()
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Video results arrive through videoLauncher
        if (resultCode == Activity.RESULT_OK && requestCode != VIDEO_REQUEST_CODE) {
            basePresenter.onActivityResultHandled(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rejecting any other host up front lets isSafeToTransact cast the activity without a
        // check.
        if (context !is MainActivity) {
            throw RuntimeException("TimelineFragment should be attached to MainActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loader has to exist before setupRecyclerView hands it to the adapter in
        // onViewCreated.
        initThumbnailsLoader()
        basePresenter = createPresenter()
        // The keys match the companion builders. A missing string arrives as null and a missing
        // entry point as -1.
        arguments?.let {
            val phone = it.getString("provider_phone", null)
            val email = it.getString("provider_email", null)
            basePresenter.setPendingNotice(phone, email)
            val inviteToken = it.getString("invite_token", null)
            basePresenter.setInviteToken(inviteToken)
            val entryPoint = it.getInt("arg_entry_point", -1)
            basePresenter.setEntryPoint(entryPoint)
        }
        // The picture handler gets this fragment as its host.
        basePresenter.setMediaPicker(PicturesHandler(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        thumbnailsLoader.release()
        basePresenter.onDestroy()
    }

    override fun onDestroyView() {
        // The loader is stopped before super.onDestroyView, while the view is still in place.
        thumbnailsLoader.stop()
        super.onDestroyView()
        basePresenter.stop()
        // Playback is released, listeners are removed and the adapter is detached, so the
        // fragment, which outlives its view, drops its links to the old view tree.
        recyclerView.release()
        recyclerView.clearOnScrollListeners()
        recyclerView.adapter = null
        swipeRefreshLayout.setOnRefreshListener(null)
    }

    override fun onDismiss() {
        super<DismissListener>.onDismiss()
    }

    /**
     * Thumbnail loading is paused first. Then the tracker is told the screen is hidden, and the
     * refresh gesture is disabled until onResume.
     */
    override fun onPause() {
        pauseThumbnailLoading()
        super.onPause()
        timelineObserver.notifyBecameInvisible()
        // Paired with stopTracking in onResume.
        timelineAdapter.startTracking()
        recyclerView.pause()
        swipeRefreshLayout.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Both flags set in onPause are cleared here.
        thumbnailsLoader.isPaused = false
        thumbnailsLoader.isSuspended = false
        // The presenter is restarted on every resume.
        basePresenter.start()
        timelineObserver.notifyBecameVisible()
        timelineAdapter.stopTracking()
        swipeRefreshLayout.isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the layout has no ticker view.
        ticker = view.findViewById(R.id.textview_ticker)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh() }
        val viewContext = view.context
        swipeRefreshLayout.setColorSchemeColors(
            ThemeUtils.getColor(viewContext, R.color.swiperefresh_color1),
            ThemeUtils.getColor(viewContext, R.color.swiperefresh_color2),
            ThemeUtils.getColor(viewContext, R.color.swiperefresh_color3)
        )
        // Runs after the swipe layout is wired, and builds the tracker, list and scroll listener.
        setupRecyclerView(view)
        // The first view creation stores the current time; later ones keep the stored date.
        if (baseConfig.timelineUpdateDate == null) {
            baseConfig.timelineUpdateDate = Calendar.getInstance()
        }
        Timber.d(
            "onViewCreated() called with: view = [%s], savedInstanceState = [%s]",
            view,
            savedInstanceState
        )
    }

    override fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun setAlertRead(alert: TimelineAlert, animate: Boolean) {
        timelineAdapter.removeAlert(alert, animate)
    }

    override fun removeItem(itemPosition: Int) {
        timelineAdapter.removeItemAt(itemPosition)
    }

    /**
     * shouldReset is passed to the adapter. The tracker then learns whether the list is empty
     * after the update.
     */
    override fun appendItems(timelineList: List<TimelineUiModel>, shouldReset: Boolean) {
        timelineAdapter.updateItems(timelineList, shouldReset)
        timelineObserver.notifyContentLoaded(timelineAdapter.isItemsEmpty())
    }

    protected abstract fun buildAdUrl(videoSeries: String?): String

    override fun showRefreshedAlerts(
        currentAlert: TimelineAlert,
        alerts: List<TimelineAlert>
    ) {
        timelineAdapter.updateAlerts(currentAlert, alerts.toMutableList())
    }

    /**
     * The item at itemPosition must be laid out on screen and contain timeline_bookmark_mark; each
     * non-null assertion throws otherwise.
     */
    override fun shareItemView(itemPosition: Int) {
        val layoutManager = recyclerView.layoutManager
        val child = layoutManager!!.findViewByPosition(itemPosition)
        val favoritableView = child!!.findViewById<View>(R.id.timeline_bookmark_mark)
        ShareHelper.shareView(requireActivity(), favoritableView)
    }

    override fun onRetryRequested() {
        basePresenter.refresh()
    }

    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment reaches CREATED.
     */
    val videoLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        PassThroughIntentContract()
    ) { result ->
        this.onVideoResult(result)
    }

    private fun onVideoResult(result: ActivityResult) {
        val requestCode = result.data?.getIntExtra("request_code", 0) ?: 0
        if (result.resultCode == Activity.RESULT_OK && requestCode == VIDEO_REQUEST_CODE) {
            // Restore the playback position reported by the video screen
            val data = result.data
            val descriptor: VideoDescriptor? = if (data != null) {
                // From API 33 the typed getParcelableExtra is used. Older releases use the untyped
                // call with a safe cast, which yields null for other types.
                if (Build.VERSION.SDK_INT >= 33) {
                    data.getParcelableExtra("extra_video_descriptor", VideoDescriptor::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getParcelableExtra<Parcelable>("extra_video_descriptor") as? VideoDescriptor
                }
            } else {
                null
            }
            // A missing descriptor or a position of 0 saves nothing.
            if (descriptor != null && descriptor.position > 0) {
                recyclerView.saveProgress(descriptor.videoUrl, descriptor.position)
            }
            Timber.tag("EXO_TAG")
                .d(
                    "onActivityResult: Restoring Video state: position = %d",
                    descriptor?.position
                )
        } else {
            basePresenter.onActivityResultHandled(
                requestCode,
                result.resultCode,
                result.data
            )
        }
    }

    override fun showVideoPreview(video: VideoDescriptor) {
        // Mutates the given descriptor before it is put into the intent.
        video.adUrl = buildAdUrl(video.videoSeries)
        val intent = OviaVideoActivity.createIntent(
            requireActivity(),
            video
        )
        // onVideoResult counts a result as a video result only if its data carries this same
        // request_code extra.
        intent.putExtra("request_code", VIDEO_REQUEST_CODE)
        videoLauncher.launch(intent)
    }

    override fun handleAction(displayMessage: DisplayMessage) {
        // Anchored to the list and shown for a short time.
        val bar = Snackbar.make(
            recyclerView, displayMessage.getDisplayMessage(requireContext()),
            Snackbar.LENGTH_SHORT
        )
        bar.show()
    }

    companion object {
        /**
         * Tag for video results, checked by both onActivityResult and onVideoResult.
         */
        private const val VIDEO_REQUEST_CODE: Int = 8

        /**
         * The builders write the same keys that onCreate reads into the presenter: invite token,
         * entry point, and provider phone and email.
         */
        fun createInviteBundle(inviteToken: String?, entryPoint: Int): Bundle {
            return Bundle().apply {
                putString("invite_token", inviteToken)
                putInt("arg_entry_point", entryPoint)
            }
        }

        /** The timeline at a pregnancy week (MainActivity's and the splash's launch extra). */
        fun createArguments(week: Int): Bundle = Bundle().apply { putInt("arg_week", week) }

        /** A stored timeline by id, at a week (-1: none). */
        fun createArgumentsWithId(id: String, week: Int): Bundle =
            createArguments(week).apply { putString("arg_timeline_id", id) }

        fun createEntryPointBundle(entryPoint: Int): Bundle {
            return Bundle().apply {
                putInt("arg_entry_point", entryPoint)
            }
        }

        fun createProviderBundle(phone: String?, email: String?): Bundle {
            return Bundle().apply {
                putString("provider_phone", phone)
                putString("provider_email", email)
            }
        }
    }
}
