/*
 * Routes the data URI of an incoming launch intent to a screen or an action, for the activities
 * that extend this abstract class. onResume calls handleLaunchUri once for each distinct intent
 * object, and onNewIntent replaces that object. handleLaunchUri sends OneLink links that carry an
 * invite token to the invite flow, and sends links that arrive without an access token to the
 * login screen. All other links go through AppsFlyer, or through an email-verification status
 * check, into handleDeepLinkIntent and then handleUri. handleUri switches on the URI host, and its
 * Boolean result tells the caller whether to fall back to the timeline. The fragmentShown flag
 * keeps the activity open while a progress dialog or fragment it started is still showing.
 */
package com.britezo.ovia.ui.activity

import analytics.Analytics
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.activity.result.ActivityResult
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.main.AppPreferences
import app.main.BaseApplication
import com.appsflyer.AppsFlyerLib
import com.britezo.ovia.network.CallbackAdapter
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.SourceUpdate
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.timeline.ui.BaseTimelineFragment
import com.britezo.ovia.ui.fragment.ProgressDialogFragment
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.LinkRouter
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import com.britezo.pregnancy.R
import app.result.PassThroughIntentContract
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber
import app.webview.BrowserFallback
import app.webview.WebViewFragment

/**
 * Subclasses supply the concrete destinations: login, timeline, inbox, message, compose, checklist
 * and shared file. This class decides which of them to start, and when.
 */
@Suppress("TooManyFunctions")
abstract class BaseIntentFilterActivity : BaseOviaActivity() {

    /**
     * Holds the access token and sign-in state, the stored enterprise invite token, and the
     * health-product and coaching flags that steer the routing.
     */
    @Inject
    lateinit var configuration: AppPreferences
    /**
     * Used here only for the suspending email-verification status lookup. Update, delete and gear
     * calls go through the application's rest service instead.
     */
    @Inject
    lateinit var restService: OviaRestService

    /**
     * Set to true once a progress dialog or fragment is shown. handleDeepLinkIntent then skips
     * finish(), so the activity stays alive to host that UI.
     */
    private var fragmentShown = false

    /**
     * onResume compares this by reference, so resuming with the same intent object (for example
     * after returning from the dialer) does not route the link again.
     */
    private var handledIntent: Intent? = null

    /**
     * Registered as a property initializer because result registration must happen before the
     * activity starts. Any result other than RESULT_OK is ignored.
     */
    private val activityLauncher = registerForActivityResult(
        PassThroughIntentContract()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // A missing extra gives -1 and missing result data gives null. Both cases re-run
            // handleLaunchUri on the activity's current intent.
            val source = result.data?.getIntExtra("source", -1)
            // Source 5 is the enterprise invite flow
            if (source != null && source == 5) {
                openTimelineWithInvite()
            } else {
                handleLaunchUri()
            }
        }
    }

    /**
     * handleUri resets this to null each time it starts. No other code in this class assigns it.
     */
    protected var pendingIntent: Intent? = null

    /**
     * Passed to setContentView in onCreate. An override must still contain R.id.fragmentContainer
     * for showFragment to work.
     */
    protected open val layoutId: Int
        get() = R.layout.base

    protected abstract fun createLoginIntent(): Intent

    /**
     * Serves as the fallback destination when handleUri returns false, and as the base of the back
     * stack built under messaging, web view and custom-tab screens.
     */
    protected abstract fun createTimelineIntent(): Intent

    protected abstract fun createInboxIntent(extras: Bundle?): Intent

    protected abstract fun createMessageIntent(conversationId: String?): Intent

    protected abstract fun createComposeIntent(
        messageText: String?,
        source: String?,
        senderCategory: String?
    ): Intent

    /**
     * Receives -1 as the id when the id parameter is missing or not numeric, and an empty title
     * when the title is missing.
     */
    protected abstract fun openChecklistItem(id: Int, text: String)

    /**
     * Called only for ACTION_SEND intents that declare a MIME type.
     */
    protected abstract fun openSharedFile(intent: Intent)

    protected abstract fun getDefaultHomeFragmentName(): String

    /**
     * Invite links are checked before sign-in state, so the token is stored even for a signed-out
     * user. Signed-in users without an invite link go through the AppsFlyer path.
     */
    protected fun handleLaunchUri(){
        val uri = intent.data
        if (uri == null) {
            Analytics.logScreen("DebugNotificationNullDeeplink")
            return
        }
        if (hasInviteToken(uri)) {
            handleInviteToken(uri)
        } else if (!configuration.hasAccessToken()) {
            launchWithDeepLinkExtras(uri)
        } else {
            handleAppsFlyerLink(uri)
        }
    }

    /**
     * Only OneLink URLs qualify. A plain link with an inviteToken parameter is routed like any
     * other link.
     */
    private fun hasInviteToken(uri: Uri): Boolean {
        if (LinkRouter.isOneLinkUrl(uri)) {
            val token = uri.getQueryParameter("inviteToken")
            return token != null && !token.isEmpty()
        }
        return false
    }

    private fun handleInviteToken(uri: Uri) {
        val token = uri.getQueryParameter("inviteToken")
        if (token != null && !token.isEmpty()) {
            saveEnterpriseToken(token)
        }
    }

    /**
     * The token is saved before branching so that openTimelineWithInvite can read it back from
     * configuration. A signed-out user gets the app restarted instead. The coroutine runs in
     * lifecycleScope and is cancelled if the activity is destroyed.
     */
    private fun saveEnterpriseToken(token: String) {
        configuration.setEnterpriseInviteToken(token)
        if (configuration.isSignedIn) {
            // If user is signed in, navigate to either email verification or timeline with invite
            lifecycleScope.launch {
                try {
                    val status = fetchEmailVerificationStatus()
                    // Status 2 requires email verification first
                    if (status == 2) {
                        showEmailVerificationFragment(5)
                    } else {
                        openTimelineWithInvite()
                    }
                } catch (e: Exception) {
                    // Rethrowing keeps coroutine cancellation working, instead of reporting it as
                    // a failure and opening the timeline.
                    if (e is CancellationException) throw e
                    Timber.e(e)
                    ExceptionReporter.report(e)
                    // On error, proceed to timeline with invite
                    openTimelineWithInvite()
                }
            }
        } else {
            openHomeScreen()
        }
    }

    /**
     * Launched through activityLauncher, so an OK result from the verification screen re-enters
     * the routing through the result callback.
     */
    private fun showEmailVerificationFragment(source1: Int) {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            this,
            EMAIL_VERIFICATION_FRAGMENT,
            EmailIdentityVerificationFragment.createArguments(true, source1)
        )
        activityLauncher.launch(intent)
    }

    /**
     * With an empty stored token nothing starts and the activity stays as it is. The task flags
     * replace the whole task with the timeline.
     */
    private fun openTimelineWithInvite() {
        val inviteToken = configuration.enterpriseInviteToken
        if (inviteToken.isNotEmpty()) {
            val intent = createTimelineIntent()
            intent.putExtra(
                EXTRA_PARAM,
                BaseTimelineFragment.createInviteBundle(configuration.enterpriseInviteToken, EXTRA_SOURCE_NO_SOURCE)
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * Starts the application's restart intent and closes this activity, so the stored invite token
     * is picked up later.
     */
    private fun openHomeScreen() {
        val intent = BaseApplication.getInstance().createRestartIntent()
        startActivity(intent)
        finish()
    }

    /**
     * An unsuccessful HTTP response gives -1, which callers treat as "no verification needed". A
     * missing body, an empty list or a null value throws instead, and both callers catch that and
     * continue down the same path.
     */
    private suspend fun fetchEmailVerificationStatus(): Int {
        val response = restService.getLatestValueCoroutine("313")
        if (!response.isSuccessful) {
            return -1
        }
        val responseData = response.body()?.get(0)
        val dataPoint = responseData?.data?.get(0)
        return dataPoint?.intValue!!
    }

    /**
     * The original intent and the code are attached only when the c parameter is non-empty.
     * Otherwise a plain login screen opens. Either way this activity finishes.
     */
    private fun launchWithDeepLinkExtras(uri: Uri) {
        val intent = createLoginIntent()
        val authCode = uri.getQueryParameter("c")
        if (authCode != null && !authCode.isEmpty()) {
            intent.putExtra("deep_link_intent", getIntent())
            intent.putExtra("deep_link_auth_code", authCode)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Tracking is updated first. OneLink URLs are then handed to the AppsFlyer SDK with this
     * activity, and all other links take the status check.
     */
    private fun handleAppsFlyerLink(uri: Uri) {
        BaseApplication.getInstance().updateAppsFlyerTracking()
        if (LinkRouter.isOneLinkUrl(uri)) {
            AppsFlyerLib.getInstance().performOnDeepLinking(intent, this)
        } else {
            handleNonAppsFlyerLink()
        }
    }

    /**
     * The progress dialog covers the network call and is dismissed on both the success path and
     * the error path before routing continues.
     */
    private fun handleNonAppsFlyerLink() {
        val progressFragment = ProgressDialogFragment.newInstance()
        progressFragment.show(supportFragmentManager, PROGRESS_FRAGMENT)
        lifecycleScope.launch {
            try {
                val status = fetchEmailVerificationStatus()
                progressFragment.dismiss()
                // Status 2 requires email verification first
                if (status == 2) {
                    showEmailVerificationFragment(3)
                } else {
                    handleDeepLinkIntent(intent)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Timber.e(e)
                ExceptionReporter.report(e)
                progressFragment.dismiss()
                handleDeepLinkIntent(intent)
            }
        }
    }

    /**
     * The fallback checks this activity's own intent data, not the argument's. When handleUri
     * returns false, the timeline replaces the task. For example, an "update" link sets
     * fragmentShown, so finish() is skipped until its callback runs.
     */
    protected open fun handleDeepLinkIntent(deepLinkIntent: Intent) {
        if (Intent.ACTION_SEND == deepLinkIntent.action && deepLinkIntent.type != null) {
            openSharedFile(deepLinkIntent)
        } else if (getIntent().data != null) {
            if (!handleUri(deepLinkIntent.data)) {
                val timelineIntent = createTimelineIntent()
                timelineIntent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(timelineIntent)
            }
            if (!fragmentShown) {
                finish()
            }
        }
    }

    /**
     * When this activity is the task root (opened from outside the app), the whole array starts,
     * so Back lands on the first intent. Otherwise only the runnable runs, on top of the existing
     * stack.
     */
    protected fun startIntentsOrRun(intents: Array<Intent>?, directlyRunnable: Runnable) {
        if (isTaskRoot) {
            startActivities(intents)
        } else {
            directlyRunnable.run()
        }
    }

    /**
     * The gear update runs before the host check, so it is sent even for links with no host. For
     * example, ?pid=7 with no value calls gearUpdate("7", null, "1").
     */
    protected open fun handleUri(uri: Uri?): Boolean {
        pendingIntent = null

        if (uri == null) {
            return false
        }

        val gearPid = uri.getQueryParameter(PID_PROP)
        if (gearPid != null && !gearPid.isEmpty()) {
            val secondPid = uri.getQueryParameter(PID2_PROP)
            val gearValue = uri.getQueryParameter(VALUE_PROP) ?: DEFAULT_GEAR_VALUE
            sendGearUpdate(gearPid, secondPid, gearValue)
        }

        // An empty or missing host returns false, and the caller falls back to the timeline.
        val host = uri.host
        if (host == null || host.isEmpty()) {
            return false
        }

        // Logged before the host is matched, so links with unknown hosts are tracked too.
        trackDeepLinkEvent(host, uri)

        when (host) {
            "checklist" -> {
                val id = uri.getQueryParameter(ID_PROP)
                val title = uri.getQueryParameter(TITLE_PROP) ?: ""
                // For example, ?id=abc gives -1, and a link without a title passes an empty
                // string.
                openChecklistItem(id?.toIntOrNull() ?: -1, title)
                return true
            }

            "timeline-rate-app" -> {
                AppUtils.openPlayStore(this, packageName)
                return true
            }

            "rate-app" -> {
                AppUtils.openPlayStore(this, packageName)
                return true
            }

            "preg-app" -> {
                AppUtils.openAppOrStore(this, "com.britezo.pregnancy")
                return true
            }

            "parenting-app" -> {
                AppUtils.openAppOrStore(this, "com.britezo.parenting")
                return true
            }

            "fert-app" -> {
                AppUtils.openAppOrStore(this, "com.britezo.fertility")
                return true
            }

            "call" -> {
                val phoneNumber = uri.getQueryParameter("number")
                // A missing number still returns true, so no timeline fallback is opened.
                if (phoneNumber == null || phoneNumber.isEmpty()) {
                    return true
                }
                return launchCallIntent(phoneNumber)
            }

            "custom-tab" -> {
                // When no URL can be extracted, this returns false and the caller shows the
                // timeline instead.
                val customTabUrl = LinkRouter.extractUrl(uri)
                if (customTabUrl != null && !customTabUrl.isEmpty()) {
                    // Start the timeline first when the link was opened from outside the app
                    if (isTaskRoot) {
                        startActivity(createTimelineIntent())
                    }
                    BrowserFallback.openInBrowser(this, customTabUrl)
                    return true
                } else {
                    return false
                }
            }

            "webview" -> {
                val url = LinkRouter.extractUrl(uri)
                if (url == null || url.isEmpty()) {
                    return false
                }
                // Internal URLs open in the in-app web view above the timeline. External URLs open
                // through ACTION_VIEW, with the timeline started first only when this activity is
                // the task root.
                if (!LinkRouter.isExternalUrl(url)) {
                    val intents = arrayOf(
                        createTimelineIntent(),
                        WebViewFragment.createIntent(this, url)
                    )
                    // With an existing back stack, only the web view is started.
                    startIntentsOrRun(intents) {
                        startActivity(
                            WebViewFragment.createIntent(this, url)
                        )
                    }
                    return true
                }

                if (isTaskRoot) {
                    startActivity(createTimelineIntent())
                }

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }

            "delete", "update" -> {
                // The parameter is Base64-decoded to a UTF-8 string and parsed by SourceUpdate. An
                // unsafe update, or a missing data64 parameter, still returns true, so no fallback
                // screen opens.
                val data64 = uri.getQueryParameter("data64")

                if (data64 != null && !data64.isEmpty()) {
                    val decodedUri64 = decodeBase64(data64)
                    val update = SourceUpdate(decodedUri64)

                    if (!(update.isSafe)) {
                        Analytics.logScreen("AttemptedToUpdateEmailViaDeepLink")
                        return true
                    }

                    // get redirect
                    val redirect = uri.getQueryParameter("redirect")

                    run {
                        // The redirect is also Base64. An empty string means there is no redirect.
                        val finalRedirect = if (redirect != null && !redirect.isEmpty()) decodeBase64(redirect) else ""

                        val progressDialog = ProgressDialogFragment.newInstance()

                        // On success the dialog is dismissed, any redirect is routed again through
                        // handleUri, and the activity finishes only when there was no redirect. On
                        // failure a Snackbar shows the error, then the same dismiss-and-redirect
                        // runs without finishing.
                        val call = (object :
                            CallbackAdapter<PropertiesStatus>() {
                            override fun onResponseSucceeded(response: PropertiesStatus) {
                                dismissAndRedirect()
                                // With no redirect there is nothing to show, so the empty screen
                                // closes.
                                if (finalRedirect.isEmpty()) {
                                    finish()
                                }
                            }

                            private fun dismissAndRedirect() {
                                progressDialog.dismiss()
                                if (finalRedirect.isNotEmpty()) {
                                    // The result of this recursive call is ignored, so an
                                    // unrecognised redirect opens nothing.
                                    handleUri(Uri.parse(finalRedirect))
                                }
                            }

                            // Cancellation leaves the progress dialog as it is.
                            override fun onRequestCanceled() {}

                            override fun onResponseFailed(restError: RestError) {
                                Snackbar
                                    .make(
                                        requireViewById<android.view.View>(android.R.id.content),
                                        restError.getDisplayMessage(this@BaseIntentFilterActivity),
                                        -1,
                                    )
                                    .show()
                                dismissAndRedirect()
                            }
                        })

                        // The host picks the call: "update" uses updateData, anything else
                        // reaching here uses deleteData. The returned call is handed to
                        // addPendingCall.
                        addPendingCall(
                            if (host == "update") {
                                BaseApplication.getInstance().restService.updateData(update, call)
                            } else {
                                BaseApplication.getInstance().restService.deleteData(update, call)
                            }
                        )

                        // Set before the dialog is shown, so handleDeepLinkIntent does not finish
                        // the activity while the request is in flight.
                        fragmentShown = true
                        progressDialog.show(supportFragmentManager, PROGRESS_FRAGMENT)
                    }
                    return true
                }
                return true
            }

            "messaging" -> {
                // Without a health product version, the caller falls back to the timeline.
                if (!configuration.hasHealthProductVersion()) {
                    return false
                }
                // The last path segment picks the screen: compose-new-message, message or inbox.
                // Any other segment returns false.
                val path = uri.lastPathSegment ?: return false
                var composeIntent: Intent?

                when (path) {
                    "compose-new-message" -> {
                        run {
                            var messageText: String? = null
                            var source: String? = null
                            var senderCategory: String? = null
                            // Both message and telephonic fill messageText. Unknown parameters are
                            // ignored.
                            for (prop in uri.queryParameterNames) {
                                when (prop) {
                                    "message" -> messageText = uri.getQueryParameter(prop)
                                    "telephonic" -> messageText = uri.getQueryParameter(prop)
                                    "source" -> source = uri.getQueryParameter(prop)
                                    "sender_category" -> senderCategory =
                                        uri.getQueryParameter(prop)
                                }
                            }
                            composeIntent = createComposeIntent(
                                messageText,
                                source,
                                senderCategory
                            )
                        }
                    }

                    "message" -> {
                        run { composeIntent = createMessageIntent(uri.getQueryParameter("conv_id")) }
                    }

                    "inbox" -> {
                        run { composeIntent = createInboxIntent(null) }
                    }

                    else -> composeIntent = null
                }
                // With the coaching status state set, the messaging screen starts alone. Otherwise
                // it is stacked over the timeline through startIntentsOrRun.
                if (composeIntent != null) {
                    val messagingIntent: Intent = composeIntent
                    if (configuration.isCoachingStatusState) {
                        startActivity(messagingIntent)
                    } else {
                        val intents = arrayOf(
                            createTimelineIntent(),
                            messagingIntent
                        )
                        startIntentsOrRun(
                            intents
                        ) { startActivity(messagingIntent) }
                    }
                    return true
                }
                return false
            }

            "native-health" -> {
                // coaching-messages is rewritten to the base URL plus messaging/inbox and routed
                // again. This returns true whatever the inner call returns.
                val path = uri.lastPathSegment ?: return false
                when (path) {
                    "coaching-messages" -> {
                        val inboxUri =
                            Uri.parse(getString(R.string.baseUrl) + "messaging/inbox")
                        val composeUri = inboxUri.buildUpon().build()
                        handleUri(composeUri)
                        return true
                    }
                    else -> return false
                }
            }
        }
        return false
    }

    private fun launchCallIntent(phoneNumber: String): Boolean {
        // Only leading and trailing characters at or below a space are removed. For example, " 555
        // 123 " becomes "tel:555 123". ACTION_DIAL opens the dialer prefilled rather than placing
        // the call.
        val number = "tel:" + phoneNumber.trim { it <= ' ' }
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(number)
        startActivity(intent)
        return true
    }

    /**
     * Uses Base64.DEFAULT. Malformed input makes Base64.decode throw IllegalArgumentException.
     */
    private fun decodeBase64(encodedString: String): String {
        val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
        return String(decodedBytes, Charsets.UTF_8)
    }

    /**
     * Sent through the application's rest service, with the default value already applied by the
     * caller.
     */
    private fun sendGearUpdate(pid: String, pid2: String?, value: String) {
        BaseApplication.getInstance().restService.gearUpdate(pid, pid2, value)
    }

    /**
     * Nothing is logged when the activity was relaunched from recents. Push launches log the
     * campaign extras, which may be null. Deep-link launches replace any null value with an empty
     * string.
     */
    private fun trackDeepLinkEvent(host: String, uri: Uri) {
        if (!wasBroughtToFront()) {
            if (intent.getBooleanExtra(INTENT_PROP_GCM_NOTIFICATION, false)) {
                // Launched from a push notification
                Analytics.logEventWithParams("AppLaunchedFromPushNotification", mutableMapOf(
                        "host" to host,
                        "campaignID" to intent.getStringExtra("campaignID"),
                        "campaignName" to intent.getStringExtra("campaignName"),
                        "body" to intent.getStringExtra("body"),
                        "origin" to intent.getStringExtra("origin")
                    ))
            } else {
                val eventParams = mutableMapOf<String, String?>("host" to host)
                if ("checklist".contains(host, ignoreCase = true) && uri.getQueryParameter(ID_PROP) != null) {
                    // Add ID if we have it.
                    eventParams["id"] = uri.getQueryParameter(ID_PROP)
                }
                Analytics.logEventWithParams("AppLaunchedFromDeepLink", eventParams.mapValues { it.value.orEmpty() })
            }
        }
    }

    /**
     * True when FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is set, as it is when the task is reopened
     * from recents.
     */
    private fun wasBroughtToFront(): Boolean {
        return (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
    }

    /**
     * Lets subclasses change whether handleDeepLinkIntent should keep the activity open.
     */
    protected fun setFragmentShown(fragmentShown: Boolean) {
        this.fragmentShown = fragmentShown
    }

    /**
     * Replaces whatever is in fragmentContainer. The commit is asynchronous, but the flag is set
     * at once.
     */
    protected fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, tag)
            .commit()
        fragmentShown = true
    }

    override fun onBackPressed() {
        // Without a declared parent, the timeline is used as the up target.
        val upIntent: Intent = supportParentActivityIntent ?: createTimelineIntent()
        // When this is the task root, pressing Back rebuilds the parent task instead of leaving
        // the app.
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot) {
            // If there is no parent activity in back stack - recreate the parent task
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            TaskStackBuilder.create(this)
                .addNextIntent(upIntent)
                .startActivities()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent gives onResume a new object to compare, so the new link gets
        // routed.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Routing happens only when the intent is a different object from the last one handled.
        if (intent !== handledIntent) {
            handledIntent = intent
            handleLaunchUri()
        }
    }

    companion object {
        private const val EXTRA_SOURCE_NO_SOURCE = -1
        private const val EXTRA_PARAM = "extraParam"
        /**
         * Extra key whose true value marks a launch from a push notification for
         * trackDeepLinkEvent.
         */
        private const val INTENT_PROP_GCM_NOTIFICATION = "com.britezo.ovia.is_gcm_notification_intent"
        private const val PID_PROP = "pid"
        private const val PID2_PROP = "pid2"
        private const val VALUE_PROP = "value"
        /**
         * Gear value sent when a link has a pid but no value parameter.
         */
        private const val DEFAULT_GEAR_VALUE = "1"
        private const val PROGRESS_FRAGMENT = "progress_fragment"
        private const val EMAIL_VERIFICATION_FRAGMENT = "EmailIdentityVerificationFragment"
        private const val ID_PROP = "id"
        private const val TITLE_PROP = "title"
    }
}
