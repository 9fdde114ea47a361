/*
 * Drives the pregnancy timeline screen on top of the base timeline presenter. It turns taps into
 * analytics events and view calls, builds the header and filter menu from one fetched server
 * value, and loads native and leaderboard ads. start() fetches the header data, maps it through
 * the injected header mapper and passes it to setHeaderItems, then runs the base start, loads ad
 * info and leaderboard ads, and finally loads the timeline. setHeaderItems sets the postpartum and
 * avatar flags that later gate paging, refresh, date changes and avatar deletion, and onDestroy
 * clears each ad unit recorded in adUnits and cancels the coroutine job.
 */
package com.britezo.pregnancy.ui.fragment.timeline.mvp

import adevents.AdsAvailableListener
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import com.dordevan.adloader.NativeStyleAdLoader
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.britezo.ovia.data.network.EmptyOviaCallback
import com.britezo.ovia.data.network.update.AvatarUpdate
import com.britezo.ovia.data.network.update.ImageUpdatable
import com.britezo.ovia.data.network.update.UserProfileImageUpdate
import com.britezo.ovia.data.utils.CoroutineContextProvider
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.timeline.mvp.BaseTimelinePresenter
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.InterstitialsController
import com.britezo.ovia.utils.ErrorLogger
import com.britezo.ovia.utils.Releasable
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.model.TimelineHeader
import com.britezo.pregnancy.model.UserProfileImageDelete
import com.britezo.pregnancy.ui.fragment.timeline.TimelineFragment
import com.britezo.pregnancy.ui.fragment.timeline.filter.FilterCategory
import com.britezo.pregnancy.ui.fragment.timeline.filter.FilterItem
import headermapping.TimelineHeaderMapper
import headermapping.findDataByKey
import restservice.CalendarService
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Calendar
import kotlin.coroutines.CoroutineContext

class TimelinePresenter(
    private val mView: TimelineView,
    interstitialsController: InterstitialsController,
    private val mRestService: CalendarService,
    private val mConfiguration: AppConfig,
    private val adManagerPresenter: AdManagerPresenter,
    coroutineContextProvider: CoroutineContextProvider
) : BaseTimelinePresenter(mView, mRestService, mConfiguration, interstitialsController, coroutineContextProvider), TimelineContract, AdsAvailableListener {
    /**
     * Cancelled in onDestroy, which stops every coroutine started with launch in this presenter's
     * scope, such as the one from reloadLeaderboardAds.
     */
    private val job: CompletableJob = Job()
    /**
     * The Main dispatcher lets launched blocks call the view directly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    /**
     * Set through setHeaderMapper; while it is null, start skips building the header because map
     * is never called.
     */
    private var headerMapper: TimelineHeaderMapper? = null
    private var needsReload = false
    private var isPostpartum = false
    private var hasAvatar = false
    /**
     * Holds both FilterCategory and FilterItem entries, hence Any; it is rebuilt from scratch on
     * every setHeaderItems call.
     */
    private val filterList = ArrayList<Any>()
    /**
     * Each ad unit id requested here is stored once, so onDestroy can clear each of them.
     */
    private val adUnits = ArrayList<String?>()

    override fun onSearchTextChanged(term: String?) {
        searchTimeline(term)
    }

    override fun onQuickAddTapped() {
        Analytics.trackEvent("DAAPXT")
        mView.showQuickAdd()
    }

    override fun disposeAdapter(adapter: Releasable?) {
        adapter?.release()
    }

    /**
     * Paging is suppressed for postpartum users because onDateChanged empties their timeline.
     */
    override fun onLoadMore() {
        if (!isPostpartum) {
            super.onLoadMore()
        }
    }

    override fun onMilestonePlusTapped() {
        Analytics.trackEventWithParam("PlusButtonMilestoneTapped", "source", "homescreen")
        mView.addMilestone()
    }

    override fun onAppointmentPlusTapped() {
        Analytics.trackEventWithParam("PlusButtonDATapped", "source", "homescreen")
        mView.addAppointment()
    }

    override fun clearProfileImage() {
        // The server-side avatar delete is sent only when the last header reported an avatar; the
        // base class clearing runs in either case.
        if (hasAvatar) {
            val request = AvatarUpdate(mView.getAvatarPath())
            this.addCall(mRestService.deleteAvatar(request, EmptyOviaCallback()))
        }
        super.clearProfileImage()
    }

    override fun reloadLeaderboardAds(notifyOnAdsAvailable: Boolean) {
        // Runs in this presenter's scope, so the load is abandoned once onDestroy cancels the job.
        launch { loadLeaderboardAds(notifyOnAdsAvailable) }
    }

    override fun onFilterTapped() {
        Analytics.trackEvent("TimelineFilterTapped")
        mView.closeMenus()
        mView.showFilters(filterList)
    }

    override fun setHeaderItems(headerDataList: List<TimelineUiModel>) {
        mView.prepareHeader()
        // The view's existing header is reused after a reset; a newly created header needs no
        // reset.
        var header = mView.getHeader()
        if (header == null) {
            header = TimelineHeader(mConfiguration)
            mView.setHeader(header)
        } else {
            header.reset()
            resetHeader()
        }
        // The filters and the avatar flag are recomputed on each call; postpartum is collected in
        // a local and published only after the loop.
        filterList.clear()
        hasAvatar = false
        var category: FilterCategory? = null
        var postpartum = false
        headerDataList.forEach { headerData ->
            header.data = headerData
            when (headerData.timelineItem.subType) {
                // Avatar: an empty value or "false" means no avatar is set
                516 -> hasAvatar = !headerData.value.isEmpty() && !headerData.value.equals("false", true)
                // Baby birth date
                517 -> {
                    mView.showBabyBirthDate(header.babyBirthDate)
                    mConfiguration.setBabyBirthDate(header.babyBirthDate)
                }
                // Baby info: status 2 marks the postpartum phase
                161 -> {
                    if (headerData.status == 2) {
                        postpartum = true
                    }
                }
                // Filter entries, optionally grouped by menu title
                2013 -> {
                    // Grouping compares only against the most recent category, so titles A, A, B
                    // give category A with two items and category B with one, while A, B, A gives
                    // two separate A categories. A category is added to filterList only when it is
                    // first created; later items go into that same object, which is already in the
                    // list.
                    val menuTitle = headerData.menuTitle
                    if (!menuTitle.isNullOrEmpty()) {
                        val isDefault = category != null && category?.title == menuTitle
                        val isNew = !isDefault
                        if (isNew) {
                            category = FilterCategory(menuTitle, items = ArrayList())
                        }
                        val item = headerData.title
                        if (item != null) {
                            // An item counts as selected when its value equals the applied filter
                            // uid, and its category is marked selected as soon as any one of its
                            // items is.
                            val isSelected = currentFilterUid() == headerData.value
                            category?.items?.add(FilterItem(item, isSelected, headerData.value, category?.title))
                            if (category?.isSelected == false && isSelected) {
                                category?.isSelected = isSelected
                            }
                        }
                        if (isNew && category != null) {
                            filterList.add(category!!)
                        }
                    } else {
                        // Entries without a menu title become top-level items; entries with no
                        // title at all are dropped.
                        headerData.title?.let {
                            val headerUid = headerData.value
                            val isSelected = currentFilterUid() == headerUid
                            filterList.add(FilterItem(it, isSelected, headerUid))
                        }
                    }
                }
                else -> ErrorLogger.logUnhandledType(headerData.timelineItem.subType)
            }
        }
        // The avatar is applied once, after every entry has been handed to the header.
        this.updateAvatar(header.avatar, header.avatarTimestamp)
        mView.bindHeader(header)
        // A single status-2 entry anywhere in the list makes the whole header postpartum, because
        // the flag is only ever set to true inside the loop.
        isPostpartum = postpartum
        mConfiguration.setPostpartum(postpartum)
    }

    /**
     * Only items with viewType 2109 count as ad slots. Each slot triggers a load, even when its
     * unit id repeats, but the id is recorded only once.
     */
    override fun loadInlineAds(listItems: MutableList<TimelineUiModel>) {
        val ads = ArrayList<TimelineUiModel>()
        for (item in listItems) {
            if (item.viewType == 2109) {
                ads.add(item)
            }
        }
        for (ad in ads) {
            NativeStyleAdLoader.loadAds(ad.adUnitId, adManagerPresenter, mConfiguration.getAdTargeting(), true)
            if (!adUnits.contains(ad.adUnitId)) {
                adUnits.add(ad.adUnitId)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with request code 0 and RESULT_OK carries the chosen filter; any other result
        // goes to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            data?.apply {
                // API 33 and later use the typed overload, while older versions use a safe cast,
                // so an extra of the wrong type becomes null.
                val menuItem = if (Build.VERSION.SDK_INT >= 33) getParcelableExtra("selected_filter", FilterItem::class.java) else getParcelableExtra<Parcelable>("selected_filter") as? FilterItem
                // A missing item becomes an empty title and an empty value, and these are still
                // applied.
                val userKey = menuItem?.title.orEmpty()
                val value = menuItem?.value.orEmpty()
                mView.setFilterTitle(userKey)
                applyFilter(value)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDetailsTapped() {
        Analytics.trackEvent("DCBBXT")
        mView.showDailyDetails()
    }

    override fun hasFilters(): Boolean {
        return filterList.isNotEmpty()
    }

    override fun onDiaryTapped() {
        Analytics.trackEvent("DCDDXT")
        mView.openDiary()
    }

    override fun onBumpTrackerPlusTapped() {
        Analytics.trackEventWithParam("PlusButtonBumpTrackerTapped", "source", "homescreen")
        mView.addBumpPhoto()
    }

    override fun onNotePhotoPlusTapped() {
        Analytics.trackEventWithParam("PlusButtonNotePhotoTapped", "source", "homescreen")
        mView.addNoteOrPhoto()
    }

    override fun onReminderTapped() {
        Analytics.trackEvent("DRBXT")
        mView.showDailyDetails()
    }

    /**
     * Only non-blank ad units are cleared. The injected ad presenter is then detached, and
     * cancelling the job last stops any pending launched work.
     */
    override fun onDestroy() {
        for (adUnit in adUnits) {
            if (adUnit?.isNotBlank() == true) {
                NativeStyleAdLoader.clearAds(adUnit)
            }
        }
        adUnits.clear()
        NativeStyleAdLoader.removePresenter(adManagerPresenter)
        job.cancel()
    }

    fun setHeaderMapper(headerMapper: TimelineHeaderMapper) {
        this.headerMapper = headerMapper
    }

    override fun onFertilityTapped() {
        mView.openApp("com.britezo.fertility")
    }

    override fun start() {
        (this.mView as TimelineFragment).lifecycle.addObserver(NativeStyleAdLoader)
        launchRequest {
            // Only the first element's data from a successful, non-empty response is mapped into
            // header models.
            val welcomeResp = this.mRestService.getLatestValueCoroutine("1063")
            if (welcomeResp.isSuccessful && welcomeResp.body()?.isNotEmpty() == true) {
                val listUiModel = welcomeResp.body() as List<ResponseData>?
                val headerData = listUiModel?.get(0)?.data
                headerData?.let {
                    val headerModels = this.headerMapper?.map(it)
                    if (headerModels != null) {
                        // The header is not touched if the scope was cancelled while the request
                        // was in flight.
                        if (isActive) {
                            setHeaderItems(headerModels)
                            // After the header is rebuilt, the applied filter uid is looked up in
                            // the raw data, and the display text found there becomes the filter
                            // title again.
                            val avatarId = currentFilterUid()
                            if (avatarId != null) {
                                val formatter = findDataByKey(avatarId, it)
                                if (formatter != null) {
                                    mView.setFilterTitle(formatter.text)
                                }
                            }
                        }
                    }
                }
            }
            // The base start runs whether the header request succeeded or not.
            super.start()
            val response = loadAdInfo()
            // On the first start in the process, loadAdInfo fetches the ad info and returns true,
            // so leaderboard ads load at once. On later starts it returns false, and ads reload
            // only when the loader holds none for the leaderboard unit.
            if (response) {
                Timber.tag("OVIA_ADS").a("Loaded ad info, loading leaderboard & pop up ads")
                loadLeaderboardAds(true)
            } else if (!NativeStyleAdLoader.hasAds(AdInfoPresenter.getAdInfo().leaderboardAdUnit)) {
                Timber.tag("OVIA_ADS").a("Ad queue is empty, loading more")
                loadLeaderboardAds(true)
            }
            // The timeline loads last, after the header and ads have been requested.
            this.loadTimeline()
        }
        // needsReload is consumed once; the refresh indicator stays off for postpartum users, who
        // have no timeline to refresh.
        if (needsReload && !isPostpartum) {
            needsReload = false
            mView.setRefreshing(true)
        }
    }

    override fun onLoadingCancelled() {
        // This mirrors start(), which never turns refreshing on for postpartum users.
        if (!isPostpartum) {
            mView.setRefreshing(false)
        }
    }

    override fun createImageDelete(imagePath: String?): Updatable {
        // Carries the avatar flag from the most recent header.
        return UserProfileImageDelete(imagePath, hasAvatar)
    }

    override fun createImageUpdate(imagePath: String, path: String?): ImageUpdatable {
        return UserProfileImageUpdate(251, imagePath, path)
    }

    override fun onDateChanged(date: Calendar, fromNetwork: Boolean) {
        // Postpartum users get an emptied, hidden timeline and a message instead of the base date
        // handling.
        if (isPostpartum) {
            mConfiguration.setTimelineVisible(false)
            mView.showLoading(false)
            mView.showEmptyView(false)
            mView.clearItems()
            mView.setItems(arrayListOf())
            mView.showPostpartumMessage()
        } else {
            super.onDateChanged(date, fromNetwork)
        }
    }

    override fun onTimelineAction(type: Int) {
        // Action types not listed here are ignored.
        when (type) {
            2063 -> mView.showMilestones()
            2057 -> mView.showAppointments()
            2062 -> mView.showBumpTracker()
            2059 -> mView.showHealthTracking()
        }
    }

    override fun onParentingTapped() {
        Analytics.trackEvent("DashboardOviaParentingTapped")
        mView.openApp("com.britezo.parenting")
    }

    override fun onHealthPlusTapped() {
        Analytics.trackEventWithParam("PlusButtonHealthTrackingTapped", "source", "homescreen")
        mView.addHealthData()
    }

    /**
     * Called together with header.reset when a header is reused, so that a header without a birth
     * date entry leaves none set in the view or the configuration.
     */
    private fun resetHeader() {
        mView.clearBabyBirthDate()
        this.mConfiguration.setBabyBirthDate(null)
    }

    // Returns true only when the ad info was fetched by this call
    private suspend fun loadAdInfo(): Boolean {
        // An ad info load already in progress or finished returns false, so repeated starts never
        // begin a second load.
        if (AdInfoPresenter.isLoading() || AdInfoPresenter.isLoaded()) {
            return false
        }
        val apiName = PregnancyApplication.getInstance().getAdInfoSource()
        AdInfoPresenter.loadAdInfo(apiName)
        // The application is notified only after loadAdInfo has returned.
        PregnancyApplication.getInstance().onAdInfoLoaded()
        return true
    }

    private fun loadLeaderboardAds(orNothing: Boolean) {
        val context = PregnancyApplication.getInstance().applicationContext
        // A fresh AdManagerPresenter is built from the application context on each call, instead
        // of using the injected one.
        val presenter = AdManagerPresenter(context, mConfiguration, "YOUR_AD_NETWORK_ID")
        // When orNothing is true, this presenter is registered as the listener and receives the
        // ads-available callback.
        val subPresenter: AdsAvailableListener? = if (orNothing) this else null
        NativeStyleAdLoader.loadAds(AdInfoPresenter.getAdInfo().leaderboardAdUnit, presenter, mConfiguration.getAdTargeting(), listener = subPresenter)
        // The leaderboard unit is recorded once so that onDestroy can clear its ads.
        if (!adUnits.contains(AdInfoPresenter.getAdInfo().leaderboardAdUnit)) {
            adUnits.add(AdInfoPresenter.getAdInfo().leaderboardAdUnit)
        }
    }
}
