/*
 * The main tabbed screen. Config flags decide which fragment sits behind each bottom-navigation
 * slot, and fragments are built from string tags; companion factories build intents that open it
 * at a tag. On creation it schedules background work and registers a local receiver for entry data
 * changes. Each broadcast becomes a pending Runnable that shows or refreshes the calendar and, for
 * one entry type, prompts a birth report; it runs at once unless state is saved, else in onResume.
 * The tag strings in buildTabTags, replaceTabAt, onNavigationItemSelected and createFragmentForTag
 * must agree, as must their flag precedence.
 */
package com.dordevan.pregnancy.ui.activity

import analytics.Analytics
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
import app.main.BaseApplication
import com.dordevan.articles.ui.ArticlesFragment
import com.dordevan.coaching.ui.inbox.CoachingInboxFragment
import com.dordevan.community.ui.CommunityHomeFragment
import com.dordevan.health.ui.MyOviaPlusFragment
import com.dordevan.lookuptools.data.caching.LookupRefreshService
import com.dordevan.pregnancy.ui.fragment.MoreMenuFragment
import com.dordevan.pregnancy.ui.fragment.calendar.CalendarDateListener
import com.dordevan.pregnancy.ui.fragment.calendar.PregnancyCalendarFragment
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelineFragment
import com.britezo.ovia.network.getHealthAssessmentUrl
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.HelpshiftChatProvider
import com.britezo.ovia.services.HelpshiftNotificationPullService
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.timeline.ui.BaseTimelineFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.DialogCallbacks
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.pregnancy.ui.activity.ActivityActivity
import com.britezo.pregnancy.ui.activity.BloodPressureActivity
import com.britezo.pregnancy.ui.activity.MedicationsActivity
import com.britezo.pregnancy.ui.activity.MoodActivity
import com.britezo.pregnancy.ui.activity.NutritionActivity
import com.britezo.pregnancy.ui.activity.SleepActivity
import com.britezo.pregnancy.ui.activity.WeightActivity
import com.squareup.phrase.Phrase
import com.britezo.pregnancy.application.AppConfig
import programs.EnrolledProgramsFragment
import network.RestService
import com.britezo.pregnancy.R
import app.feature.rules.HpePageRule
import app.feature.rules.UnansweredQuestionsRule
import app.webview.WebViewFragment
import config.RemoteConfig
import java.util.Calendar
import javax.inject.Inject

class MainActivity : InjectableMainActivity() {
    /**
     * Holds the latest refresh from a data-change broadcast until it runs. A newer broadcast
     * replaces an older one that has not run yet, so only the last change date and type are
     * applied. It is set only in scheduleRefresh and cleared at the end of refreshCalendarNow.
     */
    private var pendingRefresh: Runnable? = null
    /** True while a data change waits to refresh the screens (shown on the next resume). */
    fun hasDataChanged(): Boolean = pendingRefresh != null

    /** My Q, which the older timeline's header opens for a user who can't use the community. */
    fun openMyQ() = BaseFragmentHolderActivity.startWithFragment(this, "MyQFragment")

    @Inject
    lateinit var sessionStore: RestService

    /**
     * Read on every tab decision for the feature flags, health assessment status and baby data, so
     * a changed flag affects tab building and navigation from the next call.
     */
    @Inject
    lateinit var config: AppConfig

    /**
     * Used here only by the HpePageRule registered for the More tab.
     */
    @Inject
    lateinit var hpe: RemoteConfig

    /**
     * Registered in onCreate and unregistered in onDestroy, and listens only for
     * "action_entry_data_changed" local broadcasts.
     */
    private val changeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing date falls back to now. A missing type becomes -1, which never matches the
            // birth check. A missing calendar flag becomes false, which makes refreshCalendarNow
            // open a new calendar fragment instead of selecting the date in place.
            val changesDate = if (intent.getSerializableExtra("arg_changes_date") != null) {
                intent.getSerializableExtra("arg_changes_date") as Calendar
            } else {
                Calendar.getInstance()
            }
            scheduleRefresh(
                changesDate,
                intent.getIntExtra("arg_data_entry_type", -1),
                intent.getBooleanExtra("arg_refresh_calendar", false),
            )
        }
    }

    companion object {
        /**
         * The older screens' tracker for an entry type (its own activity, which reads the edit_mode,
         * current_date and data extras they add); null for a type without one.
         */
        @JvmStatic
        fun createTrackerIntent(context: Context, type: Int): Intent? = when (type) {
            // For example, type 19 yields an Intent for WeightActivity. Any unlisted type makes
            // the when null, so the ?.let builds no Intent.
            19 -> WeightActivity::class.java
            96 -> ActivityActivity::class.java
            67 -> SleepActivity::class.java
            17 -> MoodActivity::class.java
            68 -> BloodPressureActivity::class.java
            66 -> NutritionActivity::class.java
            510 -> MedicationsActivity::class.java
            else -> null
        }?.let { Intent(context, it) }

        /** The home screen (its default tab) after a sign-up (2) or a sign-in (3). */
        fun createIntent(context: Context, entryType: Int): Intent =
            Intent(context, MainActivity::class.java).putExtra("main_entry_type", entryType)

        /**
         * The tag goes under "extraTag", which handleIntentTag reads. The bundle goes under
         * "extraParam" only when one is given, so no empty extra is added.
         */
        fun createIntent(context: Context?, tag: String, bundle: Bundle? = null): Intent {
            return Intent(context, MainActivity::class.java)
                .putExtra("extraTag", tag)
                .apply {
                    bundle?.let { putExtra("extraParam", it) }
                }
        }

        /**
         * Picks one of three targets. If a recent timeline id is stored, it opens that timeline at
         * the week. Otherwise, if a week was given, it opens the timeline at that week. Otherwise
         * it opens the bare activity on its default tab. For example, an empty id with week 20
         * takes the second branch.
         */
        fun createTimelineIntent(context: Context, week: Int = -1): Intent {
            val recentId = BaseApplication.getInstance().preferences.getRecentTimelineId()!!
            return if (recentId.isNotEmpty()) {
                createIntent(
                    context,
                    "TimelineFragment",
                    BaseTimelineFragment.createArgumentsWithId(recentId, week),
                )
            } else if (week != -1) {
                createIntent(
                    context,
                    "TimelineFragment",
                    BaseTimelineFragment.createArguments(week),
                )
            } else {
                Intent(context, MainActivity::class.java)
            }.apply {
                // New-task plus clear-task discards the existing task, so nothing from the calling
                // screen stays beneath the main screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }

    private val timelineTag = "TimelineFragment"

    /**
     * Matches the first entry of buildTabTags and the tag that createFragmentForTag maps to the
     * timeline.
     */
    override fun getHomeTag(): String {
        return timelineTag
    }

    /**
     * A calendar fragment at the change date is opened only when the base class declines the date.
     * Either way the result is true, so callers always see the date as handled.
     */
    override fun handleDateChange(changesDate: Calendar): Boolean {
        return if (super.handleDateChange(changesDate)) {
            true
        } else {
            showFragment(
                PregnancyCalendarFragment.newInstance(changesDate.timeInMillis),
                "CalendarFragment",
            )
            true
        }
    }

    /**
     * Always exactly five tags in this order: timeline, calendar, one health slot, one of
     * coaching/community/articles, and more. Coaching wins over community when both are enabled,
     * and articles is the fallback; onNavigationItemSelected uses the same precedence.
     * replaceTabAt relies on position 2 being the health slot.
     */
    override fun buildTabTags(): MutableList<String> {
        val tags = mutableListOf<String>()
        tags.add("TimelineFragment")
        tags.add("CalendarFragment")
        tags.add(
            if (config.isOviaPlusEnabled()) {
                "MyOviaPlusFragment"
            } else {
                "HealthFragment"
            },
        )
        if (config.isCoachingEnabled()) {
            tags.add("CoachingInboxFragment")
        } else if (config.isCommunityEnabled()) {
            tags.add("CommunityHomeFragment")
        } else {
            tags.add("ArticlesFragment")
        }
        tags.add("MoreFragment")
        return tags
    }

    override fun handleIntentTag() {
        super.handleIntentTag()
        var tag: String? = intent.getStringExtra("extraTag")
        // "web_health" is rewritten so such an intent lands on the health tab. A null or empty tag
        // leads to no navigation here, leaving whatever super.handleIntentTag did.
        tag = if ("web_health" == tag) {
            "HealthFragment"
        } else {
            tag
        }
        if (!tag.isNullOrEmpty()) {
            navigateTo(tag)
        }
    }

    override fun isCalendarTag(tag: String): Boolean {
        return tag.equals("CalendarFragment", ignoreCase = true)
    }

    /**
     * Position 2 chooses between the health and plus tabs by title. Every other position is
     * treated as the fourth slot, choosing coaching, community or, for any other title, articles.
     * For example, (3, tab_community) stores "CommunityHomeFragment". If getTabTags returns null,
     * nothing changes.
     */
    override fun replaceTabAt(position: Int, tabTitle: Int) {
        var tag = if (position == 2) {
            if (tabTitle == R.string.tab_health) {
                "HealthFragment"
            } else {
                "MyOviaPlusFragment"
            }
        } else if (tabTitle == R.string.tab_coaching) {
            "CoachingInboxFragment"
        } else if (tabTitle == R.string.tab_community) {
            "CommunityHomeFragment"
        } else {
            "ArticlesFragment"
        }
        getTabTags()?.set(position, tag)
    }

    override fun configureActionBar(appBar: ActionBar) {
        appBar.setDisplayHomeAsUpEnabled(false)
        title = null
    }

    override fun createTimelineFragment(): PregnancyTimelineFragment {
        return PregnancyTimelineFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
        super.onCreate(savedInstanceState)
        // These background jobs are scheduled or enqueued on every creation of the activity, not
        // just the first.
        BaseSettingsWorker.schedule(this)
        LookupRefreshService.schedulePeriodicRefresh(applicationContext)
        LocalNotificationRefreshService.schedulePeriodic(applicationContext)
        HelpshiftNotificationPullService.enqueue(applicationContext)
        // The receiver stays registered while the activity is paused or stopped, so broadcasts
        // that arrive then still reach scheduleRefresh, which defers the work.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            changeReceiver,
            IntentFilter("action_entry_data_changed"),
        )

        pageRules.register(
            R.id.navigation_more,
            listOf(
                HpePageRule(hpe, config),
                HelpshiftChatProvider(config),
                UnansweredQuestionsRule(config),
            ),
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Runs a refresh held back while state was saved. refreshCalendarNow clears it afterwards,
        // so it runs once.
        pendingRefresh?.run()
    }

    // When the state is already saved, the refresh waits for onResume
    private fun scheduleRefresh(changesDate: Calendar, dataEntryType: Int, refreshCalendar: Boolean) {
        // Overwrites any earlier pending refresh, so after several broadcasts while stopped only
        // the last one runs on resume.
        pendingRefresh = Runnable {
            refreshCalendarNow(refreshCalendar, changesDate, dataEntryType)
        }
        // When this runs now, refreshCalendarNow clears the field. Otherwise it stays set and
        // hasDataChanged reports true.
        if (!isStateSaved) {
            pendingRefresh?.run()
        }
    }

    /**
     * If the current fragment is a date listener and the broadcast asked for a calendar refresh,
     * it only selects the date. In every other case, including when another tab is showing, a new
     * calendar fragment opens at the change date, so each refresh ends on the calendar.
     */
    private fun refreshCalendarNow(refreshCalendar: Boolean, changesDate: Calendar, dataEntryType: Int) {
        val calendarFragment = currentFragment
        if (calendarFragment is CalendarDateListener && refreshCalendar) {
            calendarFragment.onDateSelected(changesDate)
        } else {
            showFragment(
                PregnancyCalendarFragment.newInstance(changesDate.timeInMillis),
                "CalendarFragment",
            )
        }
        // The prompt appears only for entry type 12 while no baby birthday is stored. babiesCount
        // picks the plural form substituted for "baby_plural"; for example, 2 selects the plural
        // wording.
        if (dataEntryType == 12 && config.babyBirthday == null) {
            val babyCountText = resources.getQuantityString(R.plurals.babies, config.babiesCount.value)
            val dialog =
                OviaAlertDialog.Builder()
                    .setTitle(getString(R.string.birth_dialog_title))
                    .setMessage(
                        Phrase.from(
                            resources,
                            R.string.birth_dialog_message,
                        )
                            .put("baby_plural", babyCountText)
                            .format().toString(),
                    )
                    .setPositiveLabel(getString(R.string.report_birth))
                    .setCallback(
                        object : DialogCallbacks {
                            // Confirming opens the holder activity on "CyvaLorFragment". Declining
                            // does nothing, so the prompt can appear again on a later matching
                            // change.
                            override fun onPositive() {
                                BaseFragmentHolderActivity.startWithFragment(
                                    this@MainActivity,
                                    "CyvaLorFragment",
                                )
                            }

                            override fun onNegative() {}
                        },
                    )
                    .build()
            dialog.showSafely(supportFragmentManager)
        }
        // Cleared only after the calendar and dialog steps, so hasDataChanged stays true until the
        // whole refresh has run.
        pendingRefresh = null
    }

    /**
     * Each item logs an analytics event and shows a fragment under the same tag that buildTabTags
     * uses. updateNavigationState runs afterwards even for an unmatched item id, and the result is
     * always true.
     */
    override fun onNavigationItemSelected(item: MenuItem, isNotificationDotVisible: Boolean, badgeTag: String): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.navigation_home) {
            Analytics.logScreen("NavigationHomeTapped")
            // Reselecting home hands off to onHomeTabReselected rather than rebuilding the
            // timeline.
            if (getCurrentTag() == getHomeTag()) {
                onHomeTabReselected()
            } else {
                showFragment(createTimelineFragment(), getHomeTag())
            }
        } else if (itemId == R.id.navigation_calendar) {
            Analytics.logScreen("NavigationCalendarTapped")
            // Unlike a data-change refresh, a tap opens the calendar without a date.
            showFragment(PregnancyCalendarFragment.newInstance(), "CalendarFragment")
        } else if (itemId == R.id.navigation_health) {
            if (config.isOviaPlusEnabled()) {
                Analytics.logScreen("NavigationOviaPlusTapped")
                showFragment(MyOviaPlusFragment(), "MyOviaPlusFragment")
            } else {
                Analytics.logScreen("NavigationHealthTapped")
                // With status 0 the tap opens the health assessment instead of switching the tab's
                // fragment.
                if (config.getHealthAssessmentStatus() == 0) {
                    openHealthAssessment()
                } else {
                    showFragment(EnrolledProgramsFragment(), "HealthFragment")
                }
            }
        } else if (itemId == R.id.navigation_community) {
            if (config.isCoachingEnabled()) {
                Analytics.logScreen("NavigationCoachingTapped")
                showFragment(CoachingInboxFragment(), "CoachingInboxFragment")
            } else if (config.isCommunityEnabled()) {
                Analytics.logScreen("NavigationCommunityTapped")
                showFragment(CommunityHomeFragment(), "CommunityHomeFragment")
            } else {
                Analytics.logScreen("NavigationArticlesTapped")
                showFragment(ArticlesFragment(), "ArticlesFragment")
            }
        } else if (itemId == R.id.navigation_more) {
            showFragment(MoreMenuFragment(), "MoreFragment")
            // The badge tag is logged as an attribute only when the dot is showing and the tag is
            // non-empty; otherwise a plain screen event is logged.
            if (isNotificationDotVisible && badgeTag != "") {
                Analytics.logEventWithAttribute("NavigationMoreTapped", "type", badgeTag)
            } else {
                Analytics.logScreen("NavigationMoreTapped")
            }
        }

        updateNavigationState()
        return true
    }

    /**
     * Unknown tags fall back to the timeline. Assigning param replaces any arguments the factory
     * set, even when param is null.
     */
    override fun createFragmentForTag(tag: String, param: Bundle?): Fragment {
        val fragment = when (tag) {
            "TimelineFragment" -> PregnancyTimelineFragment()
            "HealthFragment" -> EnrolledProgramsFragment()
            "ArticlesFragment" -> ArticlesFragment()
            "MoreFragment" -> MoreMenuFragment()
            "web_health" -> WebViewFragment()
            "CalendarFragment" -> PregnancyCalendarFragment.newInstance()
            "CoachingInboxFragment" -> CoachingInboxFragment()
            "CommunityHomeFragment" -> CommunityHomeFragment()
            "MyOviaPlusFragment" -> MyOviaPlusFragment()
            else -> PregnancyTimelineFragment()
        }
        fragment.arguments = param
        return fragment
    }

    /**
     * Uses the same status-0 test as the health tab, so the page is loaded only for users whom
     * that tab would send to the assessment.
     */
    override fun showHealthAssessmentIfNeeded() {
        super.showHealthAssessmentIfNeeded()
        if (config.getHealthAssessmentStatus() == 0) {
            // Loads the health assessment page in a detached WebView
            val webview = WebView(this)
            webview.loadUrl(getHealthAssessmentUrl())
        }
    }
}
