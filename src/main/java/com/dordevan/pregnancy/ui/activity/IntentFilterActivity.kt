/*
 * Turns incoming deep-link URIs, login and inbox requests, and shared files into the screens that
 * should open, with a usable back stack under each. handleUri matches on the URI host, with the
 * base class getting the first chance. Each branch either builds an ordered intent array and
 * starts it, or sets pendingIntent and shows a fragment in place. Intent arrays begin with a home
 * tab made through getMainActivityFragmentIntent and end with the destination. When a branch shows
 * a fragment in place, getSupportParentActivityIntent later returns pendingIntent, so Up leads to
 * that screen. Injected config flags choose between routes, and the video route first awaits an ad
 * URL in a coroutine before starting playback.
 */
package com.dordevan.pregnancy.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import analytics.Analytics
import androidx.lifecycle.lifecycleScope
import app.main.BaseApplication
import app.menu.UiUtils
import app.providersearch.SearchFragment
import app.util.parseLocalDateOrNull
import app.webview.WebViewFragment
import com.britezo.pregnancy.application.AppConfig
import app.main.AppDelegate
import adloader.AdLoaderService
import articles.ui.ArticlesByCategoryFragment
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
import com.dordevan.dlp.NewLogPageFragment
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.ui.AppointmentActivity
import com.dordevan.goals.ui.GoalsFragment
import com.dordevan.healthintegrations.DevicesFragment
import com.dordevan.healthplan.HealthPlanFragment
import com.dordevan.healthplan.HealthPlanIntents
import com.dordevan.kickcounter.ui.KickCounterFragment
import com.dordevan.lookuptools.ui.FoodLookupFragment
import com.dordevan.lookuptools.ui.SymptomsLookupFragment
import com.dordevan.pregnancy.ui.fragment.ArticleCategoriesFragment
import com.dordevan.pregnancy.ui.fragment.HospitalFragment
import com.dordevan.pregnancy.ui.fragment.calendar.PregnancyCalendarFragment
import com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelineFragment
import com.dordevan.pregnancybyweek.ui.InTheWombViewerActivity
import com.dordevan.pregnancybyweek.ui.InTheWombWeeksListFragment
import com.dordevan.pregnancybyweek.ui.PregnancyByWeekFragment
import com.dordevan.profile.pregnancy.PregnancyProfileFragment
import com.dordevan.cyvalor.ui.CyvaLorFragment
import com.dordevan.weightchart.WeightChartFragment
import com.britezo.nativehealth.activity.HealthHolderActivity
import com.britezo.ovia.R
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.network.getHealthAssessmentUrl
import com.britezo.ovia.timeline.ui.BaseTimelineFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.ProgressDialogFragment
import com.britezo.ovia.ui.fragment.logpage.CustomizeLogPageFragment
import com.britezo.ovia.ui.fragment.settings.SettingsFragment
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.LinkRouter
import time.DateHelper
import expandedsearch.ProviderExpandedSearchFragment
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Calendar
import javax.inject.Inject
import providerlocations.ProviderLocationsFragment
import videoads.VideoAdPresenter

/** Builds the intent that opens a tab (by tag, with its arguments) of the home screen. */
typealias BoxContent = (Context, String, Bundle?) -> Intent

/**
 * Overrides the hooks that InjectableIntentFilterActivity calls (handleUri, handleDeepLinkIntent,
 * openSharedFile and the intent factories) and uses inherited members such as pendingIntent,
 * showFragment, startIntentsOrRun and setFragmentShown. Almost every hook reads config, so
 * injection must be done before any of them runs.
 */
class IntentFilterActivity : InjectableIntentFilterActivity() {

    @JvmField
    @Inject
    var sTrackingDelegate: AdLoaderService? = null

    /**
     * Produces the video ad URL for the "video" host; it is only reached through requestAdUrl.
     */
    @Inject
    lateinit var videoAdPresenter: VideoAdPresenter

    /**
     * Flags and user state that pick between routes: more tab, health, health plan, the plus flag,
     * community enabled and membership, app mode, health assessment status, country of residence
     * and the video ad zone.
     */
    @Inject
    lateinit var config: AppConfig

    /**
     * Supplies the ad-info request that requestAdUrl awaits when the ad configuration has no
     * publisher-provided id yet.
     */
    @Inject
    lateinit var appDelegate: AppDelegate

    /**
     * Every createFragmentIntent call goes through this factory. It takes a context, a tag and
     * optional arguments, and its type describes the result as opening a home-screen tab, as
     * opposed to the BaseFragmentHolderActivity intents used for pushed screens.
     */
    @Inject
    lateinit var getMainActivityFragmentIntent: BoxContent

    /**
     * With the more tab enabled, the back stack for one article category has three intents:
     * MoreFragment tab, ArticleCategoriesFragment holder, then the category screen with args.
     * Without it there are two: ArticleCategoriesFragment as a tab, then the category screen. The
     * "video" host appends its player after the last element.
     */
    private fun buildArticleIntents(args: Bundle?): ArrayList<Intent> {
        val result = ArrayList<Intent>()
        if (config.isMoreTabEnabled) {
            // to support "more" tab navigation: more tab + dummy more fragment + destination w/arguments
            result.add(createFragmentIntent(this, "MoreFragment", null))
            result.add(
                BaseFragmentHolderActivity.createIntent(
                    this,
                    "ArticleCategoriesFragment"
                )
            )
        } else { // invoke regular fragment
            result.add(
                createFragmentIntent(
                    this,
                    "ArticleCategoriesFragment",
                    null
                )
            )
        }
        // Added in both branches, so the screen carrying args is always the top of the returned
        // stack.
        result.add(
            BaseFragmentHolderActivity.createIntentWithArguments(
                this,
                "ArticlesByCategoryFragment", args
            )
        )
        return result
    }

    /**
     * Every tab intent in this class is built here, so changing how tabs are opened only touches
     * the injected factory.
     */
    private fun createFragmentIntent(context: Context, tag: String, extras: Bundle?): Intent {
        return getMainActivityFragmentIntent(context, tag, extras)
    }

    /**
     * Builds a new health plan intent on each call, because the same screen is used both as the
     * last hop of a stack and as the single-screen fallback.
     */
    private fun createHealthPlanIntent(): Intent {
        return HealthPlanFragment.createLaunchIntent(this, config, "deeplink")
    }

    /**
     * Returns the ad URL, or null, for the configured ad zone and the given series, which may
     * itself be null. A non-blank publisher-provided id in the current ad config counts as
     * "already loaded", so the presenter is asked at once. Otherwise the call suspends on the app
     * delegate's request first, and the presenter then makes the same call.
     */
    private suspend fun requestAdUrl(videoSeries: String?): String? {
        return if (AdInfoPresenter.getInstance().adConfig.publisherProvidedId.isNotBlank()) {
            videoAdPresenter.getVideoAdUrl(config.getVideoAdZone(), videoSeries)
        } else {
            // wait until the ad configuration is loaded before asking for the video ad url
            appDelegate.getAdInfoRequestAsync().await()
            videoAdPresenter.getVideoAdUrl(config.getVideoAdZone(), videoSeries)
        }
    }

    /**
     * Both report-birth entry points call this. Each sets its own pendingIntent first: the
     * top-level host uses the More tab and the settings path uses the profile holder, which
     * decides where Up leads.
     */
    private fun openCyvaLorFragment() {
        showFragment(CyvaLorFragment(), "CyvaLorFragment")
    }

    /**
     * Reads the shared content URI from this activity's own EXTRA_STREAM, resolves it to a local
     * file and offers a list dialog. The picked index decides which AddEntryDelegateActivity
     * intent starts, and the activity finishes afterwards.
     */
    private fun openSharedFileDialog() {
        val uri = intent
                .getParcelableExtra<Uri>(Intent.EXTRA_STREAM)

        // Only exceptions thrown while resolving the file or opening the dialog reach the catch
        // below. The click listener runs later, outside this try. A missing stream extra leaves
        // uri null, and any exception getFileFromUri throws for it lands here.
        try {
            val file: Uri = Uri.fromFile(FileStorageUtils.getFileFromUri(this, uri))

            // Indices 1 and 2 both use type 502, and 2 also passes 1. Any other index, including
            // 0, uses type 501. Every option receives the resolved file URI, not the original
            // content URI.
            UiUtils.showListDialog(this, R.array._log_card_title) { _, which ->
                startActivity(
                    when (which) {
                        1 -> AddEntryDelegateActivity.createIntent(
                            this,
                            502,
                            uri = file)
                        2 -> AddEntryDelegateActivity.createIntent(
                            this,
                            502,
                            1,
                            uri = file)
                        else -> AddEntryDelegateActivity.createIntent(
                            this,
                            501,
                            uri = file)
                    }

                )
                // Runs inside the selection callback, after the chosen screen has been started.
                finish()
            }
        } catch (e: Exception) {
            // On failure the user sees a short toast, no dialog appears and the activity is not
            // finished here.
            Toast.makeText(this, R.string.activity_file_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Start-conversation args go through createInboxIntent, so community membership decides which
     * screen hosts the new conversation.
     */
    override fun createComposeIntent(message: String?, source: String?, senderCategory: String?): Intent {
        return createInboxIntent(
            CoachingInboxFragment.buildStartConversationArgs(
                this,
                message,
                source,
                senderCategory
            )
        )
    }

    /**
     * show_one_app_dialog is true only when this is not the fertility build and the package
     * checked below is not installed. For example, false and not installed gives true, and either
     * one holding gives false. login_type is always 0 from here.
     */
    override fun createLoginIntent(): Intent {
        val isFertilityApp = BaseApplication.getInstance().isFertilityApp
        val isFertilityAppInstalled = AppUtils.isAppInstalled(this, "com.britezo.fertility")
        return Intent(
                this,
                LoginActivity::class.java
        ).apply {
                putExtra(
                        "login_type",
                        0
                )
                putExtra(
                    "show_one_app_dialog",
                    !isFertilityApp && !isFertilityAppInstalled
                )
        }
    }

    // special handling: in case this pregnancy app was executed with "fert-app" host, we don't need to show dialog asking to install
    // fertility app
    override fun handleDeepLinkIntent(deepLinkIntent: Intent) {
        val isFertilityApp = BaseApplication.getInstance().isFertilityApp
        val isFertilityAppInstalled = AppUtils.isAppInstalled( this, "com.britezo.fertility")
        // Any of three conditions counts as coming from the other app. The URI scheme equals the
        // literal checked here, or the host equals "fert-app", both compared case-sensitively. The
        // third is that the configured country of residence is one PrivacyRules treats as a GDPR
        // country. A null data URI makes both string checks false.
        val fromFertilityApp = "oviapregnancyold".equals(deepLinkIntent.data?.scheme, ignoreCase = false) ||
            "fert-app".equals(deepLinkIntent.data?.host, ignoreCase = false) ||
            PrivacyRules.isGdprCountry(config.countryOfResidenceCode)
        // When any of the three flags holds, the link is passed straight to the base handling with
        // no dialog.
        if (isFertilityApp || isFertilityAppInstalled || fromFertilityApp) {
            super.handleDeepLinkIntent(deepLinkIntent)
        } else {
            // The alert only informs: it has a single OK label, and the link is handled in the
            // dismiss listener, so closing the dialog in any way still routes the link.
            OviaAlertDialog.Builder()
                    .setMessage(getString(R.string.dialog_fertility_app_to_be_launched))
                    .setPositiveLabel(getString(R.string.lbl_ok))
                    .setAlertMode()
                    .setDismissListener {
                        // we handle deep link AFTER dialog was closed
                        super.handleDeepLinkIntent(deepLinkIntent)
                    }
                    .build().showSafely(supportFragmentManager)
        }
    }

    /**
     * Shows the checklist in place without setting pendingIntent, so Up falls back to the base
     * parent or the default home tab unless something set pendingIntent earlier.
     */
    override fun openChecklistItem(checklistId: Int, checklistTitle: String) {
        showFragment(
            ChecklistFragment.newInstance(checklistId, checklistTitle),
            "ChecklistFragment"
        )
    }

    /**
     * This tag is used by createTimelineIntent and several health routes. The plus tab is chosen
     * when the plus flag is on, otherwise HealthFragment.
     */
    override fun getDefaultHomeFragmentName(): String {
        return if (config.isOviaPlusEnabled) {
            "MyOviaPlusFragment"
        } else {
            "HealthFragment"
        }
    }

    /**
     * Returns true when the URI was consumed. In the app mode compared first, nothing is routed
     * here. Otherwise the base class gets the first chance, and only then is the host matched. A
     * null URI, a blank host or a host not listed below all return false.
     */
    override fun handleUri(data: Uri?): Boolean {
        if (config.getAppMode() === AppMode.OVIA) {
            return false
        }

        // A host the base class handles never reaches the switch below, even if a branch here has
        // the same name.
        if(super.handleUri(data)){
            return true
        }

        val host = data?.host
        if (data == null || host.isNullOrBlank()) return false

        // Most branches follow one of two patterns. The first builds a stack whose first intent is
        // a home tab (usually MoreFragment) and whose last is the destination, passing a
        // one-screen block to startIntentsOrRun as the alternative. The second sets pendingIntent
        // and calls showFragment, so Up from the in-place fragment goes to pendingIntent.
        when (host) {
            "insurance-entry" -> {
                // Without the health flag this host returns false and nothing starts.
                if (config.isHealthEnabled) {
                    val hops = ArrayList<Intent>()
                    hops.add(createFragmentIntent(this, "MoreFragment", null))
                    hops.add(
                        BaseFragmentHolderActivity
                            .createIntent(
                                this,
                                "ProfileFragment"
                            )
                    )
                    // With the health plan flag the stack is More, Profile, HealthPlanIntents
                    // screen, then the config-built health plan screen, which is four intents.
                    // Without the flag it is three.
                    if (config.isHealthPlanEnabled) {
                        hops.add(HealthPlanIntents.createIntent(this, "deeplink"))
                    }
                    hops.add(createHealthPlanIntent())
                    // The block handed to startIntentsOrRun starts only the health plan screen,
                    // with no stack beneath it.
                    startIntentsOrRun(hops.toTypedArray()) {
                        startActivity(createHealthPlanIntent())
                    }
                    return true
                }
                return false
            }

            "special-conditions" -> {
                // Built once so the same intent is both the last hop and the single-screen
                // alternative.
                val intent = BaseFragmentHolderActivity.createIntent(this, "HealthConditionsFragment")
                startIntentsOrRun(
                    arrayOf(
                        createFragmentIntent(this, "MoreFragment", null),
                        BaseFragmentHolderActivity.createIntent(this, "ProfileFragment"),
                        intent
                    )
                ) {
                    startActivity(intent)
                }
                return true
            }

            "hospital-info" -> {
                // hospital-info and doctor-info both require the health plan flag and return false
                // without it. Their stacks are More, Profile, health plan, then the destination.
                if (config.isHealthPlanEnabled) {
                    startIntentsOrRun(
                        arrayOf(
                            createFragmentIntent(this, "MoreFragment", null),
                            BaseFragmentHolderActivity.createIntent(this, "ProfileFragment"),
                            HealthPlanIntents.createIntent(this, "deeplink"),
                            BaseFragmentHolderActivity.createIntent(this, "HospitalFragment")
                        )
                    ) {
                        // Unlike most alternatives, this one shows HospitalFragment in place
                        // rather than starting a new screen.
                        showFragment(HospitalFragment(), "HospitalFragment")
                    }
                    return true
                }
                return false
            }

            "doctor-info" -> {
                if (config.isHealthPlanEnabled) {
                    startIntentsOrRun(
                        arrayOf(
                            createFragmentIntent(this, "MoreFragment", null),
                            BaseFragmentHolderActivity.createIntent(this, "ProfileFragment"),
                            HealthPlanIntents.createIntent(this, "deeplink"),
                            BaseFragmentHolderActivity.createIntent(this, "UserProviderFragment")
                        )
                    ) {
                        BaseFragmentHolderActivity.startWithFragment(this, "UserProviderFragment")
                    }
                    return true
                }
                return false
            }

            "healthcare-info", "provider-info" -> {
                // With the health plan flag the stack ends on the HealthPlanIntents screen.
                // Without it the health flag is required, and the stack ends on the config-built
                // health plan screen. With neither flag the host returns false.
                if (config.isHealthPlanEnabled) {
                    startIntentsOrRun(
                        arrayOf(
                            createFragmentIntent(this, "MoreFragment", null),
                            BaseFragmentHolderActivity.createIntent(this, "ProfileFragment"),
                            HealthPlanIntents.createIntent(this, "deeplink")
                        )
                    ) {
                        startActivity(HealthPlanIntents.createIntent(this, "deeplink"))
                    }
                } else {
                    if (!config.isHealthEnabled) {
                        return false
                    }
                    startIntentsOrRun(
                        arrayOf(
                            createFragmentIntent(this, "MoreFragment", null),
                            BaseFragmentHolderActivity.createIntent(this, "ProfileFragment"),
                            createHealthPlanIntent()
                        )
                    ) {
                        startActivity(createHealthPlanIntent())
                    }
                }
                return true
            }

            "contact-provider" -> {
                // phone and email are taken from the query as they are and may be null. They
                // become arguments of the timeline tab, not a separate screen.
                if (config.isHealthPlanEnabled) {
                    startActivity(
                        createFragmentIntent(
                            this,
                            "TimelineFragment",
                            BaseTimelineFragment.createProviderBundle(
                                data.getQueryParameter("phone"),
                                data.getQueryParameter("email")
                            )
                        )
                    )
                    return true
                }
                return false
            }

            "timeline" -> {
                // A non-blank filter wins over the path: timeline/x?filter=... opens the filtered
                // timeline and ignores x. Without a filter, a present last segment becomes
                // size-dialog args, and otherwise the plain timeline opens.
                val path = data.lastPathSegment
                val jsonFilter = data.getQueryParameter("filter")
                when {
                    !jsonFilter.isNullOrBlank() -> startActivity(
                        createFragmentIntent(this, "TimelineFragment",
                            PregnancyTimelineFragment.newTimelineFilterArgs(jsonFilter)
                        )
                    )

                    path.isNullOrBlank() -> startActivity(
                        createFragmentIntent(this, "TimelineFragment", null)
                    )

                    else -> startActivity(
                        createFragmentIntent(this, "TimelineFragment",
                            PregnancyTimelineFragment.newSizeDialogArgs(path)
                        )
                    )
                }
                return true
            }

            "support", "support-faq" -> {
                // Only the screen name passed to the holder differs between the two hosts. Both
                // open above the MoreFragment tab through startActivities, with no fallback.
                val helpShiftScreen = if (host == "support") {
                    "helpshift_conversation"
                } else {
                    "helpshift_faq"
                }
                startActivities(
                    arrayOf(
                        createFragmentIntent(this, "MoreFragment", null),
                        HelpshiftHolderActivity.createIntent(this, helpShiftScreen),
                    )
                )
                return true
            }

            "add-provider" -> {
                // FLAG_ACTIVITY_FORWARD_RESULT hands the new screen's result to whoever started
                // this activity for a result. The three provider search hosts below use the same
                // flag.
                val intent = BaseFragmentHolderActivity.createIntent(this, "NewProviderFragment")
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                return true
            }

            "search-provider" -> {
                // A missing zip_code is passed on as null, and the search screen receives it
                // through its own argument builder.
                val zip = data.getQueryParameter("zip_code")
                val intent = BaseFragmentHolderActivity.createIntentWithArguments(this,
                    "ProviderSearchFragment",
                    SearchFragment.createArguments(zip)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                return true
            }

            "expand-search-results" -> {
                val zip = data.getQueryParameter("zip_code")
                // Either query value may be null, and both go into the expanded-search arguments
                // unchanged.
                val keyword = data.getQueryParameter("keyword")
                val intent = BaseFragmentHolderActivity.createIntentWithArguments(this,
                    "ProviderExpandedSearchFragment",
                    ProviderExpandedSearchFragment.createArgs(zip, keyword)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                return true
            }

            "provider-locations" -> {
                // npi may be null and is passed on unchanged.
                val npi = data.getQueryParameter("npi")
                val intent = BaseFragmentHolderActivity.createIntentWithArguments(this,
                    "ProviderLocationsFragment",
                    ProviderLocationsFragment.createArgs(npi)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                return true
            }

            "bump-tracker" -> {
                // Uses the same type 502 with argument 1 as the shared-file option at index 2, but
                // without a file. The timeline tab sits beneath it, and the alternative block
                // starts only the entry screen.
                val intent: Intent = AddEntryDelegateActivity.createIntent(
                    this, 502, 1)
                val fragmentsBackStack = ArrayList<Intent>()
                fragmentsBackStack.add(createFragmentIntent(this, "TimelineFragment", null))
                fragmentsBackStack.add(intent)
                startIntentsOrRun(fragmentsBackStack.toTypedArray())  {
                    startActivity(intent)
                }
                return true
            }

            "profile" -> {
                // The profile is shown in place, and pendingIntent makes Up lead to the
                // MoreFragment tab.
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                showFragment(
                    PregnancyProfileFragment(),
                    "ProfileFragment"
                )
                return true
            }

            "myq" -> {
                BaseFragmentHolderActivity.startWithFragment(this, "MyQFragment")
                return true
            }

            "videos", "pregnancy-101" -> {
                // A category_id that is missing or not an integer, such as "abc", becomes null and
                // shows the category list in place. A valid one opens More, categories, then that
                // category, and logs the id as a string.
                val categoryId = data.getQueryParameter("category_id")?.toIntOrNull()

                if (categoryId != null) {
                    startActivities(
                        arrayOf(
                            createFragmentIntent(this, "MoreFragment", null),
                            BaseFragmentHolderActivity.createIntent(
                                this,
                                "ArticleCategoriesFragment"
                            ),
                            BaseFragmentHolderActivity.createIntentWithArguments(
                                this,
                                "ArticlesByCategoryFragment",
                                ArticlesByCategoryFragment.argsForCategoryId(categoryId)
                            )
                        )
                    )
                    Analytics.logEventWithAttribute(
                        "ArticleCategoryDeeplink",
                        "categoryID",
                        categoryId.toString()
                    )
                } else {
                    pendingIntent = (
                        createFragmentIntent(this, "MoreFragment", null)
                    )
                    showFragment(ArticleCategoriesFragment(), "ArticleCategoriesFragment")
                }
                return true
            }

            "calendar" -> {
                // A missing or blank date, or one parseIsoCalendar returns null for, falls back to
                // now. The calendar tab receives the chosen moment in milliseconds.
                val args = data.getQueryParameter("date")
                    .let { if (it.isNullOrBlank()) null else DateHelper.parseIsoCalendar(it) }
                    ?: Calendar.getInstance()

                startActivity(
                    createFragmentIntent(this, "CalendarFragment",
                        PregnancyCalendarFragment.createArguments(args.timeInMillis)
                    )
                )
                return true
            }

            "ovia-plus", "first-dollar", "health-pathways", "native-health" -> {
                // Only native-health and ovia-plus count as health hosts for the no-path and
                // enrolled-programs checks. The else-if order matters. Host first-dollar with path
                // wallet is caught by the wallet branch first, so the first_dollar_web_app flag is
                // not set. Host health-pathways with path retake starts the retake flow instead.
                val isHealthHost = "native-health" == host || "ovia-plus" == host
                // With health off, all four hosts open the timeline. With a health assessment
                // status of 0, all of them open the web assessment before any path is examined.
                if (!config.isHealthEnabled) {
                    startActivity(
                        createFragmentIntent(this, "TimelineFragment", null)
                    )
                } else if (config.healthAssessmentStatus == 0
                ) {
                    Analytics.logScreen("LegacyHealthAssessmentWelcomeShown")
                    startActivity(
                        createFragmentIntent(
                            this,
                            "web_health",
                            WebViewFragment.createArguments(
                                getHealthAssessmentUrl(),
                                getString(R.string.lbl_health_assessment),
                                false
                            )
                        )
                    )
                } else if (isHealthHost && data.lastPathSegment == null) {

                    startActivity(
                        createFragmentIntent(this, getDefaultHomeFragmentName(), null)
                    )

                } else if (isHealthHost && data.lastPathSegment == "enrolled-programs") {

                    // The holder screen receives the whole URI, and the plus tab sits beneath it.
                    startActivities(
                        arrayOf(
                            createFragmentIntent(this, "MyOviaPlusFragment", null),
                            HealthHolderActivity.createIntent(this, data, true)
                        )
                    )

                } else if ("retake" == data.lastPathSegment) {
                    // IsRetake true is the only argument to the HealthAssessmentIntro screen,
                    // which is stacked above the default home tab.
                    val launchRetakeIntent = Bundle().apply {
                        putBoolean("IsRetake", true)
                    }
                    startActivities(
                        arrayOf(
                            createFragmentIntent(this, getDefaultHomeFragmentName(), null),
                            BaseFragmentHolderActivity.createIntentWithArguments(
                                this,
                                "HealthAssessmentIntro",
                                launchRetakeIntent
                            )
                        )
                    )
                } else if (data.host == "health-pathways" || data.lastPathSegment == "health-pathways") {
                    if (config.isOviaPlusEnabled) {
                        startActivities(
                            arrayOf(
                                createFragmentIntent(this, "MyOviaPlusFragment", null),
                                HealthHolderActivity.createIntent(this, data, true)
                            )
                        )
                    } else {
                        startActivity(
                            createFragmentIntent(this, "TimelineFragment", null)
                        )
                    }
                } else if (data.lastPathSegment == "wallet") { // deeplink for MyOviaPlusFragment scroll to wallet section
                    if (config.isOviaPlusEnabled) {
                        // The plus tab reads the source and scroll_to_section values. With the
                        // plus flag off, the default home tab opens without them.
                        val myOviaPlusArgs = Bundle().apply {
                            putString("source", "ovia_wallet_deep_link")
                            putInt("scroll_to_section", 1)
                        }
                        startActivity(
                            createFragmentIntent(this, "MyOviaPlusFragment",
                                myOviaPlusArgs
                            )
                        )
                    } else {
                        startActivity(
                            createFragmentIntent(this, getDefaultHomeFragmentName(), null)
                        )
                    }
                } else if (data.host == "first-dollar") { // deeplink for MyOviaPlusFragment to launch FirstDollar web page
                    if (config.isOviaPlusEnabled) {
                        // Same arguments as the wallet branch, plus first_dollar_web_app set to
                        // true.
                        val myOviaPlusArgs = Bundle().apply {
                            putString("source", "ovia_wallet_deep_link")
                            putInt("scroll_to_section", 1)
                            putBoolean("first_dollar_web_app", true)
                        }
                        startActivity(
                            createFragmentIntent(this, "MyOviaPlusFragment",
                                myOviaPlusArgs
                            )
                        )
                    } else {
                        startActivity(
                            createFragmentIntent(this, getDefaultHomeFragmentName(), null)
                        )
                    }
                } else {
                    // Any remaining combination, for example a health host with an unrecognised
                    // path, hands the URI to the health holder screen.
                    HealthHolderActivity.start(this, data)
                }
                return true
            }

            "baby-names-card" -> {
                // The three baby-name hosts differ only in the fragment shown. Each logs the same
                // NamesLaunch screen and sets MoreFragment as the Up target.
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                Analytics.logScreen("NamesLaunch")
                showFragment(RalriMexStackFragment(), "RalriMexStackFragment")
                return true
            }

            "baby-names-list" -> {
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                Analytics.logScreen("NamesLaunch")
                showFragment(RalriMexListFragment(), "RalriMexListFragment")
                return true
            }

            "baby-names-intro" -> {
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                Analytics.logScreen("NamesLaunch")
                showFragment(RalriMexIntroFragment(), "RalriMexIntroFragment")
                return true
            }

            "data-entry" -> {
                // The date must match yyyy-MM-dd, and a missing or unparseable value gives today.
                // A section_id that is missing or not an integer gives -1.
                val rawDate = data.getQueryParameter("date")
                val date = rawDate?.let { it.parseLocalDateOrNull("yyyy-MM-dd") } ?: LocalDate.now()
                val rawSections = data.getQueryParameter("section_id")
                var section = rawSections?.toIntOrNull() ?: -1
                // With no path, the log page opens at once with the query section. The named
                // sections below overwrite section with a fixed id. An unrecognised path returns
                // false before anything starts.
                when (data.lastPathSegment) {
                    null -> {
                        startActivity(
                            BaseFragmentHolderActivity.createIntentWithArguments(
                                this,
                                "NewLogPageFragment",
                                NewLogPageFragment.buildArgs(date, section)
                            ))
                        return true
                    }

                    "note" -> {
                        startActivity(
                            AddEntryDelegateActivity.createIntent(
                                this,
                                501))
                    }

                    "milestone" -> {
                        startActivity(
                            AddEntryDelegateActivity.createIntent(
                                this,
                                502))
                    }

                    "doc-appt" -> {
                        // The appointment is prefilled with today's date at 10:00 with seconds
                        // cleared, and the second argument is false.
                        startActivity(
                            AppointmentActivity.createIntent(
                                this,
                                Appointment(
                                    LocalDateTime.now()
                                    .withHour(10)
                                    .withMinute(0)
                                    .withSecond(0)
                                ),
                                false
                            )
                        )
                    }

                    "kick-counter" -> {
                        pendingIntent = (
                            createFragmentIntent(this, "MoreFragment", null))
                        showFragment(KickCounterFragment(), "KickCounterFragment")
                    }

                    "contraction-timer" -> {
                        pendingIntent = (
                            createFragmentIntent(this, "MoreFragment", null))
                        showFragment(ContractionTimerFragment(),
                            "ContractionTimerFragment")
                    }

                    "customize" -> {
                        // Up from the customize screen leads to the log page holder, not the More
                        // tab.
                        pendingIntent = (
                            BaseFragmentHolderActivity.createIntent(
                                this,
                                "NewLogPageFragment"))
                        showFragment(CustomizeLogPageFragment(),
                            "CustomizeLogPageFragment")
                    }

                    "weight" -> { section = 23 }
                    "blood-pressure" -> { section = 21 }
                    "sleep" -> { section = 22 }
                    "activity" -> { section = 26 }
                    "nutrition" -> { section = 24 }
                    "medication" -> { section = 27 }

                    "moods" -> { section = 12 }
                    "symptoms" -> { section = 13 }

                    else -> return false
                }

                // Runs for every recognised path except the null one. For example, /weight sets 23
                // and opens the log page at that section, while /note without section_id keeps -1
                // and opens only the note screen.
                if (section != -1) {
                    BaseFragmentHolderActivity.startWithArguments(
                        this,
                        "NewLogPageFragment",
                        NewLogPageFragment.buildArgs(date, section))
                }

                return true
            }

            "trends" -> {
                // trends, symptom-lookup, food-lookup and goals follow the same in-place pattern,
                // each with MoreFragment as the Up target.
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                showFragment(
                    WeightChartFragment(),
                    "WeightChartFragment"
                )
                return true
            }

            "symptom-lookup" -> {
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                showFragment(
                    SymptomsLookupFragment(),
                    "SymptomsLookupFragment"
                )
                return true
            }

            "food-lookup" -> {
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                showFragment(
                    FoodLookupFragment(),
                    "FoodLookupFragment"
                )
                return true
            }

            "change-due-date" -> {
                // The stack is the More tab then DueDateFragment, and the alternative block starts
                // only the due date holder.
                val fragmentsBackStack = ArrayList<Intent>()
                fragmentsBackStack.add(
                    createFragmentIntent(this, "MoreFragment", null)
                )
                val intent: Intent = BaseFragmentHolderActivity.createIntent(this, "DueDateFragment")
                fragmentsBackStack.add(intent)
                startIntentsOrRun(fragmentsBackStack.toTypedArray()) {
                    BaseFragmentHolderActivity.startWithFragment(this, "DueDateFragment")
                }
                return true
            }

            "goals" -> {
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                showFragment(
                    GoalsFragment(),
                    "GoalsFragment"
                )
                return true
            }

            "articles" -> {
                // A non-blank "name" query value becomes the ArticlesFragment arguments. The stack
                // always starts with MainActivity's timeline intent. With the more tab it then
                // adds More and the articles holder, three intents in all; without it, the
                // articles tab, two intents in all. It is started with startActivities, so there
                // is no fallback.
                val dateStr = data.getQueryParameter("name")
                val fragmentsBackStack = ArrayList<Intent>()
                fragmentsBackStack.add(MainActivity.createTimelineIntent(this))
                if (!dateStr.isNullOrBlank()) {
                    val bundle = ArticlesFragment.createArgs(dateStr)
                    if (config.isMoreTabEnabled) {
                        // to support "more" tab navigation: more tab + dummy more fragment + destination w/arguments
                        fragmentsBackStack.add(
                            createFragmentIntent(this, "MoreFragment", null)
                        )
                        fragmentsBackStack.add(
                            BaseFragmentHolderActivity.createIntentWithArguments(
                                this,
                                "ArticlesFragment", bundle
                            )
                        )
                    } else  { // invoke regular fragment
                        fragmentsBackStack.add(
                            createFragmentIntent(this, "ArticlesFragment", bundle)
                        )
                    }
                } else {
                    if (config.isMoreTabEnabled) {
                        // to support "more" tab navigation: more tab + dummy more fragment + destination w/arguments
                        fragmentsBackStack.add(
                            createFragmentIntent(this, "MoreFragment", null)
                        )
                        fragmentsBackStack.add(
                            BaseFragmentHolderActivity.createIntent(
                                this,
                                "ArticlesFragment"
                            )
                        )
                    } else { // invoke regular fragment
                        fragmentsBackStack.add(
                            createFragmentIntent(this, "ArticlesFragment", null)
                        )
                    }
                }
                startActivities(fragmentsBackStack.toTypedArray())
                return true
            }

            "pregnancy-by-week" -> {
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                showFragment(
                    PregnancyByWeekFragment(),
                    "PregnancyByWeekFragment"
                )
                return true
            }

            "in-the-womb" -> {
                // A missing or non-numeric weeks-pregnant gives -1, and the week list is shown in
                // place. Any other integer, including 0, opens the viewer for that week.
                val weekRaw = data.getQueryParameter("weeks-pregnant")
                val week = weekRaw?.toIntOrNull() ?: -1
                if (week != -1) {
                    startActivity(InTheWombViewerActivity.newIntentForWeek(this, week))
                } else {
                    pendingIntent = (
                        createFragmentIntent(this, "MoreFragment", null)
                    )
                    showFragment(InTheWombWeeksListFragment(),
                        "InTheWomb"
                    )
                }
                return true
            }

            "medication-lookup" -> {
                // The fixed page opens through WebViewFragment's custom tabs intent, stacked above
                // the MoreFragment tab.
                startActivities(
                    arrayOf(
                        createFragmentIntent(this, "MoreFragment", null),
                        WebViewFragment.createCustomTabsIntent(
                            this,
                            "https://www.maternity-app.example/guide/290706/medication-safety-during-pregnancy",
                            R.string.lbl_drug_lookup,
                            true,
                            false
                        )
                    )
                )
                return true
            }

            "report-birth" -> {
                // Up leads to the More tab here, whereas the settings report-birth path sets the
                // profile holder instead.
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )

                openCyvaLorFragment()
                return true
            }

            "color-themes" -> {
                // Up from the theme picker leads to the settings holder screen.
                pendingIntent = (
                    BaseFragmentHolderActivity.createIntent(
                        this,
                        "SettingsFragment"
                    )
                )
                showFragment(
                    AppThemeFragment(),
                    "AppThemeFragment"
                )
                return true
            }

            "community" -> {
                // With community off, every community link opens the timeline and is still
                // reported as handled.
                if(!config.isCommunityEnabled) {
                    startActivity(
                        createFragmentIntent(this, "TimelineFragment", null)
                    )
                    return true
                }

                // A URI with no path segment returns false. Members get a stack under the More
                // tab, while non-members mostly get only the community home holder.
                // CommunityHomeFragment.create receives 1 for your-posts and 0 for every other
                // path.
                when (data.lastPathSegment ?: return false) {

                    "your-posts" -> {
                        if(config.isCommunityMember) {
                            startIntentsOrRun(
                                arrayOf(
                                    createFragmentIntent(this, "MoreFragment", null),
                                    BaseFragmentHolderActivity.createIntentWithArguments(this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.create(1)
                                    )
                                ))  {
                                BaseFragmentHolderActivity.startWithArguments(this,
                                    "CommunityHomeFragment",
                                    CommunityHomeFragment.create(1)
                                )
                            }
                        } else {
                            BaseFragmentHolderActivity.startWithArguments(this,
                                "CommunityHomeFragment",
                                CommunityHomeFragment.create(1)
                            )
                        }
                        return true
                    }

                    "inbox" -> {
                        if(config.isCommunityMember) {
                            startIntentsOrRun(
                                arrayOf(
                                    createFragmentIntent(this, "MoreFragment", null),
                                    BaseFragmentHolderActivity.createIntentWithArguments(this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.create(0)
                                    )
                                ))  {
                                    BaseFragmentHolderActivity.startWithArguments(this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.create(0)
                                    )
                            }
                        } else {
                            BaseFragmentHolderActivity.startWithArguments(this, "CommunityHomeFragment",
                                CommunityHomeFragment.create(
                                    0
                                )
                            )
                        }
                        return true
                    }


                    "question" -> {
                        // A missing or non-integer question_id returns false before anything
                        // starts.
                        val idNum =
                            data.getQueryParameter("question_id")?.toIntOrNull() ?: return false
                        val questionIntent = BaseFragmentHolderActivity.createIntentWithArguments(this,
                            "QuestionFragment", CommunityQuestionFragment.createQuestionArgs(idNum))
                        val transitionHops = ArrayList<Intent>().apply {
                            // Members start from the More tab with a community home holder above
                            // it, three intents in all. Non-members start from the community home
                            // tab itself, two intents in all.
                            add(createFragmentIntent(this@IntentFilterActivity,if (config.isCommunityMember) {
                                "MoreFragment"
                            }
                            else "CommunityHomeFragment",
                                null
                            ))
                            if(config.isCommunityMember) { // in case community user start with CommunityHome to make sure proper community navigation
                                add(BaseFragmentHolderActivity.createIntent(this@IntentFilterActivity,
                                    "CommunityHomeFragment"
                                ))
                            }
                            add(questionIntent)
                        }
                        startIntentsOrRun(transitionHops.toTypedArray()) {
                            startActivity(questionIntent)}
                        return true
                    }

                    "add-question" -> {
                        // Non-members also get a stack, with community home as the tab and the
                        // audience screen on top. Their alternative shows the audience fragment in
                        // place.
                        if(config.isCommunityMember) {
                            startIntentsOrRun(
                                arrayOf(
                                    createFragmentIntent(this, "MoreFragment", null),
                                    BaseFragmentHolderActivity.createIntentWithArguments(
                                        this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.create(0)
                                    ),
                                    BaseFragmentHolderActivity.createIntent(this, "CommunityAudienceFragment"))
                                ) {
                                BaseFragmentHolderActivity.startWithFragment(this,
                                    "CommunityAudienceFragment")
                                }
                        } else {
                            startIntentsOrRun(
                                arrayOf(
                                    createFragmentIntent(this, "CommunityHomeFragment",
                                        CommunityHomeFragment.create(0)
                                    ),
                                    BaseFragmentHolderActivity.createIntent(this, "CommunityAudienceFragment"))
                                ) {
                                showFragment(CommunityAudienceFragment(),
                                    "CommunityAudienceFragment")
                                }
                        }
                        return true
                    }

                    else -> {
                        // Any other path segment opens community home with argument 0, the same as
                        // inbox.
                        if (config.isCommunityMember) {
                            startIntentsOrRun(
                                arrayOf(
                                    createFragmentIntent(
                                        this,
                                        "MoreFragment",
                                        null
                                    ),
                                    BaseFragmentHolderActivity.createIntentWithArguments(
                                        this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.create(0)
                                    )
                                )
                            ) {
                                BaseFragmentHolderActivity.startWithArguments(
                                    this,
                                    "CommunityHomeFragment",
                                    CommunityHomeFragment.create(0)
                                )
                            }
                        } else {
                            BaseFragmentHolderActivity.startWithArguments(this,
                                "CommunityHomeFragment",
                                CommunityHomeFragment.create(
                                    0
                                )
                            )
                        }
                    }

                }
                return true
            }

            "video" -> {
                // A null or blank URL from LinkRouter.extractUrl refuses the link. A category_id
                // that is not an integer becomes null and selects the no-category route below.
                val rawUrl = LinkRouter.extractUrl(data)
                if(rawUrl.isNullOrBlank()) return false
                val rawCategory = data.getQueryParameter("category_id")
                val category = rawCategory?.toIntOrNull()

                val videoId = data.getQueryParameter("video_id")
                val videoSeries = data.getQueryParameter("video_series")

                // The progress dialog and setFragmentShown(true) cover the wait for the ad URL.
                // This method returns true at once while the coroutine continues.
                val dialog = ProgressDialogFragment.newInstance()
                dialog.show(supportFragmentManager, "progress_fragment")
                setFragmentShown(true)

                // lifecycleScope ties the work to this activity, so it is cancelled if the
                // activity is destroyed first. finish() runs only after a screen has been started.
                lifecycleScope.launch {
                    val adUrl = requestAdUrl(videoSeries)

                    val videoPlay = OviaVideoActivity.createIntent(
                            this@IntentFilterActivity,
                            VideoDescriptor(rawUrl, videoId, videoSeries, adUrl = adUrl)
                    )

                    // With a category, the stack is buildArticleIntents plus the player: four
                    // intents with the more tab, three without.
                    category?.let {
                        // with a category the video is opened on top of the article category screens
                        val hops = buildArticleIntents(ArticlesByCategoryFragment.argsForCategoryId(it))
                                .apply { add(videoPlay) }

                        startIntentsOrRun(hops.toTypedArray()) {
                            startActivity(videoPlay)
                        }
                    } ?: kotlin.run {
                        // pendingIntent must be set before the array below is built, because
                        // supportParentActivityIntent reads it there. With the more tab the
                        // player's parent is MoreFragment; otherwise it is the base parent or,
                        // failing that, the default home tab.
                        if (config.isMoreTabEnabled) {
                            pendingIntent = (
                                    createFragmentIntent(this@IntentFilterActivity, "MoreFragment", null)
                            )
                        }
                        startIntentsOrRun(arrayOf(supportParentActivityIntent, videoPlay)) {
                            startActivity(videoPlay)
                        }
                    }
                    finish()
                }

                return true
            }

            "devices" -> {
                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                showFragment(
                    DevicesFragment(),
                        "DevicesFragment"
                )

                return true
            }

            "settings" -> {
                // push-notifications and email stack More, settings, then the sub-screen.
                // report-birth shows its fragment in place with the profile holder as the Up
                // target. Any other or missing path falls through to the settings fragment in
                // place.
                when (data.lastPathSegment) {
                    "push-notifications" -> {
                        startActivities(
                            arrayOf(
                                createFragmentIntent(this, "MoreFragment", null),
                                BaseFragmentHolderActivity.createIntent(
                                    this,
                                    "SettingsFragment"
                                ),
                                BaseFragmentHolderActivity.createIntent(
                                    this,
                                    "PushNotificationsFragment"
                                )
                            )
                        )
                        return true
                    }
                    "email" -> {
                        startActivities(
                            arrayOf(
                                createFragmentIntent(this, "MoreFragment", null),
                                BaseFragmentHolderActivity.createIntent(
                                    this,
                                    "SettingsFragment"
                                ),
                                BaseFragmentHolderActivity.createIntent(
                                    this,
                                    "EmailSettingsFragment"
                                )
                            )
                        )
                        return true
                    }
                    "report-birth" -> {
                        pendingIntent = (
                            BaseFragmentHolderActivity.createIntent(this, "ProfileFragment")
                        )
                        openCyvaLorFragment()
                        return true
                    }
                }

                pendingIntent = (
                    createFragmentIntent(this, "MoreFragment", null)
                )
                showFragment(
                    SettingsFragment(),
                    "SettingsFragment"
                )
                return true
            }
        }

        // Reached only for hosts that no branch above matches.
        return false
    }

    /**
     * The passed intent is not used; the dialog reads the stream from the activity's own intent.
     */
    override fun openSharedFile(intent: Intent) {
        openSharedFileDialog()
    }

    /**
     * A screen set with setPendingIntent takes precedence over the default parent, and the
     * timeline stands in when there is neither. This makes Up from a directly shown fragment lead
     * to that screen.
     */
    override fun getSupportParentActivityIntent(): Intent {
        // The three sources are tried in order: pendingIntent, the base parent, then
        // createTimelineIntent. The last never returns null, so this method always returns an
        // intent.
        return (pendingIntent ?: super.getSupportParentActivityIntent() ?: createTimelineIntent())
    }

    /**
     * Despite the name, this opens the default home tab (the plus tab or HealthFragment), not
     * TimelineFragment.
     */
    override fun createTimelineIntent(): Intent {
        return createFragmentIntent(this, getDefaultHomeFragmentName(), null)
    }

    override fun createInboxIntent(args: Bundle?): Intent {
        // Community members get the inbox as a home tab, and others get it inside
        // CoachingActivity, with the same arguments in both cases.
        return if (config.isCommunityMember) {
            createFragmentIntent(this, "CoachingInboxFragment", args)
        } else {
            CoachingActivity.createIntent(this, "CoachingInboxFragment", args)
        }
    }

    override fun createMessageIntent(conversationId: String?): Intent {
        // An id that is null or does not parse as Long gives null args and a plain inbox. For
        // example, "42" becomes 42L and is passed to buildConversationArgs, while "abc" opens the
        // inbox with no conversation.
        return createInboxIntent(conversationId?.toLongOrNull()?.let { CoachingInboxFragment.buildConversationArgs(this, it) })
    }
}
