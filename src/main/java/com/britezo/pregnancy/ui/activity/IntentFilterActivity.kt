/*
 * Routes incoming deep-link URIs and shared photos to the screens of the pregnancy app.
 * handleDeepLink first lets the base activity claim the URI, then switches on its host. It usually
 * builds a stack of intents: a main-screen tab, then holder activities, then the target, so that
 * Back walks through parent screens. Most hosts return from their own branch inside the when,
 * while a group of health, support and video hosts falls through to if-chains below it. Feature
 * flags and user state from the injected config decide whether a route is offered and which back
 * stack it gets. processIntent instead turns a shared image into a new entry, chosen from a list
 * dialog.
 */
package com.britezo.pregnancy.ui.activity

import dialog.DialogHelper
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.articles.ui.ArticlesFragment
import com.dordevan.ralrimex.ui.RalriMexIntroFragment
import com.dordevan.ralrimex.ui.RalriMexListFragment
import com.dordevan.ralrimex.ui.RalriMexStackFragment
import com.dordevan.checklists.ChecklistFragment
import com.dordevan.coaching.ui.CoachingActivity
import com.dordevan.coaching.ui.inbox.CoachingInboxFragment
import com.dordevan.community.ui.CommunityAudienceFragment
import com.dordevan.community.ui.CommunityHomeFragment
import com.dordevan.community.ui.question.CommunityQuestionFragment
import com.dordevan.contractiontimer.ui.ContractionTimerFragment
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.ui.AppointmentDelegateActivity
import com.dordevan.healthintegrations.DevicesFragment
import com.dordevan.healthplan.BaseHealthPlanFragment
import com.dordevan.healthplan.BirthReportModel
import com.dordevan.kickcounter.ui.KickCounterFragment
import com.dordevan.lookuptools.ui.FoodLookupFragment
import com.dordevan.lookuptools.ui.SymptomsLookupFragment
import com.dordevan.pregnancybyweek.ui.InTheWombViewerActivity
import com.dordevan.pregnancybyweek.ui.InTheWombWeeksListFragment
import com.dordevan.pregnancybyweek.ui.PregnancyByWeekFragment
import com.britezo.nativehealth.activity.HealthHolderActivity
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.network.OviaNetworkUtils
import com.britezo.ovia.timeline.ui.TimelineFragmentFactory
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.ui.fragment.ProgressFragment
import com.britezo.ovia.ui.fragment.settings.SettingsFragment
import com.britezo.ovia.ui.logpage.LogPageFragment
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.UriUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.ui.fragment.ArticleCategoriesFragment
import com.britezo.pregnancy.ui.fragment.HospitalFragment
import com.britezo.pregnancy.ui.fragment.calendar.CalendarFragment
import com.britezo.pregnancy.ui.fragment.profile.ProfileFragment
import com.britezo.pregnancy.ui.fragment.cyvalor.CyvaLorFragment
import com.britezo.pregnancy.ui.fragment.themes.AppThemeFragment
import com.britezo.pregnancy.ui.fragment.timeline.TimelineFragment
import dateformat.AppointmentFormatter
import videoads.VideoAdPresenter
import di.Dependency
import analytics.Analytics
import articlecategory.CategoryArgs
import logpage.CustomizeLogPageFragment
import web.WebFragment
import expandedsearch.ProviderExpandedSearchFragment
import providersearch.ProviderSearchFragment
import providerlocations.ProviderLocationsFragment
import goals.GoalsFragment
import java.time.LocalDateTime
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Used for intent filters
 */
class IntentFilterActivity : DeepLinkBaseActivity() {

    /**
     * Feature flags and user state read on almost every route; as a lateinit field it must be
     * injected before handleDeepLink or processIntent runs, or the first access throws.
     */
    @Inject
    lateinit var config: AppConfig

    /**
     * Supplies the ad tag URL for the video route and is read only inside requestAdUrl.
     */
    @Inject
    lateinit var videoAdPresenter: VideoAdPresenter

    @Inject
    lateinit var dependency: Dependency

    /**
     * The intent parameter is not read; handleSharedPhoto takes the stream extra from the
     * activity's own intent property.
     */
    override fun processIntent(intent: Intent) {
        handleSharedPhoto()
    }

    /**
     * Main screen opened on the tag from defaultFragmentTag, so plus users and other users land on
     * different tabs.
     */
    override fun getDefaultIntent(): Intent = MainActivity.buildIntent(this, defaultFragmentTag)

    /**
     * When the coaching tab lives on the main screen, the inbox opens there as a tab; otherwise it
     * opens in the standalone coaching activity. The args, null included, are passed through
     * unchanged in both cases.
     */
    override fun getCoachingInboxIntent(args: Bundle?): Intent = if (config.hasCoachingTab()) {
        MainActivity.buildIntent(this, "CoachingInboxFragment", args)
    } else {
        CoachingActivity.createIntent(this, "CoachingInboxFragment", args)
    }

    /**
     * A null id or one that is not a valid Long, such as "abc", yields null args; "42" becomes 42L
     * and is turned into inbox args. Either way the tab-or-activity choice of
     * getCoachingInboxIntent applies.
     */
    override fun getCoachingInboxIntentById(conversationId: String?): Intent = getCoachingInboxIntent(
        conversationId
            ?.toLongOrNull()
            ?.let { CoachingInboxFragment.argsById(this, it) }
    )

    /**
     * Partner id and names may each be null and are handed to argsByParams as they are, then
     * routed the same way as the other inbox intents.
     */
    override fun getCoachingInboxIntentByParams(partnerId: String?, firstName: String?, lastName: String?): Intent
    = getCoachingInboxIntent(CoachingInboxFragment.argsByParams(this, partnerId, firstName, lastName))

    /**
     * Login screen with a fixed login_type extra of 0.
     */
    override fun getLoginIntent(): Intent = Intent(this, LoginActivity::class.java).apply {
        putExtra("login_type", 0)
    }

    /**
     * Tag of the main-screen tab used as the default landing spot. It is recomputed on each read,
     * so a change in config between two reads changes the result.
     */
    protected open val defaultFragmentTag: String
        get() = if(config.isPlusUser()) "MyOviaPlusFragment" else "HealthFragment"

    override fun showChecklistFragment(resourceId: Int, checklistTitle: String) {
        // Shows the checklist through showFragment under a fixed tag, with no extra back stack.
        showFragment(ChecklistFragment.newInstance(resourceId, checklistTitle), "ChecklistFragment")
    }

    /**
     * Falls back to the platform's parent intent when the base class has no parentIntent; the
     * video route stacks this value under the video.
     */
    override fun getSupportParentActivityIntent(): Intent = parentIntent ?: super.getSupportParentActivityIntent()

    /**
     * Returns true when the URI was acted on and false when it is unrecognised, malformed or its
     * feature is off. Most branches build an array whose last intent is the target and whose
     * earlier intents form the back stack, and they pass it to startIntentsThen together with a
     * lambda that launches the target alone.
     */
    override fun handleDeepLink(uri: Uri?): Boolean {
        // The base class gets first claim on every URI; only URIs it declines reach the host
        // switch below.
        if (super.handleDeepLink(uri)) {
            return true
        }
        val host = uri?.host
        // A null URI or one with a blank host cannot be routed, so false is returned before any
        // activity starts.
        if (uri == null || host.isNullOrBlank()) {
            return false
        }
        // Hosts matched here return from their own branch, except the grouped list near the end,
        // which leaves the when and continues to the if-chains after it; any other host returns
        // false.
        when (host) {
            "insurance-entry" -> {
                // With the health plan off, this link is declined rather than redirected.
                if (config.isHealthPlanEnabled()) {
                    // Stack from bottom to top: More tab, profile, the birth report only when
                    // provider info is on, then the health plan screen.
                    val intents = ArrayList<Intent>()
                    //Start More fragment
                    intents.add(MainActivity.buildIntent(this, "MoreFragment"))
                    //Go to profile
                    intents.add(BaseFragmentHolderActivity.createLaunchIntent(this, "ProfileFragment"))
                    if (config.isProviderInfoEnabled()) {
                        intents.add(BirthReportModel.createIntent(this, "deeplink"))
                    }
                    intents.add(createHealthPlanIntent())
                    // The lambda builds a fresh health plan intent instead of reusing the one
                    // already in the array.
                    startIntentsThen(intents.toTypedArray()) { startActivity(createHealthPlanIntent()) }
                    return true
                }
                return false
            }
            "timeline" -> {
                val path = uri.lastPathSegment
                // A non-blank filter wins over the path, and with neither the timeline opens with
                // no args. For example, host timeline with path photos and filter=notes uses only
                // the filter.
                val filter = uri.getQueryParameter("filter")
                if (!filter.isNullOrBlank()) {
                    val intent = MainActivity.buildIntent(this, "TimelineFragment",
                        TimelineFragment.createArgsFromFilter(filter))
                    startActivity(intent)
                } else if (!path.isNullOrBlank()) {
                    val intent = MainActivity.buildIntent(this, "TimelineFragment",
                        TimelineFragment.createArgsFromPath(path))
                    startActivity(intent)
                } else {
                    startActivity(MainActivity.buildIntent(this, "TimelineFragment"))
                }
                return true
            }
            "special-conditions" -> {
                // Three-deep stack: More tab, profile, then the health conditions holder, which
                // the lambda launches again on its own.
                val conditionsIntent = BaseFragmentHolderActivity
                    .createLaunchIntent(this, "HealthConditionsFragment")
                val profileIntent = BaseFragmentHolderActivity.createLaunchIntent(this, "ProfileFragment")
                val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                startIntentsThen(arrayOf(moreIntent, profileIntent, conditionsIntent)) {
                    startActivity(conditionsIntent)
                }
                return true
            }
            "expand-search-results" -> {
                // Either query value may be null and is passed to createArgs as it is.
                val zipCode = uri.getQueryParameter("zip_code")
                val keyword = uri.getQueryParameter("keyword")
                val intent = BaseFragmentHolderActivity.createLaunchIntent(this, "ProviderExpandedSearchFragment",
                    ProviderExpandedSearchFragment.createArgs(zipCode, keyword))
                // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the started
                // screen, so a caller that used startActivityForResult receives the result from
                // the search screen instead of from here.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                return true
            }
            "hospital-info" -> {
                // Needs provider info; otherwise the link is declined. The stack is More, profile,
                // birth report, then hospital, and the lambda shows the hospital fragment in this
                // activity instead of starting the holder intent.
                if (config.isProviderInfoEnabled()) {
                    val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                    val profileIntent = BaseFragmentHolderActivity.createLaunchIntent(this, "ProfileFragment")
                    val hospitalIntent = BaseFragmentHolderActivity.createLaunchIntent(this, "HospitalFragment")
                    val birthInfoIntent = BirthReportModel.createIntent(this, "deeplink")
                    startIntentsThen(arrayOf(moreIntent, profileIntent, birthInfoIntent, hospitalIntent)) {
                        showFragment(HospitalFragment(), "HospitalFragment")
                    }
                    return true
                }
                return false
            }
            "community" -> {
                // With community off, the link lands on the timeline and still counts as handled.
                if (!config.isCommunityEnabled()) {
                    startActivity(MainActivity.buildIntent(this, "TimelineFragment"))
                    return true
                }
                // The last path segment picks the community screen, and a URI with no path returns
                // false. Unknown segments reach the else branch, which opens community home with
                // createArgs(0).
                val pathSegment = uri.lastPathSegment ?: return false
                when (pathSegment) {
                    "question" -> {
                        // question_id must parse as an Int; a missing or non-numeric id declines
                        // the link.
                        val questionId = uri.getQueryParameter("question_id")?.toIntOrNull() ?: return false
                        val questionIntent = BaseFragmentHolderActivity.createLaunchIntent(this,
                            "QuestionFragment",
                            CommunityQuestionFragment.createArgs(questionId))
                        val preIntents = mutableListOf<Intent>()
                        // With the coaching tab present, community is reached through More and
                        // then a community home holder. Without it, community home is itself a
                        // main-screen tab, so one fewer intent is stacked.
                        val tag = if(config.hasCoachingTab()) "MoreFragment" else "CommunityHomeFragment"
                        preIntents.add(MainActivity.buildIntent(this, tag))
                        if (config.hasCoachingTab()) {
                            preIntents.add(BaseFragmentHolderActivity.createLaunchIntent(this,
                                "CommunityHomeFragment"))
                        }
                        preIntents.add(questionIntent)
                        startIntentsThen(preIntents.toTypedArray()) {
                            startActivity(questionIntent)
                        }
                        return true
                    }
                    "inbox" -> {
                        // Community home with createArgs(0) above More when the coaching tab
                        // exists; without it the holder is launched directly with no back stack.
                        if (config.hasCoachingTab()) {
                            val args = CommunityHomeFragment.createArgs(0)
                            val intent = BaseFragmentHolderActivity
                                .createLaunchIntent(this, "CommunityHomeFragment", args)
                            val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                            startIntentsThen(arrayOf(moreIntent, intent)) {
                                BaseFragmentHolderActivity.launchFragmentWithArgs(
                                    this, "CommunityHomeFragment", CommunityHomeFragment.createArgs(0))
                            }
                        } else {
                            BaseFragmentHolderActivity.launchFragmentWithArgs(
                                this, "CommunityHomeFragment", CommunityHomeFragment.createArgs(0))
                        }
                        return true
                    }
                    "your-posts" -> {
                        // Same as the inbox branch except that it passes createArgs(1).
                        if (config.hasCoachingTab()) {
                            val args = CommunityHomeFragment.createArgs(1)
                            val intent = BaseFragmentHolderActivity
                                .createLaunchIntent(this, "CommunityHomeFragment", args)
                            val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                            startIntentsThen(arrayOf(moreIntent, intent)) {
                                BaseFragmentHolderActivity.launchFragmentWithArgs(
                                    this, "CommunityHomeFragment", CommunityHomeFragment.createArgs(1))
                            }
                        } else {
                            BaseFragmentHolderActivity.launchFragmentWithArgs(
                                this, "CommunityHomeFragment", CommunityHomeFragment.createArgs(1))
                        }
                        return true
                    }
                    "add-question" -> {
                        // Both variants put the audience screen above community home with
                        // createArgs(0). With the coaching tab, home is a holder above More and
                        // the lambda launches a holder; without it, home is a main-screen tab and
                        // the lambda shows the fragment in this activity.
                        if (config.hasCoachingTab()) {
                            val args = CommunityHomeFragment.createArgs(0)
                            val homeIntent = BaseFragmentHolderActivity
                                .createLaunchIntent(this, "CommunityHomeFragment", args)
                            val communityAudienceIntent = BaseFragmentHolderActivity
                                .createLaunchIntent(this, "CommunityAudienceFragment")
                            val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                            startIntentsThen(arrayOf(moreIntent, homeIntent, communityAudienceIntent)) {
                                BaseFragmentHolderActivity.launchFragment(this, "CommunityAudienceFragment")
                            }
                        } else {
                            val homeIntent = MainActivity.buildIntent(this, "CommunityHomeFragment",
                                CommunityHomeFragment.createArgs(0))
                            val communityAudienceIntent = BaseFragmentHolderActivity
                                .createLaunchIntent(this, "CommunityAudienceFragment")
                            startIntentsThen(arrayOf(homeIntent, communityAudienceIntent)) {
                                showFragment(CommunityAudienceFragment(), "CommunityAudienceFragment")
                            }
                        }
                        return true
                    }
                    else -> {
                        // Any other segment, such as an empty or unknown one, opens community home
                        // with createArgs(0) using the same tab rule as inbox.
                        if (config.hasCoachingTab()) {
                            val args = CommunityHomeFragment.createArgs(0)
                            val intent = BaseFragmentHolderActivity
                                .createLaunchIntent(this, "CommunityHomeFragment", args)
                            val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                            startIntentsThen(arrayOf(moreIntent, intent)) {
                                BaseFragmentHolderActivity.launchFragmentWithArgs(
                                    this, "CommunityHomeFragment", CommunityHomeFragment.createArgs(0))
                            }
                        } else {
                            BaseFragmentHolderActivity.launchFragmentWithArgs(
                                this, "CommunityHomeFragment", CommunityHomeFragment.createArgs(0))
                        }
                    }
                }
                // Every community sub-route except a missing or bad question id ends here as
                // handled.
                return true
            }
            "medication-lookup" -> {
                // Web page opened with a fixed URL and the medication safety title; the two
                // booleans are passed to newIntent as given.
                val webIntent = WebFragment.newIntent(this,
                    "https://www.health-guide.example/guide/290706/medication-safety-during-pregnancy",
                    R.string.medication_safety, true, false)
                val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                // Plain startActivities with no fallback lambda, leaving More beneath the web
                // page.
                startActivities(arrayOf(moreIntent, webIntent))
                return true
            }
            "baby-names-intro" -> {
                // startWithBackStack opens the More tab first, then showFragment shows the intro
                // in this activity. The same analytics event is logged by all three baby-names
                // routes.
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                Analytics.logEvent("NamesLaunch")
                showFragment(RalriMexIntroFragment(), "RalriMexIntroFragment")
                return true
            }
            "articles" -> {
                // The home intent is always first. A non-blank name adds article args, and
                // isArticlesInMore decides whether articles open as a holder above More or as
                // their own main tab. For example, a name with articles in More gives home, More,
                // then the articles holder with args.
                val articleName = uri.getQueryParameter("name")
                val intents: MutableList<Intent> = ArrayList()
                intents.add(MainActivity.buildHomeIntent(this))
                if (!articleName.isNullOrBlank()) {
                    val args = ArticlesFragment.createArgs(articleName)
                    if (config.isArticlesInMore()) {
                        intents.add(MainActivity.buildIntent(this, "MoreFragment"))
                        intents.add(BaseFragmentHolderActivity.createLaunchIntent(this, "ArticlesFragment", args))
                    } else {
                        intents.add(MainActivity.buildIntent(this, "ArticlesFragment", args))
                    }
                } else {
                    if (config.isArticlesInMore()) {
                        intents.add(MainActivity.buildIntent(this, "MoreFragment"))
                        intents.add(BaseFragmentHolderActivity.createLaunchIntent(this, "ArticlesFragment"))
                    } else {
                        intents.add(MainActivity.buildIntent(this, "ArticlesFragment"))
                    }
                }
                startActivities(intents.toTypedArray())
                return true
            }
            "baby-names-card" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                Analytics.logEvent("NamesLaunch")
                // Same More-tab back stack and analytics event as the intro, with the card stack
                // screen shown.
                showFragment(RalriMexStackFragment(), "RalriMexStackFragment")
                return true
            }
            "baby-names-list" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                Analytics.logEvent("NamesLaunch")
                // Same pattern again, showing the list screen.
                showFragment(RalriMexListFragment(), "RalriMexListFragment")
                return true
            }
            "symptom-lookup" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                // Symptom lookup shown above the More tab with no analytics event.
                showFragment(SymptomsLookupFragment(), "SymptomsLookupFragment")
                return true
            }
            "food-lookup" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                // Food lookup shown above the More tab.
                showFragment(FoodLookupFragment(), "FoodLookupFragment")
                return true
            }
            "report-birth" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                // Uses the More tab as the back stack, while the settings report-birth route uses
                // the profile holder.
                showCyvaLor()
                return true
            }
            "bump-tracker" -> {
                // Built with the same arguments as share-photo option 2 but without a URI, and
                // placed above the timeline.
                val entryIntent = AddEntryDelegateActivity.newEntryIntent(this, 502, 1)
                val timelineIntent = MainActivity.buildIntent(this, "TimelineFragment")
                startIntentsThen(arrayOf(timelineIntent, entryIntent)) {
                    startActivity(entryIntent)
                }
                return true
            }
            "profile" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                // Profile shown in this activity above the More tab.
                showFragment(ProfileFragment(), "ProfileFragment")
                return true
            }
            "search-provider" -> {
                // zip_code may be null; as in expand-search-results, the result target is
                // forwarded.
                val zipCode = uri.getQueryParameter("zip_code")
                val intent = BaseFragmentHolderActivity.createLaunchIntent(this, "ProviderSearchFragment",
                    ProviderSearchFragment.createArgs(zipCode))
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                return true
            }
            "provider-locations" -> {
                // npi may be null and goes into the locations args as it is; the result target is
                // forwarded.
                val npi = uri.getQueryParameter("npi")
                val intent = BaseFragmentHolderActivity.createLaunchIntent(this, "ProviderLocationsFragment",
                    ProviderLocationsFragment.createArgs(npi))
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                return true
            }
            "calendar" -> {
                // A missing, blank or unparseable date falls back to the current time, and the
                // chosen moment is passed as epoch milliseconds.
                val dateString = uri.getQueryParameter("date")
                val calendar = if (dateString.isNullOrBlank()) {
                    Calendar.getInstance()
                } else {
                    AppointmentFormatter.parseDate(dateString) ?: Calendar.getInstance()
                }
                val intent = MainActivity.buildIntent(this, "CalendarFragment",
                    CalendarFragment.FACTORY.createArgs(calendar.timeInMillis))
                startActivity(intent)
                return true
            }
            "change-due-date" -> {
                val dueDateIntent = BaseFragmentHolderActivity.createLaunchIntent(this, "DueDateFragment")
                // Due date holder above the More tab; the lambda launches the holder by tag on its
                // own.
                startIntentsThen(arrayOf(MainActivity.buildIntent(this, "MoreFragment"), dueDateIntent)) {
                    BaseFragmentHolderActivity.launchFragment(this, "DueDateFragment")
                }
                return true
            }
            "myq" -> {
                // Launched alone, with no back stack.
                BaseFragmentHolderActivity.launchFragment(this, "MyQFragment")
                return true
            }
            "deals" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                // Deals opened with two fixed string arguments above the More tab.
                openDeals("3", "14")
                return true
            }
            "goals" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                // Goals shown above the More tab.
                showFragment(GoalsFragment(), "GoalsFragment")
                return true
            }
            "video" -> {
                // Without a video URL from UriUtils, the link is declined. Otherwise a progress
                // dialog is shown, the ad URL is fetched in a coroutine tied to this activity's
                // lifecycle, and true is returned at once, before the video starts.
                val url = UriUtils.getVideoUrl(uri)
                if (!url.isNullOrBlank()) {
                    // A non-numeric category_id becomes null and selects the second branch below.
                    val categoryId = uri.getQueryParameter("category_id")?.toIntOrNull()
                    val videoId = uri.getQueryParameter("video_id")
                    val videoSeries = uri.getQueryParameter("video_series")
                    ProgressFragment.newInstance().show(supportFragmentManager, "progress_fragment")
                    showProgress(true)
                    lifecycleScope.launch {
                        // Suspends until the ad URL is ready; the result may be null and is passed
                        // on as adTagUrl.
                        val videoAdUrl: String? = requestAdUrl(videoSeries)
                        val intent = OviaVideoActivity.createIntent(
                            this@IntentFilterActivity,
                            VideoDescriptor(url, videoId, videoSeries,
                                adTagUrl = videoAdUrl))
                        // With a category, the video sits on top of the category article stack
                        // from buildArticlesIntents.
                        if (categoryId != null) {
                            val catIntents = buildArticlesIntents(CategoryArgs.createArgs(categoryId))
                            catIntents.add(intent)
                            startIntentsThen(catIntents.toTypedArray()) { startActivity(intent) }
                        } else {
                            // Without a category and with articles in More, the More tab is
                            // started first; the parent intent and the video are then stacked.
                            if (config.isArticlesInMore()) {
                                startWithBackStack(
                                    MainActivity.buildIntent(
                                        this@IntentFilterActivity, "MoreFragment"
                                    )
                                )
                            }
                            startIntentsThen(arrayOf(supportParentActivityIntent, intent)) { startActivity(intent) }
                        }
                        // Runs only after the video has been started, so the activity stays open
                        // while the ad URL loads; if the lifecycle scope is cancelled first, none
                        // of this block runs.
                        finish()
                    }
                    return true
                }
                return false
            }
            "data-entry" -> {
                // Starts from section_id, or -1 when it is missing or non-numeric; some paths
                // below overwrite it.
                var sectionId = uri.getQueryParameter("section_id")
                    ?.toIntOrNull()
                    ?: -1

                val path = uri.lastPathSegment

                // With no path, the log page opens for the current time with whatever section came
                // from the query, -1 included.
                if (path == null) {
                    val calendar = Calendar.getInstance()
                    startActivity(BaseFragmentHolderActivity.createLaunchIntent(this, 
                        "PregnancyLogPageFragment",
                        LogPageFragment.createArgs(calendar, sectionId)))
                    return true
                }

                val dateString = uri.getQueryParameter("date")
                // Each path either sets a section id for the log page or starts a screen directly.
                // Paths that start a screen keep the query's section id, so a note path with
                // section_id=5 both starts the note entry and opens the log page on section 5.
                // Unknown paths return false.
                when (path) {
                    "symptoms" -> sectionId = 13
                    "moods" -> sectionId = 12
                    "milestone" -> startActivity(AddEntryDelegateActivity.newEntryIntent(this, 502))
                    "doc-appt" -> {
                        // Appointment preset to today at 10:00 and opened as a new one.
                        val appointment = Appointment(
                            LocalDateTime.now().withHour(10).withMinute(0).withSecond(0))
                        val intent = AppointmentDelegateActivity.createIntent(this, appointment, false)
                        startActivity(intent)
                    }
                    "note" -> startActivity(AddEntryDelegateActivity.newEntryIntent(this, 501))
                    "customize" -> {
                        // Log page holder as the back stack, with the customize screen shown in
                        // this activity.
                        startWithBackStack(BaseFragmentHolderActivity
                                .createLaunchIntent(this, "PregnancyLogPageFragment"))

                        showFragment(CustomizeLogPageFragment(),
                                "CustomizeLogPageFragment")
                    }
                    "activity" -> sectionId = 26
                    "medication" -> sectionId = 27
                    "nutrition" -> sectionId = 24
                    "sleep" -> sectionId = 22
                    "blood-pressure" -> sectionId = 21
                    "kick-counter" -> {
                        // Kick counter and contraction timer both go above the More tab.
                        startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                        showFragment(KickCounterFragment(), "KickCounterFragment")
                    }
                    "contraction-timer" -> {
                        startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                        showFragment(ContractionTimerFragment(), "ContractionTimerFragment")
                    }
                    "weight" -> sectionId = 23
                    else -> return false
                }

                // -1 means no log page section was requested
                if (sectionId != -1) {
                    val calendar = Calendar.getInstance()
                    // A date that fails to parse is logged at debug level and ignored, leaving the
                    // calendar at the current time.
                    if (!dateString.isNullOrBlank()) {
                        try {
                            calendar.time = AppointmentFormatter.parseDateTime(dateString)
                        } catch (e: Exception) {
                            Timber.d(e)
                        }
                    }

                    // Reached for every known path whose section id is not -1, including paths
                    // that already started another screen.
                    BaseFragmentHolderActivity.launchFragmentWithArgs(this, 
                        "PregnancyLogPageFragment", LogPageFragment.createArgs(calendar, sectionId))
                }
                return true
            }
            "pregnancy-by-week" -> {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                showFragment(PregnancyByWeekFragment(), "PregnancyByWeekFragment")
                return true
            }
            "in-the-womb" -> {
                // A missing or non-integer weeks-pregnant becomes -1 and shows the weeks list. For
                // example, weeks-pregnant=20 opens the viewer for week 20 with no back stack.
                val weeksPregnant = uri.getQueryParameter("weeks-pregnant")
                    ?.toIntOrNull() ?: -1
                if (weeksPregnant != -1) {
                    startActivity(
                        InTheWombViewerActivity.createIntent(this, weeksPregnant)
                    )
                } else {
                    startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                    showFragment(InTheWombWeeksListFragment(), "InTheWomb")
                }
                return true
            }
            "add-provider" -> {
                // New provider holder with the result target forwarded, like the provider search
                // routes.
                val intent = BaseFragmentHolderActivity.createLaunchIntent(this, "NewProviderFragment")
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                return true
            }
            "color-themes" -> {
                // Settings holder as the back stack, with the theme picker shown in this activity.
                startWithBackStack(BaseFragmentHolderActivity.createLaunchIntent(this, "SettingsFragment"))
                showFragment(AppThemeFragment(), "AppThemeFragment")
                return true
            }
            "settings" -> {
                // Only report-birth, email and push-notifications are special. Any other or
                // missing section falls out of the when and opens settings above the More tab.
                val section = uri.lastPathSegment
                if (section != null) {
                    when (section) {
                        "report-birth" -> {
                            // Uses the profile holder as the back stack, unlike the top-level
                            // report-birth route.
                            startWithBackStack(BaseFragmentHolderActivity.createLaunchIntent(this, "ProfileFragment"))
                            showCyvaLor()
                            return true
                        }
                        "email" -> {
                            // Three-deep stack of More, settings, then email settings, started
                            // without a fallback lambda.
                            startActivities(arrayOf(
                                MainActivity.buildIntent(this, "MoreFragment"),
                                BaseFragmentHolderActivity.createLaunchIntent(this, "SettingsFragment"),
                                BaseFragmentHolderActivity.createLaunchIntent(this, "EmailSettingsFragment")))
                            return true
                        }
                        "push-notifications" -> {
                            startActivities(arrayOf(
                                MainActivity.buildIntent(this, "MoreFragment"),
                                BaseFragmentHolderActivity.createLaunchIntent(this, "SettingsFragment"),
                                BaseFragmentHolderActivity.createLaunchIntent(this, "PushNotificationsFragment")))
                            return true
                        }
                    }
                }
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                showFragment(SettingsFragment(), "SettingsFragment")
                return true
            }
            "doctor-info" -> {
                // Needs provider info. The stack is More, profile, birth report, then the user
                // provider holder, and the lambda relaunches that holder by tag.
                if (config.isProviderInfoEnabled()) {
                    val profileIntent = BaseFragmentHolderActivity.createLaunchIntent(this, "ProfileFragment")
                    val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                    val birthReportIntent = BirthReportModel.createIntent(this, "deeplink")
                    val userProviderIntent = BaseFragmentHolderActivity.createLaunchIntent(this, "UserProviderFragment")
                    startIntentsThen(arrayOf(moreIntent, profileIntent, birthReportIntent, userProviderIntent)) {
                        BaseFragmentHolderActivity.launchFragment(this, "UserProviderFragment")
                    }
                    return true
                }
                return false
            }
            "contact-provider" -> {
                // Phone and email, either possibly null, go into timeline args; with provider info
                // off the link is declined.
                if (config.isProviderInfoEnabled()) {
                    val phone = uri.getQueryParameter("phone")
                    val email = uri.getQueryParameter("email")
                    startActivity(MainActivity.buildIntent(this, "TimelineFragment",
                        TimelineFragmentFactory.createContactArgs(phone, email)))
                    return true
                }
                return false
            }
            "devices" -> {
                // Devices shown above the More tab.
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                showFragment(DevicesFragment(), "DevicesFragment")
                return true
            }
            "healthcare-info", "provider-info", "support", "support-faq", "videos", "pregnancy-101",
            "native-health", "ovia-plus", "first-dollar", "health-pathways" -> {
                // Handled below
            }
            else -> return false
        }

        // Provider info takes priority and opens the birth report above More and profile. Only
        // when it is off does the health plan route apply; with both off the link is declined.
        if (host == "healthcare-info" || host == "provider-info") {
            if (config.isProviderInfoEnabled()) {
                val profileIntent = BaseFragmentHolderActivity.createLaunchIntent(this, "ProfileFragment")
                val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                val birthInfoIntent = BirthReportModel.createIntent(this, "deeplink")
                startIntentsThen(arrayOf(moreIntent, profileIntent, birthInfoIntent)) {
                    startActivity(BirthReportModel.createIntent(this, "deeplink"))
                }
                return true
            } else if (config.isHealthPlanEnabled()) {
                val profileIntent = BaseFragmentHolderActivity.createLaunchIntent(this, "ProfileFragment")
                val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
                val healthIntent = createHealthPlanIntent()
                startIntentsThen(arrayOf(moreIntent, profileIntent, healthIntent)) {
                    startActivity(createHealthPlanIntent())
                }
                return true
            }
            return false
        }

        if (host == "support" || host == "support-faq") {
            // The plain support host picks the conversation tag and support-faq picks the FAQ tag;
            // both are stacked above More.
            val tag = if (host == "support") {
                "helpshift_conversation"
            } else {
                "helpshift_faq"
            }

            val helpIntent = HelpshiftHolderActivity.createIntent(this, tag)
            val moreIntent = MainActivity.buildIntent(this, "MoreFragment")
            startActivities(arrayOf(moreIntent, helpIntent))
            return true
        }

        if (host == "videos" || host == "pregnancy-101") {
            // A numeric category_id opens that category's articles three deep and logs the id.
            // Otherwise the categories list is shown above the More tab.
            val categoryId = uri.getQueryParameter("category_id")
                    ?.toIntOrNull()

            if (categoryId != null) {
                startActivities(arrayOf(
                        MainActivity.buildIntent(this, "MoreFragment"),
                        BaseFragmentHolderActivity.createLaunchIntent(this, "ArticleCategoriesFragment"),
                        BaseFragmentHolderActivity.createLaunchIntent(this, "ArticlesByCategoryFragment",
                                CategoryArgs.createArgs(categoryId))))
                Analytics.logEvent(EVENT_ARTICLE_CATEGORY_DEEPLINK, KEY_CATEGORY_ID, categoryId.toString())
            } else {
                startWithBackStack(MainActivity.buildIntent(this, "MoreFragment"))
                showFragment(ArticleCategoriesFragment(), "ArticleCategoriesFragment")
            }
            return true
        }

        // Only four hosts get this far, and this flag is true for two of them.
        val isNativeHealth = host == "native-health" || host == "ovia-plus"

        // With the health plan off, every remaining host goes to the timeline. A non-zero
        // assessment version walks the chain below, where the first match wins; a zero version
        // shows the legacy web assessment.
        if (!config.isHealthPlanEnabled()) {
            startActivity(MainActivity.buildIntent(this, "TimelineFragment"))
        } else if (config.getHealthAssessmentVersion()!= 0) {
            // For example, native-health with no path opens the default tab, and with path
            // enrolled-programs it stacks the health holder above the plus tab. The retake,
            // health-pathways and wallet checks look at the path for any of the four hosts, and a
            // URI that matches none of them goes to HealthHolderActivity.launch.
            if (isNativeHealth && uri.lastPathSegment == null) {
                startActivity(MainActivity.buildIntent(this, defaultFragmentTag))
            } else if (isNativeHealth && "enrolled-programs" == uri.lastPathSegment) {
                startActivities(
                        arrayOf(
                                MainActivity.buildIntent(
                                        this, "MyOviaPlusFragment"
                                ),
                                HealthHolderActivity.createIntent(this, uri, true)
                        )
                )
            } else if ("retake" == uri.lastPathSegment) {
                // An IsRetake flag in the args opens the assessment intro holder above the default
                // tab.
                val defaultIntent = MainActivity.buildIntent(this, defaultFragmentTag)
                val bundle = Bundle()
                bundle.putBoolean(
                        "IsRetake",
                        true
                )
                val linkIntent = BaseFragmentHolderActivity.createLaunchIntent(
                    this,
                    "HealthAssessmentIntro",
                    bundle
                )
                startActivities(
                        arrayOf(
                                defaultIntent,
                                linkIntent
                        )
                )
            } else if (uri.host == "health-pathways" || uri.lastPathSegment == "health-pathways") {
                // Plus users get the health holder above the plus tab, while others are sent to
                // the timeline.
                if (config.isPlusUser()) {
                    startActivities(
                            arrayOf(
                                    MainActivity.buildIntent(this, "MyOviaPlusFragment"),
                                    HealthHolderActivity.createIntent(this, uri, true)
                            )
                    )
                } else {
                    startActivity(MainActivity.buildIntent(this, "TimelineFragment"))
                }
            } else if (uri.lastPathSegment == "wallet") {
                // Same source and scroll_to_section of 1 as the first-dollar branch, which also
                // sets first_dollar_web_app; non-plus users get the default tab.
                if (config.isPlusUser()) {
                    val bundle = Bundle()
                    bundle.putString("source", "ovia_wallet_deep_link")
                    bundle.putInt("scroll_to_section", 1)
                    startActivity(MainActivity.buildIntent(this, "MyOviaPlusFragment", bundle))
                } else {
                    startActivity(MainActivity.buildIntent(this, defaultFragmentTag))
                }
            } else if (uri.host == "first-dollar") {
                if (config.isPlusUser()) {
                    val bundle = Bundle()
                    bundle.putString("source", "ovia_wallet_deep_link")
                    bundle.putInt("scroll_to_section", 1)
                    bundle.putBoolean("first_dollar_web_app", true)
                    startActivity(MainActivity.buildIntent(this, "MyOviaPlusFragment", bundle))
                } else {
                    startActivity(MainActivity.buildIntent(this, defaultFragmentTag))
                }
            } else {
                // Any other path on these hosts is handed to the health holder.
                HealthHolderActivity.launch(this, uri)
            }
        } else {
            // Logs the legacy event and opens the assessment URL under the main screen's web tag
            // with the health title.
            Analytics.logEvent("LegacyHealthAssessmentWelcomeShown")
            val bundle = WebFragment.createArgs(
                    OviaNetworkUtils.getHealthAssessmentUrl(), getString(R.string.health), false)
            val linkIntent = MainActivity.buildIntent(this, "web_health", bundle)
            startActivity(linkIntent)
        }

        // Every branch of the if-chain above counts as handled.
        return true
    }

    /**
     * Returns a mutable list so that the caller can append its own top intent, as the video route
     * does. From bottom to top: More and the categories holder, or the categories main tab, then
     * the category's articles built from args.
     */
    private fun buildArticlesIntents(args: Bundle): ArrayList<Intent> {
        val intents: ArrayList<Intent> = arrayListOf()
        if (config.isArticlesInMore()) {
            intents.add(MainActivity.buildIntent(this, "MoreFragment"))
            intents.add(BaseFragmentHolderActivity.createLaunchIntent(this, "ArticleCategoriesFragment"))
        } else {
            intents.add(MainActivity.buildIntent(this, "ArticleCategoriesFragment"))
        }
        intents.add(BaseFragmentHolderActivity.createLaunchIntent(this, "ArticlesByCategoryFragment", args))
        return intents
    }

    /**
     * Built fresh on each call; routes that need it both in an array and in a lambda call it
     * twice.
     */
    private fun createHealthPlanIntent() = BaseHealthPlanFragment.createIntent(this,
        config, "deeplink")

    /**
     * When the publisher id is blank, it first waits for the application's ad info load to
     * complete. Both branches end with the same getAdTagUrl call using the configured ad unit and
     * the video series, which may be null.
     */
    private suspend fun requestAdUrl(videoSeries: String?): String? =
        if (!AdInfoPresenter.getInstance().publisherProvidedId.isBlank()) {
            videoAdPresenter.getAdTagUrl(config.getAdUnitId(), videoSeries)
        } else {
            PregnancyApplication.getInstance()
                .loadAdInfo()
                .await()
            videoAdPresenter.getAdTagUrl(config.getAdUnitId(), videoSeries)
        }

    /**
     * Shared by the top-level report-birth route and the settings report-birth route.
     */
    private fun showCyvaLor() {
        showFragment(CyvaLorFragment(), "CyvaLorFragment")
    }

    /**
     * Reads EXTRA_STREAM from the launching intent and resolves it to a local file. Any exception
     * thrown while resolving the file or showing the dialog ends in a short toast and no entry is
     * started.
     */
    private fun handleSharedPhoto() {
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        try {
            val file = FileStorageUtils.getFile(this, uri)
            val fileUri = Uri.fromFile(file)
            // List items come from share_photo_options, and the chosen index is passed to
            // onSharePhotoChosen together with the file URI.
            DialogHelper.showListDialog(this,
                R.array.share_photo_options
            ) { _: DialogInterface?, which: Int -> onSharePhotoChosen(fileUri, which) }
        } catch (e: Exception) {
            Toast.makeText(this, R.string.unsupported_file, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Indexes 1 and 2 create the same entry type, with 2 adding the extra argument 1; index 0 or
     * any other value creates the 501 entry type. The activity then finishes, so it does not
     * remain below the entry screen.
     */
    private fun onSharePhotoChosen(uri: Uri, which: Int) {
        val entryIntent = when (which) {
            1 -> AddEntryDelegateActivity.newEntryIntent(this, 502, uri = uri)
            2 -> AddEntryDelegateActivity.newEntryIntent(this, 502, 1, uri = uri)
            else -> AddEntryDelegateActivity.newEntryIntent(this, 501, uri = uri)
        }
        startActivity(entryIntent)
        finish()
    }

    /**
     * Event name and parameter key logged by the videos route when a numeric category id is
     * present.
     */
    companion object {
        private const val EVENT_ARTICLE_CATEGORY_DEEPLINK = "ArticleCategoryDeeplink"
        private const val KEY_CATEGORY_ID = "categoryID"
    }
}
