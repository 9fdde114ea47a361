/*
 * Builds the More menu screen as a single RecyclerView of items supplied by subclasses, then
 * overlays server-driven dynamic entries onto it. On resume it fetches dynamic menu items from the
 * REST service and caches them in AppConfig. It then rewrites matching SubtitledItem rows in
 * place, using the positions that addDynamicItem recorded, and removes those rows when the server
 * returns none. Each fetched entry carries visibility and click tracking URLs keyed by its title,
 * which are pinged once when the adapter reports an impression or the row is clicked. Click
 * handling routes debug, other-app, social and subtitled rows to navigation and analytics, while
 * badge callbacks toggle per-item badges.
 */
package com.britezo.ovia.ui.fragment.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britezo.fonts.Font
import com.britezo.pregnancy.application.AppConfig
import com.britezo.ovia.model.more.DynamicMoreMenuItem
import com.britezo.ovia.model.more.DynamicMoreMenuList
import com.britezo.ovia.model.more.DynamicMoreMenuResponse
import com.britezo.ovia.network.OviaInterceptor
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.data.network.NetworkUtils
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.ui.utils.OviaColor
import com.britezo.ovia.utils.IntentUtils
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.utils.OviaIcons
import analytics.Analytics
import com.squareup.phrase.Phrase
import com.britezo.ovia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import injection.Injector
import config.RemoteConfig
import retrofit2.Response
import app.feature.rules.BadgeListener
import app.feature.rules.DelegateRegistry
import com.britezo.ovia.ui.fragment.more.models.AppLinkItem
import com.britezo.ovia.ui.fragment.more.models.BaseMoreItem
import com.britezo.ovia.ui.fragment.more.models.DebugMenuItem
import com.britezo.ovia.ui.fragment.more.models.SocialItem
import com.britezo.ovia.ui.fragment.more.models.SubtitledItem
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

/**
 * Subclasses supply moreItems and the three app deeplinks, while this base owns the adapter, the
 * badge registry and all tracking and position state.
 */
abstract class BaseMoreFragment : BaseFragment(), MoreMenuListener, BadgeListener<String>,
    MoreMenuClickListener {

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var remoteConfig: RemoteConfig
    protected lateinit var adapter: MoreAdapter
    protected lateinit var badgePresenter: DelegateRegistry
    /**
     * Visibility-tracking URLs keyed by dynamic item title; a list is pinged once on that title's
     * first impression and then dropped, and the whole map is rebuilt on every successful fetch.
     */
    private val pendingVisibilityTracking = ArrayMap<String, ArrayList<String>>()
    /**
     * Click-tracking URLs keyed by dynamic item title, consumed the same way as the visibility
     * lists but on the first click of a SubtitledItem.
     */
    private val pendingClickTracking = ArrayMap<String, ArrayList<String>>()
    /**
     * Snapshot of the dynamic items cached in AppConfig; addDynamicItem searches it, and the
     * empty-response branch uses the previous snapshot to know which rows to remove.
     */
    private val dynamicMenuItems: MutableList<DynamicMoreMenuItem> = mutableListOf()
    /**
     * Adapter position per tracking namespace, filled by addDynamicItem while menu items are built
     * and read after a fetch to rewrite or remove those rows.
     */
    private val itemPositions = mutableMapOf<String, Int>()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected services are set before onCreate
        // reads appConfig.
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds the list from the cache, so addDynamicItem can place dynamic rows while the view
        // is built, before any network fetch completes.
        dynamicMenuItems.addAll(appConfig.getDynamicMoreMenuItems().list)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = CoordinatorLayout(requireContext())
        val recyclerView = RecyclerView(requireContext())
        // Both -1 values are MATCH_PARENT, so the list fills the root layout.
        root.addView(
            recyclerView,
            CoordinatorLayout.LayoutParams(-1, -1)
        )
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val items = moreItems
        for (item in items) {
            if (item is DebugMenuItem) {
                // A debug item's badge is only looked up when it is not already set, whereas
                // subtitled items below always take the remote value.
                if (!item.hasNewBadge()) {
                    item.setNewBadge(remoteConfig.isNewMenuItem(item.getTitle().toString()))
                }
            } else if (item is SubtitledItem) {
                item.setNewBadge(
                    remoteConfig.isNewMenuItem(item.getTitle())
                )
            }
        }
        // setDebugItem receives the internal-user flag; addDynamicItem adds one to its recorded
        // positions under the same flag, so the two must stay in step.
        adapter = MoreAdapter(items).apply {
            setDebugItem(createDebugMenuItem(), isInternalUser)
            setListener(this@BaseMoreFragment)
        }
        recyclerView.adapter = adapter
        // Created here rather than in onCreate, so onResume's refreshAll depends on the view
        // having been created first.
        badgePresenter = DelegateRegistry(this)
        return root
    }

    override fun onResume() {
        super.onResume()
        badgePresenter.refreshAll()
        Analytics.logScreen(ANALYTICS_SCREEN)

        // Blocks the main thread only until the coroutine is launched; the request itself runs
        // inside lifecycleScope.
        runBlocking(Dispatchers.IO) {
            getDynamicMoreMenuItems()
        }
    }

    override fun onStart() {
        super.onStart()
        adapter.onFragmentStart()
    }

    /**
     * A failed request or a non-successful response leaves rows, cache and tracking maps
     * unchanged; only a successful response rewrites them.
     */
    protected fun getDynamicMoreMenuItems() {
        lifecycleScope.launch {
            val response: Response<DynamicMoreMenuResponse>
            try {
                response = restService.getDynamicMoreMenuItems()
            } catch (e: Exception) {
                // The interceptor's retry-limit exception ends the fetch silently, and any other
                // failure is logged before returning.
                if (e !is OviaInterceptor.RetryCountReachedException)
                    Timber.e(e)
                return@launch
            }
            if (response.isSuccessful) {
                val dMoreMenuResponse = response.body()
                val dynamicMoreMenuItems = dMoreMenuResponse?.dynamicMoreMenuItemsList

                // Tracking maps are reset before the new entries are stored, so URLs from a
                // previous response can no longer be pinged.
                clearTrackingLists()

                val dynamicItems = dynamicMoreMenuItems?.map { state ->
                    if (state.title.isNotEmpty())
                        // Entries with an empty title get no tracking lists, so
                        // pingAndRemoveTracking finds nothing for them; null lists become empty
                        // ones.
                        storeTrackingLists(
                            state.title,
                            ArrayList(state.visibilityTracking.orEmpty()),
                            ArrayList(state.clickTracking.orEmpty())
                        )
                    DynamicMoreMenuItem.createDynamicMoreMenuItem(state, resources)
                } ?: listOf()

                // The cached list is replaced with the mapped items (an empty list when the body
                // or its list is null), and the next onCreate reads it back.
                appConfig.setDynamicMoreMenuItems(
                    DynamicMoreMenuList(dynamicItems)
                )

                dynamicItems.forEach { item ->
                    val position = itemPositions[item.trackingNamespace]
                    // An item is applied only if addDynamicItem recorded a position for its
                    // namespace and that row is still a SubtitledItem, so unrelated rows are never
                    // overwritten.
                    if (position != null && adapter.getItemAt(position) is SubtitledItem) {
                        (adapter.getItemAt(position) as SubtitledItem).apply {
                            setTitle(item.title)
                            setSubtitle(item.subtitle)
                            setTrackingNamespace(item.trackingNamespace)
                            setIcon(item.icon)
                            setIconColor(OviaColor(item.iconColor))
                            setTitleColor(OviaColor(item.titleColor))
                            setSubtitleColor(OviaColor(item.subtitleColor))
                            setIconFont(Font.getFontByString(item.iconFont))
                            setDeeplink(item.deeplink)
                            setNewBadge(
                                remoteConfig.isNewMenuItem(item.title)
                            )
                        }
                        adapter.notifyItemChanged(position)
                    }
                }

                // The adapter is only told about loaded items while the fragment is visible and
                // the response had at least one entry.
                if (isVisible && dynamicItems.isNotEmpty()) {
                    adapter.onDynamicItemsLoaded()
                }

                if (dynamicItems.isEmpty()) {
                    // each removal shifts the positions of the remaining items
                    var offset = 0
                    // Positions are sorted ascending, so each removal moves the later rows up by
                    // one; for recorded positions 3, 5 and 8 the offset goes 0, -1, -2 and rows 3,
                    // 4 and 6 are removed.
                    var lastPosition = -1
                    dynamicMenuItems.mapNotNull { item -> itemPositions[item.trackingNamespace] }
                        .distinct().sorted().forEach { position ->
                            if (lastPosition != -1) {
                                if (position > lastPosition) offset-- else offset++
                            }
                            lastPosition = position + offset
                            adapter.removeItems(lastPosition, 1)
                        }
                    // Positions are cleared because the removed rows no longer exist, so a later
                    // response cannot rewrite whatever now sits there.
                    itemPositions.clear()
                    refreshAdapter()
                }

                // Refreshed last, after the removal branch has used the previous snapshot to find
                // its rows.
                dynamicMenuItems.clear()
                dynamicMenuItems.addAll(appConfig.getDynamicMoreMenuItems().list)
            }
        }
    }

    /**
     * Fires the title's visibility URLs on its first impression only, because the list is removed
     * after pinging.
     */
    override fun onTitleImpression(title: String) {
        pingAndRemoveTracking(pendingVisibilityTracking, title)
    }

    override fun onItemUnselected(tagOrId: String) {
        setBadgeVisible(tagOrId, false)
    }

    override fun onItemSelected(tagOrId: String, analyticTag: String) {
        setBadgeVisible(tagOrId, true)
    }

    /**
     * Returns true when the click was handled; a non-debug DebugMenuItem, a SocialItem tapped on
     * an unmatched view, and any other item type return false.
     */
    override fun onItemClicked(view: View, item: BaseMoreItem): Boolean {
        if (item is DebugMenuItem) {
            if (item.isDebugItem()) {
                BaseFragmentHolderActivity.startFragment(
                    activity,
                    "DebugMoreFragment"
                )
                return true
            }
        } else if (item is AppLinkItem) {
            // An unmatched package name opens nothing, but the selection below is still logged and
            // the click still counts as handled.
            when (item.getPackageName()) {
                "com.britezo.parenting" -> {
                    IntentUtils.openApp(
                        context, "vEeL", parentingAppDeeplink
                    )
                }
                "com.britezo.pregnancy" -> {
                    IntentUtils.openApp(
                        context, "jJRi", pregnancyAppDeeplink
                    )
                }
                "com.britezo.fertility" -> {
                    IntentUtils.openApp(
                        context, "gZn1", fertilityAppDeeplink
                    )
                }
            }
            Analytics.logEventWithAttribute(
                ANALYTICS_ACTION_NAME,
                ANALYTICS_PARAM_NAME_SELECTION,
                this.getString(item.getNameResource())
            )
            return true

        } else if (item is SocialItem) {
            // The same SocialItem row holds several buttons, so the tapped view's id selects the
            // network.
            when (view.id) {
                R.id.facebook -> {
                    LinkRouter.openFacebook(
                        requireContext(),
                        OVIA_FB_URL,
                        OVIA_FB_ID
                    )
                    Analytics.logEventWithAttribute(
                        ANALYTICS_ACTION_NAME,
                        ANALYTICS_PARAM_NAME_SELECTION,
                        ANALYTICS_FACEBOOK
                    )
                    return true
                }
                R.id.tw_button -> {
                    LinkRouter.openUrl(requireContext(), OVIA_TW_URL)
                    Analytics.logEventWithAttribute(
                        ANALYTICS_ACTION_NAME,
                        ANALYTICS_PARAM_NAME_SELECTION,
                        ANALYTICS_TWITTER
                    )
                    return true
                }
                R.id.pinterest -> {
                    LinkRouter.openUrl(requireContext(), OVIA_PT_URL)
                    Analytics.logEventWithAttribute(
                        ANALYTICS_ACTION_NAME,
                        ANALYTICS_PARAM_NAME_SELECTION,
                        ANALYTICS_PINTEREST
                    )
                    return true
                }
                R.id.instagram -> {
                    LinkRouter.openInstagram(
                        requireContext(),
                        OVIA_IN_URL,
                        OVIA_IN_ID
                    )
                    Analytics.logEventWithAttribute(
                        ANALYTICS_ACTION_NAME,
                        ANALYTICS_PARAM_NAME_SELECTION,
                        ANALYTICS_INSTAGRAM
                    )
                    return true
                }
            }
        } else if (item is SubtitledItem) {
            // Click URLs are pinged before the deeplink opens and only on the first click, since
            // the list is removed afterwards.
            pingAndRemoveTracking(pendingClickTracking, item.getTitle())
            LinkRouter.openUrl(activity, item.getDeeplink())
            Analytics.logEventWithAttribute(
                ANALYTICS_ACTION_NAME,
                ANALYTICS_PARAM_NAME_SELECTION,
                item.getTrackingNamespace()
            )
            return true
        }
        return false
    }

    override fun onServiceStatusChanged(requestCode: Int, data: Intent) {
        super.onServiceStatusChanged(requestCode, data)
        // Only this request code refreshes the user header; every other code is left to the
        // superclass.
        if (requestCode == 22) {
            // update the user header item with the current name
            adapter.updateUserName(userDisplayName)
        }
    }

    /**
     * Read once in onCreateView after onCreate, so implementations can rely on the cached dynamic
     * items and call addDynamicItem.
     */
    protected abstract val moreItems: List<BaseMoreItem>

    /**
     * Whether the user is internal, judged by the domain of the user's e-mail address.
     */
    private val isInternalUser: Boolean
        get() {
            val userEmail = appConfig.getUserEmail()
            // Null and empty e-mails return false before the non-null assertion is reached.
            return !TextUtils.isEmpty(userEmail) &&
                    userEmail!!.contains("@acmeapps.example")
        }

    /**
     * Toggles the badge on the item found by tag or id, if any, and then redraws the whole list.
     */
    private fun setBadgeVisible(tagOrId: String, visible: Boolean) {
        val item = adapter.findItem(tagOrId)
        item?.setBadgeVisible(visible)
        refreshAdapter()
    }

    private fun storeTrackingLists(
        title: String,
        visibilityTracking: ArrayList<String>,
        clickTracking: ArrayList<String>
    ) {
        pendingVisibilityTracking.put(title, visibilityTracking)
        pendingClickTracking.put(title, clickTracking)
    }

    private fun pingAndRemoveTracking(tracking: ArrayMap<String, ArrayList<String>>, key: String) {
        // Returns when the key is absent (null result) or its list is empty, leaving the map
        // unchanged.
        if (tracking[key]?.isEmpty() != false) return

        tracking[key]?.forEach { url ->
            NetworkUtils.pingUrl(BaseApplication.getInstance().httpClient, url)
        }
        // Removing the key makes each title's URLs fire at most once per successful fetch.
        tracking.remove(key)
    }

    private fun clearTrackingLists() {
        pendingVisibilityTracking.clear()
        pendingClickTracking.clear()
    }

    /**
     * Requires both the local permission and the remote flag to be true.
     */
    protected fun isRemoteMenuOptionEnabled(): Boolean {
        return appConfig.isRemoteMenuOptionAllowed() &&
                remoteConfig.isMenuOptionEnabled()
    }

    protected fun isPrimaryMenuOptionEnabled(): Boolean {
        return appConfig.hasHealthProductVersion()
    }

    protected fun isSecondaryMenuOptionEnabled(): Boolean {
        return appConfig.hasDoctorOrHospitalEligibility()
    }

    /**
     * True only when the coaching state and community eligibility both hold.
     */
    protected val isMenuEnabledForUser: Boolean
        get() = appConfig.isCoachingStatusState() &&
                appConfig.isCommunityEligible()

    protected fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    protected fun shareApp() {
        IntentUtils.shareApp(activity, activity?.packageName)
    }

    /**
     * Falls back to the generic profile string when the first name is null or empty; otherwise it
     * fills the user_name placeholder of the header template.
     */
    protected val userDisplayName: String
        get() {
            val name = appConfig.getUserFirstName()
            val mUserName: String
            if (name == null || name.isEmpty()) {
                mUserName = getString(R.string.your_profile)
            } else {
                mUserName = Phrase.from(resources, R.string.title_uname_header)
                    .put("user_name", name)
                    .format().toString()
            }
            return mUserName
        }

    /**
     * Appends the cached dynamic item for a namespace and records the row it will occupy: with
     * four items already in data and an internal user, the position is 5.
     */
    protected fun addDynamicItem(data: ArrayList<BaseMoreItem>, trackingNamespace: String) {
        val indexOffset = if (isInternalUser) 1 else 0
        val position = data.size + indexOffset
        // Positions are recorded inside the predicate, so none are recorded when the cached list
        // is empty; when it is not, a position is stored even if no item matches.
        val item = dynamicMenuItems.find {
            when (trackingNamespace) {
                // Both variants of a paired namespace map to the same row, so whichever variant
                // the server returns updates it.
                ANALYTICS_HOSPITAL_CHECKLIST_DTC, ANALYTICS_HOSPITAL_CHECKLIST_ENT -> {
                    itemPositions[ANALYTICS_HOSPITAL_CHECKLIST_DTC] = position
                    itemPositions[ANALYTICS_HOSPITAL_CHECKLIST_ENT] = position
                    (it.trackingNamespace == ANALYTICS_HOSPITAL_CHECKLIST_DTC ||
                            it.trackingNamespace == ANALYTICS_HOSPITAL_CHECKLIST_ENT)
                }
                ANALYTICS_PREPARATION_FOR_HOSPITALS_STAY_DTC, ANALYTICS_PREPARATION_FOR_HOSPITALS_STAY_ENT -> {
                    itemPositions[ANALYTICS_PREPARATION_FOR_HOSPITALS_STAY_ENT] = position
                    itemPositions[ANALYTICS_PREPARATION_FOR_HOSPITALS_STAY_DTC] = position
                    (it.trackingNamespace == ANALYTICS_PREPARATION_FOR_HOSPITALS_STAY_ENT ||
                            it.trackingNamespace == ANALYTICS_PREPARATION_FOR_HOSPITALS_STAY_DTC)
                }
                else -> {
                    itemPositions[trackingNamespace] = position
                    it.trackingNamespace == trackingNamespace
                }
            }
        }
        // Nothing is added when no cached item matches, yet the recorded position remains.
        item?.let {
            data.add(SubtitledItem.of(it, this))
        }
    }

    /**
     * The debug row carries a fixed id, the localized debug title and the bug icon; onItemClicked
     * opens the debug fragment for it.
     */
    private fun createDebugMenuItem(): BaseMoreItem {
        return DebugMenuItem(
            DEBUG_OPTION_ID,
            this.getString(R.string.debug_menu),
            OviaIcons.BUG
        )
    }

    protected fun createExclusivesItem(): SubtitledItem {
        val networkInfoProvider = restService.networkInfoProvider
        val customerName = appConfig.getUserCode()
        // Fills the three placeholders in order with user code, network mode and user type;
        // Locale.US keeps the formatting independent of the device locale.
        val url = String.format(
            Locale.US,
            OVIA_EXCLUSIVES_URL,
            customerName, networkInfoProvider.mode, networkInfoProvider.userType
        )
        val title: String = getString(R.string.ovia_loves)
        val subtitle: String = getString(R.string.exclusives_subtitle)
        val textTitle: String = getString(R.string.ic_ovia_loves)
        val iconColor: Int = ContextCompat.getColor(requireContext(), R.color.ovia_blue_light)
        return SubtitledItem(
            title,
            subtitle,
            textTitle,
            OviaColor(iconColor),
            url,
            ANALYTICS_EXCLUSIVES
        )
    }

    /**
     * Returns the same name for every subclass.
     */
    fun getScreenName(): String {
        return "MoreFragment"
    }

    /**
     * Deeplinks passed to IntentUtils.openApp when the matching AppLinkItem is clicked.
     */
    protected abstract val pregnancyAppDeeplink: String

    protected abstract val parentingAppDeeplink: String

    protected abstract val fertilityAppDeeplink: String

    companion object {

        private const val OVIA_FB_URL = "https://www.facebook.com/AcmeApps"
        private const val OVIA_FB_ID = "AcmeApps"
        private const val OVIA_PT_URL = "https://www.pinterest.com/acmeapps"
        private const val OVIA_IN_URL = "https://www.instagram.com/acmeapps"
        private const val OVIA_IN_ID = "acmeapps"
        private const val OVIA_TW_URL = "https://twitter.com/acmeapps"
        private const val OVIA_TW_ID = "acmeapps"
        private const val OVIA_EXCLUSIVES_URL =
            "https://connect.acmeapps.example/exclusives/deals?c=%s&mode=%s&user_type=%s"

        private const val ANALYTICS_ACTION_NAME = "MoreItemSelected"
        private const val ANALYTICS_SCREEN = "MoreView"
        private const val DEBUG_OPTION_ID = -11
        private const val ANALYTICS_PARAM_NAME_SELECTION = "selection"
        private const val ANALYTICS_FACEBOOK = "Facebook"
        private const val ANALYTICS_PINTEREST = "Pinterest"
        private const val ANALYTICS_INSTAGRAM = "Instagram"
        private const val ANALYTICS_TWITTER = "Twitter"
        private const val ANALYTICS_EXCLUSIVES = "Exclusives"

        /**
         * Each ENT and DTC pair names one menu row; addDynamicItem records a shared position for
         * both names.
         */
        private const val ANALYTICS_HOSPITAL_CHECKLIST_ENT = "HsptlCklsENT"
        private const val ANALYTICS_HOSPITAL_CHECKLIST_DTC = "HsptlCklstDTC"
        private const val ANALYTICS_PREPARATION_FOR_HOSPITALS_STAY_ENT = "SCChecklistENT"
        private const val ANALYTICS_PREPARATION_FOR_HOSPITALS_STAY_DTC = "SlfCrChklstDTC"
    }
}
