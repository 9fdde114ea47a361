/*
 * Drives the pregnancy timeline screen: it forwards taps to the view with analytics events, builds
 * the header and the filter list from server header data, and manages ad loading for the screen.
 * On start it launches a coroutine on the main dispatcher that fetches the latest header value and
 * maps it with the injected mapper. It then passes the result to headersLoaded, runs the base
 * start, makes sure ad info is fetched, and loads leaderboard and interstitial ads. headersLoaded
 * fills filterCategories, hasAvatarImage and isOnboardingMode, which later steer loadAlerts,
 * setDateFilter, createAvatarUpdate and onAvatarUploaded. Each ad unit requested is recorded in
 * adUnits so onDestroy can unload it, and cancelling the shared SupervisorJob there stops any
 * coroutine still running.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.mvp

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import analytics.Analytics
import app.main.BaseApplication
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.pregnancy.model.TimelineHeader
import com.britezo.pregnancy.model.UserProfileImageDelete
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelineFragment
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterCategory
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterItem
import com.dordevan.pregnancy.ui.fragment.timeline.filter.Filterable
import com.britezo.ovia.data.network.EmptyOviaCallback
import com.britezo.ovia.data.network.update.AvatarUpdate
import com.britezo.ovia.network.update.ImageUpdatable
import com.britezo.ovia.data.network.update.UserProfileImageUpdate
import com.britezo.ovia.data.utils.CoroutineContextProvider
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.timeline.mvp.BaseTimelinePresenter
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.InterstitialsController
import com.britezo.ovia.utils.PicturesHandler
import com.britezo.ovia.utils.SubtypeLogger
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import timeline.mapping.DataLookup
import timeline.mapping.TimelineResponseMapper
import com.dordevan.adloader.AdLoader
import ads.AdLoaderCallback
import app.main.AppPreferences
import app.main.AppDelegate
import network.RestService

/**
 * Serves both as the base timeline presenter and as TimelineBaseView and AdLoaderCallback, so many
 * overrides below simply delegate to the TimelineView.
 */
class TimelinePresenter(
    mView: TimelineView,
    interstitialsController: InterstitialsController,
    mRestService: RestService,
    mConfiguration: AppPreferences,
    adManagerPresenter: AdManagerPresenter,
    appDelegate: AppDelegate,
    coroutineContextProvider: CoroutineContextProvider
) : BaseTimelinePresenter(
    mView, mRestService, mConfiguration,
    interstitialsController,
    coroutineContextProvider
), TimelineBaseView, AdLoaderCallback {
    /**
     * These fields are assigned once, in the init block, from the constructor parameters.
     */
    private val view: TimelineView
    private val restService: RestService
    private val configuration: AppPreferences
    private val adManagerPresenter: AdManagerPresenter
    private val appDelegate: AppDelegate
    /**
     * Rebuilt on each headersLoaded call; it can mix FilterCategory groups and standalone
     * FilterItems at the top level.
     */
    private val filterCategories: MutableList<Filterable> = ArrayList<Filterable>()
    /**
     * Every ad unit this presenter has requested, kept without duplicates so onDestroy can unload
     * each one exactly once.
     */
    private val adUnits: MutableList<String?> = ArrayList<String?>()
    /**
     * A SupervisorJob, so one failing child coroutine does not cancel the others launched from
     * this presenter; it is cancelled in onDestroy.
     */
    private val job: Job = SupervisorJob()
    /**
     * Coroutines started with launch run on the main thread, so they can touch the view directly
     * after each suspension.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    /**
     * Stays null until setHeaderMapper runs; while it is null, start maps no header items and
     * headersLoaded is not called from there.
     */
    private var headerMapper: TimelineResponseMapper? = null

    /**
     * Set at the end of headersLoaded; while it is true, alerts are not loaded and setDateFilter
     * shows an empty state instead of filtering.
     */
    private var isOnboardingMode = false
    private var pendingRefresh = false
    /**
     * True when the last header load reported an avatar value that is neither empty nor "false".
     */
    private var hasAvatarImage = false

    fun setHeaderMapper(headerMapper: TimelineResponseMapper) {
        this.headerMapper = headerMapper
    }

    init {
        view = mView
        restService = mRestService
        configuration = mConfiguration
        this.adManagerPresenter = adManagerPresenter
        this.appDelegate = appDelegate
    }

    /**
     * Returns true only when this call did the fetch itself, and false when ad info was already
     * loaded or a load is in flight, so the caller can tell whether the leaderboard still needs
     * checking. onAdInfoLoaded runs only after the suspending fetch has returned.
     */
    private suspend fun loadAdInfo(): Boolean {
        if (AdInfoPresenter.isLoaded() || AdInfoPresenter.isLoading())
            return false
        val adLoaderService = appDelegate.adLoaderRestService
        AdInfoPresenter.fetchAdInfo(adLoaderService)
        appDelegate.onAdInfoLoaded()
        return true
    }

    /**
     * Builds a fresh AdManagerPresenter on each call instead of using the injected one, and passes
     * this presenter as the callback only when notifyListeners is true.
     */
    private fun loadLeaderboardAds(notifyListeners: Boolean) {
        val applicationContext = BaseApplication.getInstance().applicationContext
        val leaderboardPresenter = AdManagerPresenter(
            applicationContext,
            configuration, "AD_MANAGER_NETWORK_CODE"
        )
        AdLoader.loadAds(
            AdInfoPresenter.adConfig.leaderboardAdUnit,
            leaderboardPresenter,
            configuration.isDisablePersonalizedAds,
            presenter = if (notifyListeners) this else null
        )
        // Records the unit only once, so onDestroy unloads it a single time.
        if (!adUnits.contains(AdInfoPresenter.adConfig.leaderboardAdUnit)) {
            adUnits.add(AdInfoPresenter.adConfig.leaderboardAdUnit)
        }
    }

    /**
     * Clears the birth date in both the view and the stored preferences, so a date from an earlier
     * load is gone when the reloaded data has no subtype 517 row.
     */
    private fun clearHeaderState() {
        view.clearBabyBirthDate()
        configuration.setBabyBirthday(null)
    }

    override fun onMilestonePlusTapped() {
        Analytics.logEventWithAttribute("PlusButtonMilestoneTapped", "source", "homescreen")
        view.addMilestone()
    }

    override fun onAppointmentPlusTapped() {
        Analytics.logEventWithAttribute("PlusButtonDATapped", "source", "homescreen")
        view.addAppointment()
    }

    override fun onUpdateGoalPlusTapped() {
        Analytics.logEventWithAttribute("PlusButtonUpdateGoalTapped", "source", "homescreen")
        view.openProfile()
    }

    override fun onHealthPlusTapped() {
        Analytics.logEventWithAttribute("PlusButtonHealthTrackingTapped", "source", "homescreen")
        view.addHealthData()
    }

    override fun onDetailsTapped() {
        Analytics.logScreen("DCBBXT")
        view.showDailyDetails()
    }

    /**
     * If an avatar already exists, a delete request for the view's current avatar path is sent and
     * tracked before the base upload handling runs.
     */
    override fun onAvatarUploaded() {
        if (hasAvatarImage) {
            val remove =
                restService.deleteAvatar(AvatarUpdate(view.getAvatarPath()), EmptyOviaCallback())
            trackCall(remove)
        }
        super.onAvatarUploaded()
    }

    override fun showError(error: String) = view.showError()
    /**
     * This maps to the empty-text visibility, not the refresh spinner; hideProgress is the call
     * that stops the spinner.
     */
    override fun setRefreshing(finished: Boolean) = view.setEmptyTextVisible(finished)
    override fun dismissDialog() = view.dismissSizeDialog()
    override fun isLoading(): Boolean = isRefreshing()
    override fun onDataLoaded() = view.notifyDataChanged()
    override fun hideContent() = view.hideContent()
    override fun hideEmptyText() = view.setEmptyTextVisible(false)
    override fun showEmptyText() = view.setEmptyTextVisible(true)
    /**
     * Passes false, whereas start passes true when a refresh was pending.
     */
    override fun refreshLeaderboardAdRow() = view.refreshLeaderboardAdRow(false)
    override fun hideProgress() = view.setRefreshing(false)
    /**
     * A network failure or a retry request both trigger a new refresh instead of showing a
     * message.
     */
    override fun showNoNetwork() = refresh()
    override fun showRetry() = refresh()

    override fun showContent() {
        Analytics.logScreen("DCDDXT")
        view.dismissSizeDialog()
    }

    override fun onBumpTrackerPlusTapped() {
        Analytics.logEventWithAttribute("PlusButtonBumpTrackerTapped", "source", "homescreen")
        view.addBumpPhoto()
    }

    override fun onNotePhotoPlusTapped() {
        Analytics.logEventWithAttribute("PlusButtonNotePhotoTapped", "source", "homescreen")
        view.addNoteOrPhoto()
    }

    override fun onFilterTapped() {
        Analytics.logScreen("TimelineFilterTapped")
        view.showFilters(filterCategories)
    }

    /**
     * Launched in this presenter's scope, so the request is tied to job and is skipped if
     * onDestroy has already cancelled it.
     */
    override fun reloadLeaderboardAds(notifyOnAdsAvailable: Boolean) {
        launch {
            loadLeaderboardAds(notifyOnAdsAvailable)
        }
    }

    override fun showOnboardingDueDateFlow() {
        Analytics.logScreen("DAAPXT")
        view.showDueDatePicker()
    }

    override fun onFertilityTapped() {
        view.openApp("com.britezo.fertility")
    }

    override fun onParentingTapped() {
        Analytics.logScreen("DashboardOviaParentingTapped")
        view.openApp("com.britezo.parenting")
    }

    override fun showGuidelinesTab() {
        view.openProfile()
    }

    override fun onReminderTapped() {
        Analytics.logScreen("DRBXT")
        view.showDailyDetails()
    }

    override fun onMediaPickerReady(picturesHandler: PicturesHandler) {
        picturesHandler?.useSquareCrop()
    }

    /**
     * Alerts are skipped entirely while the last header load reported onboarding mode.
     */
    override fun loadAlerts() {
        if (!isOnboardingMode) {
            super.loadAlerts()
        }
    }

    override fun filterBy(filter: String?) {
        applyFilter(filter)
    }

    override fun hasFilters(): Boolean {
        return !filterCategories.isEmpty()
    }

    /**
     * The delete update carries whether an avatar currently exists, as learned from the last
     * header load.
     */
    override fun createAvatarUpdate(stringUrl: String?): Updatable {
        return UserProfileImageDelete(stringUrl, hasAvatarImage)
    }

    override fun createImageUpdate(imagePath: String, name: String?): ImageUpdatable {
        return UserProfileImageUpdate(251, imagePath, name)
    }

    /**
     * Reuses the header already shown by resetting it and clearing the stored birth date, or
     * creates and shows a new one. It then passes every model to timelineHeader.setData before
     * acting on the model's subtype.
     */
    override fun headersLoaded(headerDataList: List<TimelineUiModel>) {
        view.showMainFab()
        var timelineHeader = view.header
        if (timelineHeader == null) {
            timelineHeader = TimelineHeader(configuration)
            view.showHeader(timelineHeader)
        } else {
            timelineHeader.reset()
            clearHeaderState()
        }
        // filterCategories and hasAvatarImage are reset before the loop, so both reflect only this
        // header list.
        filterCategories.clear()

        hasAvatarImage = false

        var currentCategory: FilterCategory? = null
        // This local shadows the field and is collected through the loop; it is written to the
        // field and the preferences only after the header is updated.
        var isOnboardingMode = false
        for (model in headerDataList) {
            timelineHeader.setData(model)
            when (model.backendFields.subType) {
                // Rows that have header text are grouped by it: consecutive rows with the same
                // header share one FilterCategory, and a different header starts a new one. For
                // headers A, A, B, A this gives categories A with two items, B with one item, and
                // a second A with one item.
                2013 -> {
                    val title: String? = model.bodyTitle
                    val header: String? = model.headerText

                    if (!header.isNullOrEmpty()) {
                        val isNewCategory =
                            currentCategory == null || header != currentCategory.title
                        if (isNewCategory) {
                            currentCategory = FilterCategory(header, items = mutableListOf())
                        }
                        if (title != null) {
                            // An item is selected when its value equals the current filter, and
                            // the category is marked selected as soon as any of its items is.
                            val isSelected = filter == model.valueString
                            (currentCategory?.getItems() as MutableList<Filterable>?)?.add(
                                FilterItem(
                                    title,
                                    isSelected,
                                    model.valueString,
                                    currentCategory!!.title
                                )
                            )
                            if (currentCategory != null && !currentCategory.isSelected() && isSelected) {
                                currentCategory.setSelected(isSelected)
                            }
                        }

                        // The category is appended only when it is first created, so later rows
                        // with the same header join the category already in the list.
                        if (isNewCategory) {
                            currentCategory?.let {
                                filterCategories.add(it)
                            }
                        }
                    } else {
                        // Rows without header text become standalone top-level FilterItems; in
                        // both branches, rows with a null title are dropped.
                        if (title != null) {
                            filterCategories.add(
                                FilterItem(
                                    title,
                                    filter == model.valueString,
                                    model.valueString
                                )
                            )
                        }
                    }
                }

                517 -> {
                    // Uses the birth date that setData has just placed on the header for this
                    // model.
                    view.setBabyBirthDate(timelineHeader.babyBirthDate)
                    configuration.setBabyBirthday(timelineHeader.babyBirthDate)
                }

                516 -> {
                    val valueStr = model.valueString
                    // For example, "" or "FALSE" gives false, and any other text gives true.
                    hasAvatarImage = !(valueStr.isEmpty() || valueStr.equals(
                        "false",
                        ignoreCase = true
                    ))
                }

                161 -> {
                    // Only valueInt 2 turns onboarding on; if no such row appears, onboarding is
                    // false after this load.
                    if (model.valueInt == 2) {
                        isOnboardingMode = true
                    }
                }

                else -> SubtypeLogger.log(model.backendFields.subType)
            }
        }

        // Runs after the loop, so it uses the avatar values from the final header state.
        updateAvatar(timelineHeader.avatar, timelineHeader.avatarTimestamp)
        view.updateHeader(timelineHeader)
        this.isOnboardingMode = isOnboardingMode
        configuration.setOnboardingMode(isOnboardingMode)
    }

    override fun scrollToPosition(adapterPosition: Int) {
        // Only these four values open a dialog; every other position does nothing.
        when (adapterPosition) {
            2059 -> view.showHandSize()
            2057 -> view.showBabySizeDialog()
            2062 -> view.showFootSizeDialog()
            2063 -> view.showBabyWeeklyDialog()
        }
    }

    override fun onActivityResultHandled(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 0 with RESULT_OK is handled as the filter picker result; every other result
        // goes to the base presenter.
        if (RESULT_OK == resultCode && requestCode == 0) {
            if (data != null) {
                val selected: FilterItem?
                if (Build.VERSION.SDK_INT >= 33) {
                    selected = data.getParcelableExtra(
                        "selected_filter", FilterItem::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    selected = data.getParcelableExtra<Parcelable>("selected_filter") as? FilterItem
                }
                // A missing or mismatched extra clears the filter text and applies an empty
                // filter.
                view.showFilterText(selected?.title ?: "")
                applyFilter(selected?.getValue() ?: "")
            }
        } else {
            super.onActivityResultHandled(requestCode, resultCode, data)
        }
    }

    override fun start() {
        (view as PregnancyTimelineFragment).lifecycle.addObserver(AdLoader)
        launch {
            // The header request runs before super.start in the same coroutine, so header and
            // filter state are in place before the base start proceeds.
            val header = restService.getLatestValueCoroutine("1063")
            if (header.isSuccessful) {
                // Only the first element of a non-empty body is used.
                if (!header.body().isNullOrEmpty()) {
                    header.body()?.let { list ->
                        list[0]?.let {
                            val data = it.data
                            if (data != null) {
                                var items: List<TimelineUiModel>? = null
                                headerMapper?.let { mapper ->
                                    items = mapper.toHeaderItems(data)
                                }
                                items?.let {
                                    // If onDestroy cancelled the job while the request was
                                    // pending, the UI update is skipped.
                                    if (isActive) {
                                        headersLoaded(it)

                                        // The current filter value is looked up in the raw header
                                        // data, so the filter label shows the matching text after
                                        // a reload.
                                        if (filter != null) {
                                            val dataByValue =
                                                DataLookup.findByStringValue(filter!!, data)
                                            if (dataByValue != null) {
                                                view.showFilterText(dataByValue.text)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs even when the header request failed or returned nothing.
            super.start()

            // Leaderboard ads are loaded when this call has just fetched ad info, or when ad info
            // already existed but the leaderboard unit's queue is empty; interstitials are
            // requested in every case.
            val adInfoLoaded = loadAdInfo()
            if (adInfoLoaded) {
                Timber.tag("OVIA_ADS").d("Loaded ad info, loading leaderboard & pop up ads")
                loadLeaderboardAds(true)
            } else if (!AdLoader.hasAds(AdInfoPresenter.adConfig.leaderboardAdUnit)) {
                Timber.tag("OVIA_ADS").d("Ad queue is empty, loading more")
                loadLeaderboardAds(true)
            }
            loadInterstitialAds()
        }

        // Runs as soon as start is called, without waiting for the launched coroutine, so
        // isOnboardingMode here still holds the value from an earlier header load.
        if (pendingRefresh && !isOnboardingMode) {
            pendingRefresh = false
            view.refreshLeaderboardAdRow(true)
        }
    }

    override fun setDateFilter(date: Calendar, updateServer: Boolean) {
        // In onboarding mode no filtering happens. The date filter flag is cleared, the loading
        // indicators are turned off, alerts are replaced by an empty list, and the empty text is
        // shown only in the fertility app.
        if (!isOnboardingMode) {
            view.setEmptyTextVisible(false)
            super.setDateFilter(date, updateServer)
        } else {
            configuration.setDateFilterActive(false)
            view.setRefreshing(false)
            view.refreshLoadingRow(false)
            view.showProgress()
            view.setAlerts(ArrayList())
            view.hideLoadingItem()
            val isFertilityApp = BaseApplication.getInstance().isFertilityApp()
            view.setEmptyTextVisible(isFertilityApp)
        }
    }

    override fun onDestroy() {
        // Unloads each recorded non-blank unit and then clears the list; the injected presenter is
        // unregistered and job is cancelled so pending coroutines stop.
        for (adUnit in adUnits) {
            if (adUnit != null && !adUnit.isBlank())
                AdLoader.unload(adUnit)
        }
        adUnits.clear()
        AdLoader.unregister(adManagerPresenter)
        job.cancel()
    }

    /**
     * Nothing is displayed here: ads are requested only for items whose viewType is 2109, using
     * the injected ad presenter, and each unit is recorded for onDestroy.
     */
    override fun showItems(listItems: List<TimelineUiModel>) {
        val adItems = ArrayList<TimelineUiModel>()
        // load ads
        for (item in listItems) {
            if (item.viewType == 2109) {
                adItems.add(item)
            }
        }

        for (ad in adItems) {
            AdLoader.loadAds(
                ad.adUnit,
                adManagerPresenter,
                configuration.isDisablePersonalizedAds,
                true
            )
            // Adds the unit only once, so repeated calls with the same ad items do not grow the
            // list.
            if (!adUnits.contains(ad.adUnit)) {
                adUnits.add(ad.adUnit)
            }
        }
    }
}
