package com.britezo.ovia.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feature.rules.BadgeListener
import app.feature.rules.DelegateRegistry
import com.britezo.pregnancy.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Calendar

/**
 * Home screen with a bottom navigation bar: Home, Calendar, Health, Community and More. The
 * subclass names the fragment of each tab (buildTabTags, one tag a tab, in menu order), builds the
 * fragments and handles the selection of a tab. Tabs whose content depends on the account (health
 * or the paid plan, coaching, community or articles) are rebuilt on refreshTabs.
 */
abstract class MainBottomNavActivity : BaseOviaActivity(), BadgeListener<Any?> {

    protected val pageRules = DelegateRegistry(this)

    private lateinit var bottomNavigation: BottomNavigationView

    private var tabTags: MutableList<String>? = null

    /** The page each tab's badge is for, as the tab's rules last reported. */
    private val badgeTags = HashMap<Int, String>()

    /** The fragment shown in the content area, or null before the first one is shown. */
    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.main_fragment_container)

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_REFRESH -> pageRules.refreshAll()
                ACTION_REFRESH_TABS -> rebuildTabs()
            }
        }
    }

    /** Whether the state is saved, after which fragment transactions are not allowed. */
    val isStateSaved: Boolean
        get() = supportFragmentManager.isStateSaved

    abstract fun getHomeTag(): String

    protected abstract fun buildTabTags(): MutableList<String>

    protected abstract fun isCalendarTag(tag: String): Boolean

    /** Points the tab at the given position to the screen of the given title. */
    protected abstract fun replaceTabAt(position: Int, tabTitle: Int)

    abstract override fun configureActionBar(appBar: ActionBar)

    protected abstract fun createTimelineFragment(): Fragment

    protected abstract fun createFragmentForTag(tag: String, param: Bundle?): Fragment

    protected abstract fun onNavigationItemSelected(
        item: MenuItem,
        isNotificationDotVisible: Boolean,
        badgeTag: String,
    ): Boolean

    /**
     * Shows the given date on the current screen when that screen follows dates; returns whether
     * it did.
     */
    protected open fun handleDateChange(changesDate: Calendar): Boolean {
        val fragment = currentFragment
        return if (fragment is DateChangeListener) {
            fragment.onDateChanged(changesDate)
            true
        } else {
            false
        }
    }

    /**
     * Handles the intent that started or reached this screen: a "current_date" argument opens
     * that date.
     */
    protected open fun handleIntentTag() {
        val param = intent.getBundleExtra(EXTRA_PARAM) ?: return
        if (param.containsKey(ARG_CURRENT_DATE)) {
            val date = Calendar.getInstance().apply { timeInMillis = param.getLong(ARG_CURRENT_DATE) }
            handleDateChange(date)
        }
    }

    protected open fun showHealthAssessmentIfNeeded() {}

    protected open fun onHomeTabReselected() {}

    /** Opens the health assessment in the health tab. */
    protected open fun openHealthAssessment() {
        BaseFragmentHolderActivity.startFragment(this, "HealthAssessmentIntro")
    }

    fun getTabTags(): MutableList<String>? = tabTags

    fun getCurrentTag(): String? = currentFragment?.tag

    /** Shows the screen of a tag, selecting its tab when it has one. */
    fun navigateTo(tag: String) {
        val tags = tabTags ?: return
        val fragment = createFragmentForTag(tag, intent.getBundleExtra(EXTRA_PARAM))
        showFragment(fragment, tag)
        val position = tags.indexOf(if (isCalendarTag(tag)) tags.first { isCalendarTag(it) } else tag)
        if (position >= 0) {
            bottomNavigation.menu.getItem(position).isChecked = true
        }
    }

    /** Replaces the content with the fragment; does nothing once the state is saved. */
    fun showFragment(fragment: Fragment, tag: String) {
        if (isStateSaved) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment_container, fragment, tag)
            .commit()
    }

    /** Checks the tab of the fragment now shown, so the bar follows back navigation too. */
    protected fun updateNavigationState() {
        val tags = tabTags ?: return
        val position = tags.indexOf(getCurrentTag())
        if (position >= 0) {
            bottomNavigation.menu.getItem(position).isChecked = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_bottom_nav)
        setSupportActionBar(findViewById<Toolbar>(R.id.app_bar_layout))
        supportActionBar?.let { configureActionBar(it) }
        bottomNavigation = findViewById(R.id.main_bottom_navigation)
        tabTags = buildTabTags()
        applyTabTitles()
        bottomNavigation.setOnItemSelectedListener { item ->
            val badgeTag = badgeTags[item.itemId] ?: ""
            val dotVisible = bottomNavigation.getBadge(item.itemId)?.isVisible == true
            onNavigationItemSelected(item, dotVisible, badgeTag)
        }
        val filter = IntentFilter().apply {
            addAction(ACTION_REFRESH)
            addAction(ACTION_REFRESH_TABS)
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter)
        if (savedInstanceState == null) {
            showFragment(createTimelineFragment(), getHomeTag())
            supportFragmentManager.executePendingTransactions()
            handleIntentTag()
        }
        showHealthAssessmentIfNeeded()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntentTag()
    }

    override fun onResume() {
        super.onResume()
        pageRules.refreshAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
    }

    override fun onItemSelected(tagOrId: Any?, analyticTag: String) {
        val id = tagOrId as? Int ?: return
        badgeTags[id] = analyticTag
        bottomNavigation.getOrCreateBadge(id).isVisible = true
    }

    override fun onItemUnselected(tagOrId: Any?) {
        val id = tagOrId as? Int ?: return
        badgeTags.remove(id)
        bottomNavigation.removeBadge(id)
    }

    /**
     * Rebuilds the titles of the tabs whose content depends on the account (the health slot at
     * index 2 and the coaching, community or articles slot at index 3) and lets the subclass point
     * those tabs at the matching screens.
     */
    private fun rebuildTabs() {
        val tags = buildTabTags()
        tabTags = tags
        applyTabTitles()
        for (position in ACCOUNT_TABS) {
            val title = tags.getOrNull(position)?.let { TAB_TITLES[it] } ?: continue
            replaceTabAt(position, title)
        }
    }

    private fun applyTabTitles() {
        val tags = tabTags ?: return
        val menu = bottomNavigation.menu
        for (position in 0 until minOf(tags.size, menu.size())) {
            val title = TAB_TITLES[tags[position]] ?: continue
            menu.getItem(position).setTitle(title)
        }
    }

    /** A screen that follows the date chosen elsewhere (the calendar). */
    interface DateChangeListener {
        fun onDateChanged(date: Calendar)
    }

    companion object {
        private const val EXTRA_PARAM = "extraParam"
        private val ACCOUNT_TABS = 2..3
        private const val ARG_CURRENT_DATE = "current_date"
        private const val ACTION_REFRESH = "com.britezo.ovia.main.refresh"
        private const val ACTION_REFRESH_TABS = "com.britezo.ovia.main.refresh_tabs"

        private val TAB_TITLES = mapOf(
            "TimelineFragment" to R.string.tab_home,
            "CalendarFragment" to R.string.tab_calendar,
            "HealthFragment" to R.string.tab_health,
            "MyOviaPlusFragment" to R.string.tab_ovia_plus,
            "CoachingInboxFragment" to R.string.tab_coaching,
            "CommunityHomeFragment" to R.string.tab_community,
            "ArticlesFragment" to R.string.tab_articles,
            "MoreFragment" to R.string.tab_more,
        )

        /** The action of the app's home screen (declared by it in the manifest). */
        const val ACTION_HOME = "com.britezo.ovia.action.HOME"

        private fun homeIntent(context: Context) = Intent(ACTION_HOME).setPackage(context.packageName)

        /** Opens the home screen. */
        @JvmStatic
        fun start(context: Context) {
            val intent = homeIntent(context)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Opens the home screen as the only screen of a new task. */
        @JvmStatic
        fun restart(context: Context) {
            val intent = homeIntent(context)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        /** Asks the home screen to check its badges again. */
        @JvmStatic
        fun requestRefresh(context: Context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REFRESH))
        }

        /** Asks the home screen to rebuild the tabs that depend on the account. */
        @JvmStatic
        fun refreshTabs(context: Context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REFRESH_TABS))
        }
    }
}
