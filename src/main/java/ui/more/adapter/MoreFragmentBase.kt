/*
 * Drives a menu screen. Subclasses supply rows through buildMenuItems, and the base class swaps
 * their titles for remote-config values. It wraps the rows in a MoreItemsAdapter, passes a debug
 * row with the staff check, and attaches the adapter to the recycler view. Dynamic entries loaded
 * from preferences in onCreate feed two paths: addMenuItems turns a matching entry into a subtitle
 * row and records its position, and dispatchChecklistRequests hands checklist ids to the subclass.
 * onViewCreated creates the adapter and badge registry, which onStart and onResume then rely on.
 */
package ui.more.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feature.rules.BadgeListener
import app.feature.rules.DelegateRegistry
import analytics.Analytics
import com.britezo.ovia.model.more.DynamicMoreMenuItem
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.utils.OviaIcons
import javax.inject.Inject
import com.squareup.phrase.Phrase
import app.main.AppPreferences
import config.RemoteConfig
import res.R
import ui.more.model.ButtonItem
import com.britezo.ovia.ui.fragment.more.models.DefaultItem
import items.LinkItemModel

abstract class MoreFragmentBase : BaseOviaFragment(), MoreItemClickListener, BadgeListener<String> {

    @Inject
    lateinit var appConfig: AppPreferences

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var restService: OviaRestService

    protected lateinit var adapter: MoreItemsAdapter
    private var recyclerView: RecyclerView? = null
    protected lateinit var badgePresenter: DelegateRegistry

    /**
     * Filled once in onCreate from preferences; onViewCreated shadows this name with a local list
     * of built rows.
     */
    private val menuItems: MutableList<DynamicMoreMenuItem> = ArrayList()
    /**
     * Maps a tracking namespace to the position recorded by addMenuItems; paired namespaces share
     * one value.
     */
    private val trackingCounts: MutableMap<String, Int> = mutableMapOf()

    /**
     * Sets the selection flag on the adapter row with this tag or id, and redraws the whole list
     * even when no row matches.
     */
    private fun updateItemState(tagOrId: String, selected: Boolean) {
        adapter.findDefaultItem(tagOrId)?.let {
            it.isSelected = selected
        }
        refreshAdapter()
    }

    protected fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    private fun createDebugItem(): SettingsItemType {
        return DefaultItem(
            -11,
            getString(R.string.debug_more),
            OviaIcons.BUG
        )
    }

    private fun isOviaEmployee(): Boolean {
        return appConfig.userEmail.contains("@staff.example")
    }

    /**
     * Calls onChecklistSelected once per stored entry with a checklist id, in list order, and
     * skips entries without one.
     */
    private fun dispatchChecklistRequests() {
        for (item in menuItems)
            if (item.checklistId != null)
                onChecklistSelected(item.checklistId)
    }

    /**
     * Returns true only when the click is handled: a debug default row opens the debug screen, a
     * button row opens a social page chosen by the tapped view's id, and a link row is always
     * handled. Every other case returns false.
     */
    override fun onItemClick(view: View, item: SettingsItemType): Boolean {

        if (item is DefaultItem) {
            if (item.isDebug) {
                BaseFragmentHolderActivity.startWithFragment(activity, "DebugMoreFragment")
                return true
            }
        } else if (item is ButtonItem) {
            if (view.id == R.id.facebook_btn) {
                LinkRouter.openFacebook(requireContext(),
                    "https://www.facebook.com/ExampleHealthApp", "ExampleHealthApp")
                Analytics.logEventWithAttribute(
                    /* event = */ "MoreItemSelected",
                    /* attribute = */ "selection",
                    /* value = */ "Facebook"
                )
                return true
            }

            if (view.id == R.id.instagram_btn) {
                LinkRouter.openInstagram(requireContext(),
                    "https://www.instagram.com/examplehealthapp", "examplehealthapp")
                Analytics.logEventWithAttribute(
                    /* event = */ "MoreItemSelected",
                    /* attribute = */ "selection",
                    /* value = */ "Instagram"
                )

                return true
            }
        } else if (item is LinkItemModel) {
            // The URL opens only when the row has no listener, and the selection is logged under
            // the row's analytics name either way.
            item.listener?.onItemClick(view, item) ?: LinkRouter.openUrl(
                activity,
                item.url
            )
            Analytics.logEventWithAttribute(
                /* event = */ "MoreItemSelected",
                /* attribute = */ "selection",
                /* value = */ item.analyticsName
            )
            return true
        }

        return false
    }

    protected fun openAppPage() {
        AppUtils.openPlayStore(
            activity,
            activity?.packageName
        )
    }

    override fun onItemSelected(tagOrId: String, analyticTag: String) {
        updateItemState(tagOrId, true)
    }

    override fun onItemUnselected(tagOrId: String) {
        updateItemState(tagOrId, false)
    }

    override fun getScreenName(): String {
        return "MoreFragment"
    }

    /**
     * Status 22 rebuilds the greeting from the current stored first name and pushes it into the
     * default row.
     */
    override fun onStatusReceived(status: Int, data: Intent) {
        super.onStatusReceived(status, data)
        when (status) {
            22 -> adapter.setDefaultItemValue(
                greeting
            )
        }
    }

    /**
     * Example: with 5 rows in data and a staff account, placement is 6. For "HsptlCklsENT", both
     * hospital namespaces are set to 6. The first stored entry with either namespace becomes a
     * subtitle row, its subtitle is the remote-config value keyed by its title, and it is
     * appended. Counts are written inside the search, so with no stored entries nothing is
     * recorded, while entries with no match still set them.
     */
    protected fun addMenuItems(data: MutableList<SettingsItemType>, trackingNamespace: String) {
        var trackingPlacement = data.size
        if (isOviaEmployee()) trackingPlacement++
        // records the placement for the namespace (and its paired namespace) while looking for the matching item
        menuItems.firstOrNull {
            when (trackingNamespace) {
                "HsptlCklsENT", "HsptlCklstDTC" -> {
                    trackingCounts["HsptlCklstDTC"] = trackingPlacement
                    trackingCounts["HsptlCklsENT"] = trackingPlacement
                    it.trackingNamespace == "HsptlCklstDTC" || it.trackingNamespace == "HsptlCklsENT"
                }
                "SlfCrChklstDTC", "SCChecklistENT" -> {
                    trackingCounts["SCChecklistENT"] = trackingPlacement
                    trackingCounts["SlfCrChklstDTC"] = trackingPlacement
                    it.trackingNamespace == "SCChecklistENT" || it.trackingNamespace == "SlfCrChklstDTC"
                }
                else -> {
                    trackingCounts[trackingNamespace] = trackingPlacement
                    it.trackingNamespace == trackingNamespace
                }
            }
        }?.run {
            trackingCounts[trackingNamespace] = trackingPlacement
            val subtitleItem = toSubtitleItem()
            subtitleItem.subtitle = remoteConfig.getValue(title)
            data.add(subtitleItem)
        }
    }

    protected abstract fun buildMenuItems(): List<SettingsItemType>
    abstract fun onChecklistSelected(checklistId: Int)
    abstract fun refreshData()

    /**
     * Entries are appended before any view exists, so both addMenuItems and
     * dispatchChecklistRequests see them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        menuItems += (appConfig.dynamicMoreMenuItems).list
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_more,
            container,
            false
        )
    }

    /**
     * Detaching the adapter lets the recycler drop its views; the adapter field stays and is
     * replaced in the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.adapter = null
        recyclerView = null
    }

    /**
     * badgePresenter is assigned at the end of onViewCreated, which runs before onResume, so
     * refreshAll finds an instance.
     */
    override fun onResume() {
        super.onResume()
        badgePresenter.refreshAll()
        refreshData()
        Analytics.logScreen("MoreView")
    }

    override fun onStart() {
        super.onStart()
        adapter.notifyHeadersChanged()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A DefaultItem title is used as a remote-config key unless it is already localized; link
        // rows always take their title from titleKey.
        val menuItems = buildMenuItems()
        for (item in menuItems) {
            if (item is DefaultItem) {
                if (!item.hasLocalizedTitle) {
                    item.title = remoteConfig.getValue(item.title.toString())
                }
            } else if (item is LinkItemModel) {
                item.title = remoteConfig.getValue(item.titleKey)
            }
        }
        // The adapter must exist before refreshData and before attaching; checklist requests
        // follow once the list is attached, and the badge registry comes last.
        adapter = MoreItemsAdapter(menuItems, this)
        adapter.addItem(createDebugItem(), isOviaEmployee())
        refreshData()
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            adapter = this@MoreFragmentBase.adapter
        }
        dispatchChecklistRequests()
        badgePresenter = DelegateRegistry(this)
    }

    /**
     * A null or empty first name gives the placeholder; otherwise a name such as "Sam" fills the
     * user_name slot of the greeting pattern.
     */
    protected val greeting: String
        get() {
            val name = appConfig.userFirstName
            return if (name.isNullOrEmpty()) getString(R.string.more_greeting_placeholder) else
                Phrase.from(resources, R.string.more_greeting)
                    .put(
                        "user_name",
                        name
                    )
                    .format().toString()
        }

    protected fun canShowFeature(): Boolean {
        return appConfig.isCoachingStatusState && appConfig.isCommunityEligible
    }

    protected fun shouldShowBanner(): Boolean {
        return appConfig.hasHealthProductVersion()
    }

    protected fun shouldShowSection(): Boolean {
        return appConfig.hasDoctorOrHospitalEligibility()
    }

    companion object
}
