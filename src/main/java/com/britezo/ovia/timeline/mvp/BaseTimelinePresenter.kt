/*
 * Loads the timeline page by page from a REST service, keeps the user's avatar in sync through
 * download, upload and delete calls, and acts on alert dismissals and the deep links attached to
 * them. Each request gets a callback object that updates the view and the shared flags
 * (refreshing, busy, loading, empty) and ends one unit of the loadCount counter. That counter
 * decides whether the refresh indicator is shown. Every request goes through trackCall into
 * pendingCalls, and stop cancels all of them along with the coroutine job, while start creates a
 * new job and reloads alerts and any stored refresh date. The setters and configureModelListMapper
 * have to run before the features that use them, and the mapper must be set before a timeline
 * response arrives.
 */
package com.britezo.ovia.timeline.mvp

import analytics.Analytics
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.util.SparseArray
import avatar.AvatarFileHandler
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.DismissAlertUpdate
import com.britezo.ovia.network.update.ImageUpdatable
import com.britezo.ovia.data.network.update.SourceUpdate
import com.britezo.ovia.data.utils.CoroutineContextProvider
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.network.isOviaNetworkSecurityException
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.datasource.TimelineAlertResponseData
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.InterstitialsController
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.PicturesHandler
import dagger.Lazy
import app.image.ImageLoader2
import app.image.ImageTarget
import app.image.ImageUploadListener
import app.image.ImageUploader
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timeline.mapping.TimelineListMapper
import app.main.AppPreferences
import com.britezo.pregnancy.R
import time.DateHelper
import time.DisplayMessage
import timber.log.Timber
import java.io.File
import java.util.Calendar
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlin.text.Charsets

/**
 * Subclasses supply the update objects sent for avatar changes and decide how loaded items and
 * headers are shown. Because view is nullable, every UI call is guarded and is skipped when there
 * is no view.
 */
abstract class BaseTimelinePresenter protected constructor(
    private val view: TimelineDataView?,
    private val restService: OviaRestService,
    private val configuration: AppPreferences,
    private val interstitialsController: InterstitialsController,
    coroutineContextProvider: CoroutineContextProvider
) : TimelineView, NetworkingDelegate {

    /**
     * pendingTitle and pendingMessage are stored by setPendingNotice and shown once, on the next
     * start, by consumePendingDeepLink.
     */
    private var pendingTitle: String? = null
    private var pendingMessage: String? = null
    /**
     * Used once by checkInviteToken and then cleared.
     */
    private var inviteToken: String? = null
    private var hasPendingDeepLink = false
    /**
     * True while a timeline request is in flight. setDateFilter drops new requests while it is
     * set, so at most one timeline request runs at a time. Every TimelineCallback outcome clears
     * it.
     */
    private var refreshing = false
    /**
     * Sent with getTimeline requests only. The seven-day request takes no filter.
     */
    protected var filter: String? = null
    /**
     * Set by loadToday and read by the next successful response, which then tells the view to
     * treat the items as a refresh.
     */
    private var loading = false
    /**
     * True only when the requested date is today. Headers are handed to headersLoaded only in that
     * case.
     */
    private var futureDated = false
    /**
     * Number of loads still running. The refresh indicator goes off when it drops to zero.
     */
    private var loadCount = 0
    /**
     * Records whether the last successful response was empty. setSelectedDate stops paging while
     * it is true.
     */
    private var empty = false
    /**
     * Copy of the date of the last successful page. Older pages are counted back from it.
     */
    private var startDate: Calendar? = null
    private var avatarName: String? = null
    /**
     * Set by avatar upload and removal and cleared by their callbacks and by timeline outcomes.
     * restoreLastRefresh does not load while it is set.
     */
    private var busy = false
    /**
     * Date read from configuration on start. It and the stored copy are cleared after a timeline
     * response succeeds or fails.
     */
    private var lastRefresh: Calendar? = null
    /**
     * Avatar id being downloaded. It is written to configuration only once the bitmap arrives.
     */
    private var pendingAvatarPath: String? = null
    /**
     * Blocks a second avatar download while one is running.
     */
    private var uploading = false
    lateinit var modelListMapper: TimelineListMapper
    private var avatarFileHandler: AvatarFileHandler? = null
    private var mediaContentPicker: PicturesHandler? = null
    private var imageDownloader: ImageLoader2? = null
    private var imageUploader: ImageUploader? = null
    private var nativeHealthDataSource: Lazy<*>? = null
    /**
     * Holds every call passed to trackCall. Entries are removed only by stop, which cancels them.
     */
    private val pendingCalls: Queue<OviaCall<*>> = LinkedList()
    private val timelineModels = SparseArray<Any>()
    /**
     * Stays true until applyFilter or setSelectedDate runs. In mode 1 it selects the seven-day
     * request.
     */
    private var firstLoad = true
    /**
     * Stays -1 until setEntryPoint sets it. Mode 1 enables the seven-day first load, and mode 2 skips
     * the invite-token check.
     */
    protected var timelineMode = -1
        private set
    /**
     * Replaced in start, so coroutines can be launched again after stop cancelled the previous
     * job.
     */
    private var job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext = coroutineContextProvider.mainContext + job

    /**
     * Runs after the image file is uploaded. The returned file path is appended to IMAGE_BASE_URL
     * (for example "a.jpg" becomes IMAGE_BASE_URL + "a.jpg") and sent as the avatar update, and
     * the server's answer goes to avatarDeleteCallback.
     */
    private val avatarUploadCallback: ImageUploadListener = object : ImageUploadListener {
        override fun onUploadSuccess(filePath: String) {
            val updatable: ImageUpdatable = createImageUpdate(
                IMAGE_BASE_URL + filePath,
                avatarName
            )
            val call: OviaCall<PropertiesStatus> = restService.uploadAvatar(
                updatable, avatarDeleteCallback
            )
            trackCall(call)
        }

        // Ends the loading unit opened in uploadAvatarFromPath and shows the upload error.
        override fun onUploadFailure(error: DisplayMessage?) {
            finishLoadingFor()
            busy = false
            view?.handleAction(error)
        }
    }
    /**
     * These hooks are implemented by subclasses: the two create functions build request bodies,
     * and the rest react to the picker being set and to mapped items or headers.
     */
    protected abstract fun createImageUpdate(imageUrl: String, avatarName: String?): ImageUpdatable
    protected abstract fun createAvatarUpdate(avatarName: String?): Updatable
    protected abstract fun onMediaPickerReady(mediaContentPicker: PicturesHandler)
    protected abstract fun showItems(items: List<TimelineUiModel>)
    protected abstract fun headersLoaded(headers: List<TimelineUiModel>)
    /**
     * Handles the uploadAvatar response. A response with isSuccess false is shown as a generic
     * error through showError(null), in the same way as a transport failure.
     */
    private val avatarDeleteCallback = object : CallbackAdapter<PropertiesStatus>() {
        override fun onResponseSucceeded(propertiesStatus: PropertiesStatus) {
            if (propertiesStatus.isSuccess) {
                onAvatarUploaded()
            } else {
                showError(null)
            }
        }

        override fun onResponseFailed(restError: RestError) {
            showError(restError)
        }
    }
    /**
     * Handles the deleteAvatar response started by removeAvatar. On success it goes through
     * onAvatarDeleted, otherwise through showError, and either path ends the loading unit.
     */
    private val avatarRemoveCallback = object : CallbackAdapter<PropertiesStatus>() {
        override fun onResponseSucceeded(propertiesStatus: PropertiesStatus) {
            if (propertiesStatus.isSuccess) {
                onAvatarDeleted()
            } else {
                showError(null)
            }
        }

        override fun onResponseFailed(restError: RestError) {
            showError(restError)
        }
    }
    /**
     * Receives the result of the download started in updateAvatar. Both outcomes clear uploading
     * and busy and end the loading unit opened there.
     */
    private val imageDownloadCallback = object : ImageTarget {
        override fun onLoadFailed() {
            uploading = false
            // Forgetting the stored URL means a later updateAvatar with the same id counts as new
            // and downloads again.
            configuration.setAvatarUrl(null)
            view?.handleAction(DisplayMessage.create(R.string.avatarLoadFailed))
            finishLoadingFor()
            busy = false
        }

        override fun onBitmapLoaded(bitmap: Bitmap?) {
            uploading = false
            val dataView: TimelineDataView? = view
            // The bitmap is saved and its URL recorded only when the view is present and active
            // and a bitmap arrived. Otherwise the stored URL stays as it was.
            if (dataView != null && dataView.isActive && bitmap != null) {
                configuration.setAvatarUrl(pendingAvatarPath)
                avatarFileHandler?.saveBitmap(bitmap)
                this@BaseTimelinePresenter.onAvatarUpdated()
            }
            finishLoadingFor()
            busy = false
        }
    }
    private val alertsCallback = object : CallbackAdapter<TimelineAlertResponseData>() {
        override fun onResponseSucceeded(response: TimelineAlertResponseData) {
            // Only success is handled here; the returned alerts replace the view's alert list.
            view?.setAlerts(response.alerts)
        }
    }

    /**
     * Stores the filter and clears firstLoad, so the reload uses getTimeline with the filter
     * instead of the seven-day request. While another timeline request is in flight, the filter is
     * stored but setDateFilter sends nothing.
     */
    open fun applyFilter(text: String?) {
        filter = text
        firstLoad = false
        loadToday()
    }

    /**
     * Three outcomes. If the stored URL is "x" and avatarId is "y" with no download running, "y"
     * is downloaded. If avatarId is null or empty while a URL is stored, the avatar is cleared
     * locally without a server call. If avatarId equals the stored URL, only the name is updated.
     */
    fun updateAvatar(avatarId: String?, avatarName: String?) {
        this.avatarName = avatarName
        if (isNewAvatar(avatarId) && !uploading) {
            pendingAvatarPath = avatarId
            uploading = true
            beginLoading()
            imageDownloader?.loadInto(avatarId, imageDownloadCallback)
        } else if (avatarId.isNullOrEmpty() && configuration.getAvatarUrl() != null) {
            configuration.setAvatarUrl(null)
            avatarFileHandler?.clear()
            onAvatarUpdated()
        }
    }

    /**
     * Null and empty ids never count as new. Any other id counts as new when nothing is stored or
     * it differs from the stored URL.
     */
    private fun isNewAvatar(avatarUrl: String?): Boolean {
        if (avatarUrl.isNullOrEmpty()) {
            return false
        }
        val currentUrl: String? = configuration.getAvatarUrl()
        return currentUrl == null || currentUrl != avatarUrl
    }

    /**
     * Both null and "" count as no filter.
     */
    override fun hasFilter(): Boolean {
        return filter?.isNotEmpty() == true
    }

    override fun setPendingNotice(title: String?, message: String?) {
        pendingTitle = title
        pendingMessage = message
        // Either value alone is enough to mark a notice as pending.
        hasPendingDeepLink = title != null || message != null
    }

    override fun setInviteToken(token: String?) {
        inviteToken = token
    }

    /**
     * Sets busy and opens one loading unit, which avatarRemoveCallback closes through
     * onAvatarDeleted or showError.
     */
    override fun removeAvatar() {
        busy = true
        beginLoading()
        val updatable: Updatable = createAvatarUpdate(avatarName)
        trackCall(restService.deleteAvatar(updatable, avatarRemoveCallback))
    }

    override fun setMediaPicker(mediaContentPicker: PicturesHandler) {
        this.mediaContentPicker = mediaContentPicker
        onMediaPickerReady(mediaContentPicker)
    }

    override fun showAlertDetail(alert: TimelineAlert, deepLink: String, position: Int) {
        val uri: Uri = Uri.parse(deepLink)
        val host: String? = uri.host
        val segment: String? = uri.lastPathSegment
        if ("timeline" == host && "dismiss-alert" == segment) {
            val selectedPath: String? = uri.getQueryParameter("value")
            val notificationUpdate = DismissAlertUpdate(
                alert.id, alert.timestamp, selectedPath, position
            )
            updateAlert(notificationUpdate, alert)
        } else {
            val notificationUpdate = DismissAlertUpdate(
                alert.id, alert.timestamp, position
            )
            trackCall(
                restService.updateData(
                    notificationUpdate, DeepLinkCallback(host, segment, this, alert, uri, deepLink)
                )
            )
        }
    }

    override fun setDateFilter(date: Calendar, fallback: Boolean) {
        if (refreshing) {
            return
        }
        futureDated = DateHelper.isToday(date)
        refreshing = true
        // Fallback requests come from setSelectedDate when paging to older dates, so the
        // pull-to-refresh indicator stays off for them.
        if (!fallback) {
            view?.setRefreshing(true)
        }
        // Counted here rather than through beginLoading, so a fallback request does not turn the
        // refresh indicator on. Each TimelineCallback outcome calls finishLoadingFor once to balance
        // it.
        loadCount++
        view?.refreshLoadingRow(fallback)
        view?.stopPlayback()
        val call: OviaCall<List<TimelineModel>>
        // The first load in mode 1 asks for the seven-day timeline with no date or filter. Every
        // other load sends the date as an ISO string together with the filter.
        call = if (firstLoad && timelineMode == 1) {
            restService.get7DayTimeline(TimelineCallback(date))
        } else {
            val selectDate: String = DateHelper.formatIsoDate(date)
            restService.getTimeline(selectDate, filter, TimelineCallback(date))
        }
        trackCall(call)
    }

    /**
     * A missing file only shows a message and changes no state. Otherwise the upload starts, and
     * avatarUploadCallback later ends the loading unit opened here.
     */
    open fun uploadAvatarFromPath(path: String) {
        if (!File(path).exists()) {
            view?.handleAction(DisplayMessage.create(R.string.fileNotFound))
            return
        }
        imageUploader?.upload(path, avatarUploadCallback)
        busy = true
        beginLoading()
    }

    override fun dismissAlert(alert: TimelineAlert, section: Int) {
        val notificationUpdate = DismissAlertUpdate(alert.id, alert.timestamp, section)
        updateAlert(notificationUpdate, alert)
    }

    override fun onActivityResultHandled(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // The picked file's path is passed to uploadAvatarFromPath.
        mediaContentPicker?.onActivityResultForListener(
            { uploadAvatarFromPath(it) }, requestCode, resultCode, data
        )
    }

    override fun hasMoreContent(): Boolean {
        return busy
    }

    /**
     * Computes where the next, older page starts. With startDate Jan 31 it goes back 31 days, to
     * Dec 31. On the first load in mode 1 it goes back 7 days instead, to Jan 24. A date before
     * the 31-day mark, such as Dec 10, moves it to one day earlier, Dec 9.
     */
    override fun setSelectedDate(date: Calendar?) {
        // Nothing is paged after an empty page or before any page has loaded.
        if (empty || startDate == null) {
            return
        }
        var minimumDate: Calendar = startDate!!.clone() as Calendar
        minimumDate.add(Calendar.DAY_OF_MONTH, -31)
        if (firstLoad && timelineMode == 1) {
            minimumDate = startDate!!.clone() as Calendar
            minimumDate.add(Calendar.DAY_OF_MONTH, -7)
        } else if (date != null && date.before(minimumDate)) {
            minimumDate = date.clone() as Calendar
            minimumDate.add(Calendar.DAY_OF_MONTH, -1)
        }
        // Later loads never use the seven-day request.
        firstLoad = false
        setDateFilter(minimumDate, true)
    }

    /**
     * Shows the network dialog, and also reports and logs the exception.
     */
    override fun onError(e: Exception) {
        view?.showNetworkErrorDialog()
        ExceptionReporter.report(e)
        Timber.d(e)
    }

    override fun openCamera() {
        mediaContentPicker?.openCamera()
    }

    private fun loadFor(date: Calendar) {
        setDateFilter(date, false)
    }

    /**
     * Setting loading makes the response's items replace the current list rather than extend it.
     */
    protected open fun loadToday() {
        loading = true
        val currentDate: Calendar = Calendar.getInstance()
        loadFor(currentDate)
    }

    protected open fun loadAlerts() {
        trackCall(restService.getAlerts(alertsCallback))
    }

    /**
     * A pending notice takes priority: when one is shown, the invite token is not checked on this
     * start. The timeline itself loads only if restoreLastRefresh finds a stored date.
     */
    override fun start() {
        job = SupervisorJob()
        if (!consumePendingDeepLink()) {
            checkInviteToken()
        }
        loadAlerts()
        restoreLastRefresh()
    }

    private fun reloadAll() {
        loadToday()
        loadAlerts()
    }

    /**
     * A stored date that lies in the future is clamped to now and saved back. When no date is
     * stored, nothing is loaded.
     */
    open fun restoreLastRefresh() {
        lastRefresh = configuration.getTimelineUpdateDate()
        if (lastRefresh != null && lastRefresh!!.after(Calendar.getInstance())) {
            lastRefresh = Calendar.getInstance()
            configuration.setTimelineUpdateDate(lastRefresh)
        }
        if (lastRefresh != null && !busy) {
            loadFor(lastRefresh!!)
        }
    }

    /**
     * Cancels the image transfers, clears the picker cache, drains pendingCalls while cancelling
     * each call not already cancelled, and cancels the coroutine job.
     */
    override fun stop() {
        imageUploader?.cancel()
        imageDownloader?.cancelRequest(imageDownloadCallback)
        mediaContentPicker?.clearCache()
        while (!pendingCalls.isEmpty()) {
            val call: OviaCall<*> = pendingCalls.remove()
            if (!call.isCanceled) {
                call.cancel()
            }
        }
        job.cancel()
    }

    override fun launchPicker() {
        mediaContentPicker?.launchPicker()
    }

    protected open fun onAvatarUpdated() {
        view?.refreshHeader()
    }

    /**
     * Like onAvatarUploaded, it ends the loading unit and reloads from today, but leaves busy set.
     * That reload's TimelineCallback clears busy when it finishes.
     */
    protected fun onAvatarDeleted() {
        finishLoadingFor()
        avatarFileHandler?.clear()
        loadToday()
    }

    protected open fun onAvatarUploaded() {
        finishLoadingFor()
        avatarFileHandler?.clear()
        loadToday()
    }

    // The link target is carried Base64-encoded in the "redirect" parameter
    private fun isRefreshAlertsLink(uri: Uri): Boolean {
        if (TAG_UPDATE == uri.host) {
            val payload: String? = uri.getQueryParameter("redirect")
            // A missing or empty redirect never matches, and a payload that is not valid Base64
            // makes Base64.decode throw.
            if (payload.isNullOrEmpty()) {
                return false
            }
            val base64 = Base64.decode(payload, Base64.DEFAULT)
            val redirect = Uri.parse(String(base64, Charsets.UTF_8))
            // Matches when the decoded redirect has host "timeline" and last segment
            // "refresh-alerts".
            return TAG_TIMELINE == redirect.host && "refresh-alerts" == redirect.lastPathSegment
        }

        return false
    }

    /**
     * An empty token is ignored. A used token is cleared, so the health plan opens only once for
     * it.
     */
    private fun checkInviteToken() {
        if (timelineMode != 2 && inviteToken?.isNotEmpty() == true) {
            Timber.d("AppsFlyer checkInviteToken inviteToken: $inviteToken")
            view?.openHealthPlan()
            inviteToken = null
        }
    }

    /**
     * Shows the notice once and clears it. Returning true tells start to skip the invite check.
     */
    private fun consumePendingDeepLink(): Boolean {
        if (hasPendingDeepLink) {
            view?.showContactDialog(pendingTitle, pendingMessage)
            hasPendingDeepLink = false
            pendingTitle = null
            pendingMessage = null
            return true
        }
        return false
    }

    /**
     * On success the alert is marked read only when the view is present and active. Failures go
     * straight to the view.
     */
    private fun updateAlert(updatable: Updatable, alert: TimelineAlert) {
        trackCall(restService.updateData(updatable, object : CallbackAdapter<PropertiesStatus>() {
                override fun onResponseSucceeded(value: PropertiesStatus) {
                    if (view?.isActive == true) {
                        view.setAlertRead(alert, true)
                    }
                }

                override fun onResponseFailed(restError: RestError) {
                    view?.handleAction(restError)
                }
            })
        )
    }

    /**
     * Asks the service for the alerts tied to this alert's items, and AlertsCallback then shows
     * them as refreshed alerts.
     */
    private fun refreshAlert(alert: TimelineAlert) {
        trackCall(restService.getAlerts(view?.getAlertItems(alert), AlertsCallback(alert)))
    }

    /**
     * The loading unit ends before the view check, so the count stays balanced even without a
     * view, while busy is cleared only when a view exists. A null error shows the generic message.
     */
    private fun showError(error: RestError?) {
        finishLoadingFor()
        val dataView: TimelineDataView = view ?: return
        busy = false
        error?.let { dataView.handleAction(it) }
            ?: run { dataView.handleAction(DisplayMessage.create(R.string.genericError)) }
    }

    /**
     * Nothing is shown for an inactive view. A security exception shows the error state. Otherwise
     * a message appears only when the list is empty: the dialog the first time (the flag is
     * persisted), and the error itself after that.
     */
    protected open fun handleFailure(restError: RestError) {
        val dataView: TimelineDataView = view ?: return
        if (!dataView.isActive) return
        if (restError.exception.isOviaNetworkSecurityException()) {
            dataView.showError()
        } else if (!dataView.hasItems()) {
            if (!configuration.isNetworkErrorDialogShown()) {
                configuration.setNetworkErrorDialog(true)
                dataView.showNetworkErrorDialog()
            } else {
                dataView.handleAction(restError)
            }
        }
    }

    protected open fun onHeadersEmpty() {}

    /**
     * Each call must be matched by one finishLoadingFor.
     */
    private fun beginLoading() {
        view?.setRefreshing(true)
        loadCount++
    }

    /**
     * A count of 2 drops to 1 and the indicator stays on. From 1 it drops to 0 and the indicator
     * turns off. From 0 it would reach -1, so it is reset to 0 and the indicator turns off.
     */
    private fun finishLoadingFor() {
        if (--loadCount <= 0) {
            loadCount = 0
            view?.setRefreshing(false)
        }
    }

    companion object {
        private const val IMAGE_BASE_URL = "https://uploads.example/user_images/"

        /**
         * Hosts compared by isRefreshAlertsLink.
         */
        private const val TAG_UPDATE = "update"

        private const val TAG_TIMELINE = "timeline"
    }

    /**
     * Null calls are ignored, so only real calls are cancelled by stop.
     */
    protected fun trackCall(call: OviaCall<*>?) {
        call?.let { pendingCalls.add(it) }
    }

    fun setAvatarFileHandler(avatarFileHandler: AvatarFileHandler) {
        this.avatarFileHandler = avatarFileHandler
    }

    fun setImageUploader(imageUploader: ImageUploader) {
        this.imageUploader = imageUploader
    }

    fun setNativeHealthDataSource(nativeHealthDataSource: Lazy<*>) {
        this.nativeHealthDataSource = nativeHealthDataSource
    }

    fun setImageDownloader(imageDownloader: ImageLoader2) {
        this.imageDownloader = imageDownloader
    }

    /**
     * Must be called before the first successful timeline response, since TimelineCallback reads
     * this lateinit property.
     */
    fun configureModelListMapper(modelListMapper: TimelineListMapper) {
        this.modelListMapper = modelListMapper
    }

    /**
     * Logs the screen event, then reloads from today along with the alerts.
     */
    override fun onPullToRefresh() {
        Analytics.logScreen("TimelinePullRefresh")
        reloadAll()
    }

    override fun setEntryPoint(entryPoint: Int) {
        timelineMode = entryPoint
    }

    /** A load has ended: the pull-to-refresh spinner stops. */
    override fun showProgress() = view?.setRefreshing(false) ?: Unit

    /** The list reached its end: the next, older page is asked for. */
    override fun onLoadMore() = setSelectedDate(null)

    override fun isRefreshing(): Boolean = refreshing

    open fun isBusy(): Boolean = busy

    override fun setLoading(show: Boolean) {
        // NetworkingDelegate.runNetworkRequest passes false when a request starts and true when
        // it ends, so the indicator is on while false.
        view?.setRefreshing(!show)
    }

    override fun playVideo(video: VideoDescriptor) {
        view?.showVideoPreview(video)
    }

    /**
     * The current mode is passed to the controller inside a coroutine on the presenter's context.
     */
    open fun loadInterstitialAds() {
        launch {
            try {
                interstitialsController.showInterstitials(timelineMode)
            } catch (e: Exception) {
                // Failures while loading ads are ignored
            }
        }
    }

    override fun refresh() {
        reloadAll()
    }

    /**
     * Holds its presenter explicitly and acts on the link only after the dismissal was accepted.
     */
    private class DeepLinkCallback(
        private val host: String?,
        private val segment: String?,
        private val presenter: BaseTimelinePresenter,
        private val alert: TimelineAlert,
        private val search: Uri,
        private val link: String
    ) : CallbackAdapter<PropertiesStatus>() {

        override fun onResponseSucceeded(response: PropertiesStatus) {
            // "timeline/refresh-alerts" links only fetch the alert again.
            if ("timeline" == host && "refresh-alerts" == segment) {
                presenter.refreshAlert(alert)
            } else if ("update" == host && presenter.isRefreshAlertsLink(search)) {
                val payload = search.getQueryParameter("data64")
                if (payload.isNullOrEmpty()) {
                    return
                }
                val base64: ByteArray = Base64.decode(payload, Base64.DEFAULT)
                val data = String(base64, Charsets.UTF_8)
                val update: SourceUpdate = SourceUpdate(data)
                if (update.isSafe) {
                    val call: OviaCall<PropertiesStatus> =
                        presenter.restService.updateData(update, UpdateCallback(presenter, alert))
                    presenter.trackCall(call)
                } else {
                    Analytics.logScreen("AttemptedToUpdateEmailViaDeepLink")
                }
            } else {
                presenter.view?.setAlertRead(alert, false)
                if ("contact-provider" == host) {
                    presenter.view?.openUri(search)
                } else {
                    presenter.view?.openUrl(link)
                }
            }
        }

        override fun onResponseFailed(restError: RestError) {
            presenter.view?.handleAction(restError)
        }

        /**
         * After the decoded update succeeds, the alert is fetched again.
         */
        private class UpdateCallback(private val presenter: BaseTimelinePresenter, private val alert: TimelineAlert) : CallbackAdapter<PropertiesStatus>() {
            override fun onResponseSucceeded(response: PropertiesStatus) {
                presenter.refreshAlert(alert)
            }

            override fun onResponseFailed(restError: RestError) {
                presenter.view?.handleAction(restError)
            }
        }
    }

    /**
     * Shows the refreshed alerts for the alert the request was made for.
     */
    private inner class AlertsCallback(private val alert: TimelineAlert) : CallbackAdapter<TimelineAlertResponseData>() {
        override fun onResponseSucceeded(response: TimelineAlertResponseData) {
            view?.showRefreshedAlerts(alert, response.alerts)
        }

        override fun onResponseFailed(restError: RestError) {
            view?.handleAction(restError)
        }
    }

    /**
     * Holds the date the request asked for. It is cleared after any outcome.
     */
    private inner class TimelineCallback(private var date: Calendar?) : CallbackAdapter<List<TimelineModel>>() {

        override fun onResponseSucceeded(timelineList: List<TimelineModel>) {
            if (view == null) {
                return
            }
            Analytics.logScreen("TimelineLoaded")
            view.stopScroll()
            // Balances the loadCount increment made in setDateFilter.
            finishLoadingFor()
            refreshing = false
            empty = timelineList.isEmpty()
            // Clearing the stored date stops restoreLastRefresh from loading it again on the next
            // start.
            lastRefresh = null
            configuration.setTimelineUpdateDate(null)
            // Older pages are now counted back from the requested date.
            startDate = date?.clone() as Calendar
            date = null
            busy = false
            view.showProgress()
            val data = modelListMapper.mapModels(timelineList)
            // True when the load came from loadToday or an account reset. Both flags are cleared,
            // so the next page appends.
            val refreshRequested: Boolean = loading || configuration.isAccountReset()
            loading = false
            configuration.setAccountReset(false)
            // An empty mapped list on the first mode-1 load shows nothing and calls
            // setSelectedDate. That requests the range starting seven days before startDate,
            // unless the raw response was empty, in which case empty makes it return without a
            // request.
            if (data.listItems.isEmpty() && firstLoad && timelineMode == 1) {
                setSelectedDate(null)
                return
            }
            showItems(data.listItems)
            view.appendItems(data.listItems, refreshRequested)
            val itemsPending = data.headerItems
            // Headers are passed on only when today was requested and some exist. Otherwise the
            // onHeadersEmpty hook runs.
            if (!itemsPending.isEmpty() && futureDated) {
                headersLoaded(data.headerItems)
            } else {
                onHeadersEmpty()
            }
        }

        /**
         * Resets the flags without touching the view, and unlike a failure it keeps lastRefresh.
         */
        override fun onRequestCanceled() {
            finishLoadingFor()
            refreshing = false
            loading = false
            empty = false
            date = null
            busy = false
        }

        /**
         * Does the same cleanup as success and refreshes any items already shown. handleFailure
         * then decides which message, if any, appears.
         */
        override fun onResponseFailed(restError: RestError) {
            if (view == null) {
                return
            }
            view.stopScroll()
            finishLoadingFor()
            refreshing = false
            loading = false
            empty = false
            lastRefresh = null
            configuration.setTimelineUpdateDate(null)
            date = null
            busy = false
            view.showProgress()
            if (view.hasItems()) {
                view.notifyDataChanged()
            }
            handleFailure(restError)
        }
    }
}
