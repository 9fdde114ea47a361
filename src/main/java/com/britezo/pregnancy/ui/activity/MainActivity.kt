/*
 * Hosts the app's bottom-navigation home screen: it maps string tab tags to fragments, decides
 * which fragment each bottom-bar item opens from AppConfig flags, and logs every tap to Analytics.
 * Entry-data changes arrive as local broadcasts on a receiver that is registered in onCreate and
 * unregistered in onDestroy. Each broadcast becomes a Runnable in pendingChangeAction, which runs
 * at once unless the activity is paused, and otherwise runs in onResume. The companion builds
 * launch intents whose "extraTag" extra openInitialTab later reads to pick the starting tab.
 */
package com.britezo.pregnancy.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.webkit.WebView

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import analytics.Analytics
import badge.ConfigBadgeProvider
import badge.RepositoryBadgeProvider
import com.dordevan.articles.ui.ArticlesFragment
import com.dordevan.coaching.ui.inbox.CoachingInboxFragment
import com.dordevan.community.ui.CommunityHomeFragment
import com.dordevan.health.ui.MyOviaPlusFragment
import com.dordevan.lookuptools.data.caching.LookupRefreshService
import com.britezo.ovia.application.BaseApplication
import com.britezo.ovia.network.OviaNetworkUtils
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.HelpshiftNotificationPullService
import com.britezo.ovia.services.ServiceBadgeProvider
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.timeline.ui.TimelineFragmentFactory
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.AlertDialogListener
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.ui.fragment.MoreFragment
import com.britezo.pregnancy.ui.fragment.calendar.CalendarFragment
import com.britezo.pregnancy.ui.fragment.calendar.EntryDataChangeListener
import com.britezo.pregnancy.ui.fragment.timeline.TimelineFragment
import com.squareup.phrase.Phrase
import health.HealthFragment
import service.CalendarService
import session.SessionManager
import web.HealthWebFragment

import java.util.Calendar
import javax.inject.Inject

class MainActivity : BottomNavigationActivity() {

    @Inject
    lateinit var navigator: CalendarService

    /**
     * Holds only the latest scheduled change, so a newer broadcast replaces an older one that has
     * not run yet while paused. applyDataChange clears it after running so that onResume does not
     * apply it twice.
     */
    private var pendingChangeAction: Runnable? = null

    /**
     * A missing date extra falls back to the current time, a missing entry type becomes -1 and a
     * missing refresh flag becomes false, so a broadcast with no extras opens the calendar at
     * today.
     */
    private val changeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val changesDate =
                if (intent.getSerializableExtra("arg_changes_date") != null) {
                    intent.getSerializableExtra("arg_changes_date") as Calendar
                } else {
                    Calendar.getInstance()
                }
            scheduleDataChange(
                changesDate,
                intent.getIntExtra("arg_data_entry_type", -1),
                intent.getBooleanExtra("arg_refresh_calendar", false),
            )
        }
    }

    @Inject
    lateinit var config: AppConfig

    override fun createTimelineFragment(): TimelineFragment {
        return TimelineFragment()
    }

    override fun getDefaultFragmentTag(): String {
        return "TimelineFragment"
    }

    /**
     * When the base class does not handle the date, a calendar fragment is opened at that date's
     * millisecond time, so this override always reports the date as handled.
     */
    override fun handleChangesDate(changesDate: Calendar): Boolean {
        if (super.handleChangesDate(changesDate)) {
            return true
        }
        showFragment(CalendarFragment.newInstance(changesDate.timeInMillis), "CalendarFragment")
        return true
    }

    /**
     * Always yields five tags in bottom-bar order. Position 2 is the health tag or the plus tag.
     * Position 3 prefers coaching, then community, then articles, so with both coaching and
     * community enabled it is "CoachingInboxFragment". prepareTabs runs before the list is built.
     */
    override fun getTabTags(): List<String> {
        prepareTabs()
        return java.util.ArrayList<String>().apply {
            add("TimelineFragment")
            add("CalendarFragment")
            add(if (config.isOviaPlusEnabled()) "MyOviaPlusFragment" else "HealthFragment")
            when {
                config.isCoachingEnabled() -> add("CoachingInboxFragment")
                config.isCommunityEnabled() -> add("CommunityHomeFragment")
                else -> add("ArticlesFragment")
            }
            add("MoreFragment")
        }
    }

    /**
     * The Runnable captures the arguments, so the values from the broadcast are the ones applied,
     * even if it runs later from onResume.
     */
    private fun scheduleDataChange(changesDate: Calendar, entryType: Int, finalRefreshCalendar: Boolean) {
        pendingChangeAction =
            Runnable { applyDataChange(finalRefreshCalendar, changesDate, entryType) }
        // While paused the action waits for onResume
        if (!isPaused()) {
            pendingChangeAction?.run()
        }
    }

    /**
     * The current fragment is updated in place only when it implements EntryDataChangeListener and
     * the refresh flag is true. In every other case a new CalendarFragment opened at the change
     * date replaces it, so a false flag always navigates to the calendar.
     */
    private fun applyDataChange(finalRefreshCalendar: Boolean, changesDate: Calendar, entryType: Int) {
        val mainFragment = getCurrentFragment()
        if (mainFragment is EntryDataChangeListener &&
            finalRefreshCalendar
        ) {
            (mainFragment as EntryDataChangeListener).onEntryDataChanged(changesDate)
        } else {
            val calendarFragment: Fragment = CalendarFragment.newInstance(changesDate.timeInMillis)
            showFragment(calendarFragment, "CalendarFragment")
        }
        // Only for entry type 12, and only while no birth date is stored, a congratulations dialog
        // is shown. Its text uses the baby plural chosen by the baby count, so a count of 2 gives
        // the plural form.
        if (entryType == 12) {
            val appConfig = config
            if (appConfig.getBirthDate() == null) {
                val babies = resources
                    .getQuantityString(R.plurals.baby, appConfig.getBabyCount().value)
                val dialog = OviaAlertDialog.Builder()
                    .setTitle(getString(R.string.congrats))
                    .setMessage(
                        Phrase.from(resources, R.string.prompt_report_birth_dialog_text)
                            .put("baby_plural", babies)
                            .format().toString()
                    )
                    .setPositiveButton(getString(R.string.report_birth))
                    .setListener(CyvaLorDialogListener(this))
                    .build()
                val fm = supportFragmentManager
                dialog.showDialog(fm)
            }
        }
        pendingChangeAction = null
    }

    /**
     * Matching ignores case, so "calendarfragment" also counts as the calendar tag.
     */
    override fun isCalendarTag(tag: String) = tag.equals("CalendarFragment", true)

    /**
     * Position 2 chooses between the health and plus tags by title. Any other position chooses
     * among coaching, community and articles, so position 3 with R.string.community becomes
     * "CommunityHomeFragment", and an unmatched title becomes "ArticlesFragment".
     */
    override fun replaceTabFragmentTag(position: Int, tabTitle: Int) {
        val tagToReplace: String = when (position) {
            2 -> {
                if (tabTitle == R.string.health) {
                    "HealthFragment"
                } else {
                    "MyOviaPlusFragment"
                }
            }
            else -> {
                if (tabTitle == R.string.coaching) {
                    "CoachingInboxFragment"
                } else if (tabTitle == R.string.community) {
                    "CommunityHomeFragment"
                } else {
                    "ArticlesFragment"
                }
            }
        }
        val tabTags = getCurrentTabTags()
        // When there is no current tag list, nothing is replaced.
        tabTags?.set(position, tagToReplace)
    }

    /**
     * An unknown tag falls back to a TimelineFragment. The given args are set on whichever
     * fragment is created, and a null args value leaves it with no arguments.
     */
    override fun createFragmentForTag(tag: String, args: Bundle?): Fragment {
        return when (tag) {
            "TimelineFragment" -> TimelineFragment()
            "CalendarFragment" -> CalendarFragment.newInstance()
            "HealthFragment" -> HealthFragment()
            "MyOviaPlusFragment" -> MyOviaPlusFragment()
            "CoachingInboxFragment" -> CoachingInboxFragment()
            "CommunityHomeFragment" -> CommunityHomeFragment()
            "MoreFragment" -> MoreFragment()
            "ArticlesFragment" -> ArticlesFragment()
            "web_health" -> HealthWebFragment()
            else -> TimelineFragment()
        }.apply {
            this.arguments = args
        }
    }

    /**
     * Every item id, including one that matches no branch, ends with updateNavigationState and
     * returns true.
     */
    override fun onBottomBarItemSelected(
        item: MenuItem,
        isCached: Boolean,
        badgeTag: String,
    ): Boolean {
        when (item.itemId) {
            R.id.bottom_bar_home -> {
                Analytics.trackEvent("NavigationHomeTapped")
                // Tapping home while the timeline is already shown calls the reselect hook instead
                // of creating a new timeline.
                if (getCurrentFragmentTag() == getDefaultFragmentTag()) {
                    onHomeTabReselected()
                } else {
                    val timelineFragment = createTimelineFragment()
                    showFragment(timelineFragment, getDefaultFragmentTag())
                }
            }

            R.id.bottom_bar_calendar_or_coaching -> {
                Analytics.trackEvent("NavigationCalendarTapped")
                // Unlike the broadcast path, this opens the calendar with no date argument.
                val mainFragment = CalendarFragment.newInstance()
                showFragment(mainFragment, "CalendarFragment")
            }

            // Uses the same precedence as getTabTags: coaching first, then community, then
            // articles.
            R.id.bottom_bar_community_coaching_or_articles -> {
                val appConfig = config
                if (appConfig.isCoachingEnabled()) {
                    Analytics.trackEvent("NavigationCoachingTapped")
                    val f = CoachingInboxFragment()
                    showFragment(f, "CoachingInboxFragment")
                } else if (appConfig.isCommunityEnabled()) {
                    Analytics.trackEvent("NavigationCommunityTapped")
                    val communityHomeFragment = CommunityHomeFragment()
                    showFragment(communityHomeFragment, "CommunityHomeFragment")
                } else {
                    Analytics.trackEvent("NavigationArticlesTapped")
                    val articlesFragment = ArticlesFragment()
                    showFragment(articlesFragment, "ArticlesFragment")
                }
            }

            R.id.bottom_bar_more -> {
                val f = MoreFragment()
                showFragment(f, "MoreFragment")
                // The badge tag is logged as a parameter only when the item is cached and the tag
                // is non-empty.
                if (isCached && badgeTag != "") {
                    Analytics.trackEventWithParameter("NavigationMoreTapped", "type", badgeTag)
                } else {
                    Analytics.trackEvent("NavigationMoreTapped")
                }
            }

            R.id.bottom_bar_health -> {
                if (config.isOviaPlusEnabled()) {
                    Analytics.trackEvent("NavigationOviaPlusTapped")
                    showFragment(MyOviaPlusFragment(), "MyOviaPlusFragment")
                } else {
                    Analytics.trackEvent("NavigationHealthTapped")
                    // When the plus flag is off, a health assessment mode of 0 opens the
                    // assessment instead of a HealthFragment.
                    if (config.getHealthAssessmentMode() == 0) {
                        openHealthAssessment()
                    } else {
                        val f = HealthFragment()
                        showFragment(f, "HealthFragment")
                    }
                }
            }
        }
        updateNavigationState()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate adds content to the window.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)

        super.onCreate(savedInstanceState)
        // Starts the background refresh work on each creation of this activity.
        BaseSettingsWorker.enqueue(this)
        LookupRefreshService.start(applicationContext)

        LocalNotificationRefreshService.start(applicationContext)
        HelpshiftNotificationPullService.start(applicationContext)
        // Listens for "action_entry_data_changed" broadcasts, which feed scheduleDataChange.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            changeReceiver,
            IntentFilter("action_entry_data_changed")
        )

        // All three badge providers are attached only to the More item.
        getBadgeManager().registerBadgeProviders(R.id.bottom_bar_more, listOf(
            RepositoryBadgeProvider(getBadgeRepository(), config),
            ServiceBadgeProvider(config),
            ConfigBadgeProvider(config)
        ))
    }

    override fun configureAppBar(appBar: ActionBar) {
        appBar.n(false)
        title = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the session and removes the receiver registered in onCreate, so no broadcast
        // reaches the destroyed activity.
        SessionManager.getInstance().endSession(true)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver)
    }

    override fun openInitialTab() {
        super.openInitialTab()
        // The "web_health" tag is redirected to the health tab tag. A null or empty tag keeps the
        // tab that the base class opened.
        var tag = intent.getStringExtra("extraTag")
        if ("web_health" == tag) {
            tag = "HealthFragment"
        }
        if (!tag.isNullOrEmpty()) {
            selectTab(tag)
        }
    }

    override fun onResume() {
        super.onResume()
        // Applies a change that was deferred while the activity was paused.
        pendingChangeAction?.run()
    }

    override fun loadHealthAssessmentIfNeeded() {
        super.loadHealthAssessmentIfNeeded()
        // Only in health assessment mode 0 is the assessment URL loaded, into a WebView that is
        // not attached to any layout.
        if (config.getHealthAssessmentMode() == 0) {
            // Loads the page in an off-screen WebView
            WebView(this).loadUrl(
                OviaNetworkUtils.getHealthAssessmentUrl()
            )
        }
    }

    /**
     * Cancelling does nothing. onCyvaLor starts the fragment holder with the "CyvaLorFragment"
     * tag.
     */
    private class CyvaLorDialogListener(private val activity: MainActivity) : AlertDialogListener {
        override fun onCancelled() {}
        override fun onCyvaLor() {
            BaseFragmentHolderActivity.startFragment(activity, "CyvaLorFragment")
        }
    }

    companion object NavigationIntents {

        /**
         * "extraParam" is added only when params is non-null. Both branches set "extraTag", which
         * openInitialTab reads.
         */
        fun buildIntent(context: Context?, tag: String, params: Bundle? = null): Intent = if (params == null) {
            Intent(context, MainActivity::class.java)
                .putExtra("extraTag", tag)
        } else {
            Intent(context, MainActivity::class.java)
                .putExtra("extraTag", tag)
                .putExtra("extraParam", params)
        }

        /**
         * A non-empty EDD string takes precedence and passes day along. Otherwise, a day other
         * than the default -1 builds day-or-month arguments, so an empty EDD with day 5 gives a
         * timeline intent with those arguments. With neither, the intent carries no tag.
         */
        fun buildHomeIntent(context: Context, day: Int = -1): Intent {
            val eddString = BaseApplication.getInstance().getConfig().getEddString()
            val homeIntent = if (eddString.isNotEmpty()) {
                val eddArguments = TimelineFragmentFactory.createEddArguments(eddString, day)
                buildIntent(context, "TimelineFragment", eddArguments)
            } else if (day != -1) {
                val dayOrMonthArguments = TimelineFragmentFactory.createDayOrMonthArguments(day)
                buildIntent(context, "TimelineFragment", dayOrMonthArguments)
            } else {
                Intent(context, MainActivity::class.java)
            }
            homeIntent.apply {
                // Clearing the task makes this activity the root of a fresh task, whichever branch
                // built the intent.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            return homeIntent
        }
    }
}
