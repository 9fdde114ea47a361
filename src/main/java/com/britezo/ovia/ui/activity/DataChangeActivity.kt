/*
 * Hosts one fragment at a time in a single container, swapping it through fragment transactions
 * and routing back presses, new intents and local broadcasts to it. Subclasses supply the layout,
 * the first fragment and its tag, which tags count as roots, and hooks run when a fragment is
 * shown or settings change. showFragment and replaceFragment both go through showFragmentInternal,
 * which does nothing once the fragment manager's state is saved. A date broadcast that arrives
 * while state is saved is held as a pending task and run from onResume. Creation also registers
 * two local receivers, may request Firebase ids and may schedule a locale update.
 */
package com.britezo.ovia.ui.activity

import analytics.Analytics
import app.main.BaseApplication
import app.messaging.MessagingService
import com.britezo.pregnancy.R
import app.util.toCalendar
import app.webview.WebViewFragment
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import com.britezo.ovia.network.getHealthAssessmentUrl
import com.britezo.ovia.services.locale.UpdateLocaleWorker
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.logpage.LogPageDateListener
import timber.log.Timber
import java.time.LocalDateTime
import java.util.Calendar
import javax.inject.Inject

/**
 * Base for activities that show one fragment at a time in R.id.main_container and pass
 * data-change broadcasts on to the fragment on screen.
 */
abstract class DataChangeActivity : BaseOviaActivity() {

    /**
     * In this class it is read only when a fresh push token is handed to
     * MessagingService.onNewToken.
     */
    @Inject
    lateinit var helpshiftWrapper: HelpshiftWrapper

    /** Delivers a changed date to the current fragment; kept until the activity can run it. */
    private var pendingChangesDateTask: Runnable? = null

    /**
     * Ignores the intent's contents; every settings broadcast simply calls the subclass hook
     * onDataChanged.
     */
    private val settingsUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }
    }

    /**
     * A broadcast without the extra yields -1, which dispatchChangesDate treats as the current
     * time.
     */
    private val dataPlanChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            postChangesDate(intent.getLongExtra("arg_changes_date_millis", -1))
        }
    }

    protected abstract val layoutResId: Int
    protected abstract val initialFragmentTag: String
    /**
     * Empty when the container holds no fragment or that fragment has no tag; popOrFinish finishes
     * the activity in that case.
     */
    protected val currentTag: String
        get() = getCurrentFragment()?.tag ?: ""

    /** Whether the state is saved, after which fragment transactions are not allowed. */
    protected val isStateSaved: Boolean
        get() = supportFragmentManager.isStateSaved

    protected abstract fun createInitialFragment(): Fragment
    protected abstract fun onFragmentShown(tag: String)
    protected abstract fun onDataChanged()
    /**
     * Root fragments are removed, not detached, when replaced, and are always added anew rather
     * than reattached by tag.
     */
    protected abstract fun isRootTag(tag: String): Boolean

    /**
     * Uses the typed getParcelableExtra on API 33 and later and the older form before. A tag in
     * the intent forces a new fragment for that tag; without one the initial fragment is shown as
     * a root.
     */
    protected open fun handleIntentExtras() {
        val tag = intent.getStringExtra("extraTag")
        val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("extraParam", Bundle::class.java)
        } else {
            intent.getParcelableExtra<android.os.Bundle>("extraParam")
        }
        if (tag != null) {
            replaceFragment(createFragmentForTag(tag, args), tag)
        } else {
            showRootFragment(createInitialFragment(), initialFragmentTag)
        }
    }

    protected abstract fun createFragmentForTag(tag: String, args: Bundle?): Fragment

    /**
     * Passes no back stack, so the top back-stack entry is popped first and onFragmentShown runs.
     */
    open fun showRootFragment(fragment: Fragment, tag: String) {
        showFragment(fragment, tag, false)
    }

    fun showFragment(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean,
        enterAnim: Int = 0,
        exitAnim: Int = 0
    ) {
        // Asking for the fragment already on screen starts no transaction and leaves the title
        // alone.
        if (tag == currentTag) {
            return
        }
        title = ""
        showFragmentInternal(tag, fragment, addToBackStack, enterAnim, exitAnim)
    }

    /**
     * Unlike showFragment there is no same-tag check and forceNew is set, so a fragment already
     * under this tag is replaced by the given instance instead of reattached.
     */
    open fun replaceFragment(fragment: Fragment, tag: String) {
        title = ""
        showFragmentInternal(tag, fragment, false, 0, 0, true)
    }

    private fun showFragmentInternal(
        tag: String,
        fragment: Fragment,
        addToBackStack: Boolean,
        enterAnim: Int,
        exitAnim: Int,
        forceNew: Boolean = false
    ) {
        // A commit after onSaveInstanceState would throw IllegalStateException, so the request is
        // dropped here and is not retried later.
        if (isStateSaved) {
            return
        }
        // Fragments of the base Ovia type decide whether the screen orientation is locked.
        if (fragment is BaseOviaFragment) {
            fragment.applyFragmentOrientation()
        }
        // popBackStackImmediate pops only the top entry, so navigation without the back stack
        // first unwinds the most recent pushed screen.
        if (!addToBackStack) {
            popBackStackImmediately()
        }
        val fragmentManager = supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        // If either animation is set, the same pair is used for pop animations too; otherwise
        // fades are used both ways.
        if (enterAnim != 0 || exitAnim != 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        } else {
            transaction.setCustomAnimations(
                R.anim.fragment_fadein,
                R.anim.fragment_fadeout,
                R.anim.fragment_fadein,
                R.anim.fragment_fadeout
            )
        }
        val currentFragment = getCurrentFragment()
        // Untagged or non-root outgoing fragments are detached and stay in the manager for later
        // reattachment by tag; root ones are removed entirely.
        if (currentFragment != null) {
            when (currentFragment.tag) {
                null -> transaction.detach(currentFragment)
                else -> if (isRootTag(currentFragment.tag!!)) {
                    transaction.remove(currentFragment)
                } else {
                    transaction.detach(currentFragment)
                }
            }
        }
        var showing: Fragment? = fragmentManager.findFragmentByTag(tag)
        // An existing fragment is reused only for a non-root tag without forceNew; in that case
        // the fragment passed in is never added.
        if (isRootTag(tag) || forceNew) {
            showing = null
        }
        if (showing == null) {
            transaction.add(R.id.main_container, fragment, tag)
        } else {
            transaction.attach(showing)
        }
        // Entries are unnamed, so they can only be popped one at a time.
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        // The initial fragment is committed synchronously so currentTag reflects it at once; every
        // other commit runs asynchronously.
        if (tag == initialFragmentTag) {
            transaction.commitNow()
        } else {
            transaction.commit()
        }
        // Called right after an asynchronous commit, so the new fragment may not yet be attached
        // when the hook runs.
        if (!addToBackStack) {
            onFragmentShown(tag)
        }
    }

    /**
     * When isAnalyticsEnabled is true the activity is locked to portrait; otherwise orientation
     * follows the sensor.
     */
    private fun BaseOviaFragment.applyFragmentOrientation() {
        requestedOrientation = if (isAnalyticsEnabled) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    /**
     * Returns true only when the fragment on screen implements LogPageDateListener.
     */
    protected open fun notifyLogPageDataChanged(changesDate: Calendar): Boolean {
        // The date goes to the listener through onDateSelected2; subclasses may override to route
        // it elsewhere.
        if (getCurrentFragment() is LogPageDateListener) {
            val fragment = getCurrentFragment()
            (fragment as LogPageDateListener).onDateSelected2(changesDate)
            return true
        }
        return false
    }
    /**
     * Opens the health assessment URL in a web view as a root fragment tagged web_health, after
     * logging the screen.
     */
    protected fun showLegacyHealthAssessment() {
        Analytics.logScreen("LegacyHealthAssessmentWelcomeShown")
        val url = getHealthAssessmentUrl()
        val fragment = WebViewFragment.newFragment(
            url,
            getString(R.string.tool_log_title)
        )
        showRootFragment(fragment, "web_health")
    }
    /**
     * Does nothing when the fragment on screen does not implement ScrollToTopView.
     */
    protected fun scrollCurrentToTop() {
        if (getCurrentFragment() is ScrollToTopView) {
            val fragment = getCurrentFragment()
            (fragment as ScrollToTopView).scrollToTop()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        // Both receivers use in-process local broadcasts and are unregistered again in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(settingsUpdatedReceiver, IntentFilter("com.britezo.ovia.settings_updated"))
        LocalBroadcastManager.getInstance(this).registerReceiver(
            dataPlanChangedReceiver,
            IntentFilter("action_dlp_data_changed")
        )
        requestFirebaseTokens()
        updateLocaleIfNeeded()
        // The always-enabled callback tied to this lifecycle sends every back press through
        // popOrFinish instead of the default finish.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    popOrFinish()
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsUpdatedReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataPlanChangedReceiver)
        // Clears any change listener on the app preferences when the activity is destroyed.
        BaseApplication.getInstance().preferences.setChangeListener(null)
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes handleIntentExtras read the new extras instead of the
        // launch intent's.
        setIntent(intent)
        handleIntentExtras()
    }

    override fun onResume() {
        super.onResume()
        // A task is left here only when postChangesDate found state saved; only the latest date
        // survives, since each broadcast overwrites the previous task.
        if (pendingChangesDateTask != null) {
            pendingChangesDateTask!!.run()
        }
    }

    protected fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.main_container)
    }

    /**
     * Checks run in order: saved state ignores back; a tagged fragment that requires a refresh
     * blocks it; the initial or untagged screen finishes; a back stack is popped; anything else
     * returns to the initial fragment. So a non-root screen shown without the back stack goes back
     * to the initial fragment first, and the next back press finishes.
     */
    private fun popOrFinish() {
        if (isStateSaved) {
            return
        }
        if (currentTag.isNotEmpty()) {
            val current = supportFragmentManager.findFragmentByTag(currentTag)
            if (current is BaseOviaFragment && current.isRefreshRequired()) {
                return
            }
        }
        when {
            currentTag.isEmpty() || currentTag == initialFragmentTag -> finish()
            supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
            else -> showFragment(createInitialFragment(), initialFragmentTag, false)
        }
    }

    /**
     * Skipped after state is saved because popBackStackImmediate would throw then.
     */
    private fun popBackStackImmediately() {
        if (isStateSaved) {
            return
        }
        supportFragmentManager.popBackStackImmediate()
    }

    /**
     * The task is stored before running so a saved state leaves it for onResume; when run now,
     * dispatchChangesDate clears it again.
     */
    private fun postChangesDate(changesDateMillis: Long) {
        pendingChangesDateTask = Runnable { dispatchChangesDate(changesDateMillis) }
        if (!isStateSaved) {
            pendingChangesDateTask?.run()
        }
    }
    private fun dispatchChangesDate(changesDateMillis: Long) {
        val date = Calendar.getInstance()
        // -1 marks a missing date, so the Calendar keeps the current time; any other value such as
        // 1700000000000 sets that instant.
        if (changesDateMillis != -1L) {
            date.timeInMillis = changesDateMillis
        }
        notifyLogPageDataChanged(date)
        pendingChangesDateTask = null
    }

    /**
     * Nothing is requested unless preferences say a push token should be sent; the token and
     * install id then arrive through two independent callbacks.
     */
    private fun requestFirebaseTokens() {
        Timber.tag("OVIA_FIREBASE").d("Checking if we should request FCM token")
        if (BaseApplication.getInstance().preferences.shouldSendPushToken()) {
            Timber.tag("OVIA_FIREBASE").d("Requesting Firebase token")
            FirebaseMessaging.getInstance().token.addOnCompleteListener(this::onFirebaseTokenComplete)
            Timber.tag("OVIA_FIREBASE").d("Requesting Firebase Install id")
            FirebaseInstallations.getInstance().id.addOnCompleteListener {
                this.onInstallIdComplete(
                    it
                )
            }
        }
    }

    /**
     * On failure only a log line is written, and the token is not requested again from here.
     */
    private fun onFirebaseTokenComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            Timber.tag("OVIA_FIREBASE")
                .d(
                    "Failed to get Firebase Messaging token \nException: " + task.exception?.message
                )
            return
        }
        val token = task.result
        // A new MessagingService instance is created just to pass the token and the Helpshift
        // wrapper on.
        MessagingService().onNewToken(token, helpshiftWrapper)
    }

    private fun onInstallIdComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            Timber.d("Failed to get Firebase Instance ID")
            return
        }
        val installId = task.result
        Timber.tag("OVIA_FIREBASE").d("New install id received: $installId")
        // The received install id is stored in the app preferences.
        BaseApplication.getInstance().preferences.firebaseInstallId = installId
    }

    private fun updateLocaleIfNeeded() {
        val preferences = BaseApplication.getInstance().preferences
        val selectedLocale = preferences.preferredLocale
        // Only an empty preferred locale schedules the worker; any chosen locale leaves it
        // unscheduled.
        val nullLocalePreference = selectedLocale.isEmpty()
        if (nullLocalePreference) {
            UpdateLocaleWorker.enqueue(applicationContext)
        }
    }

    companion object {
        /**
         * Sends a local broadcast that entry data changed for the given date.
         * @param context The Context used to send the broadcast.
         * @param changesDate The date whose data changed.
         * @param entryType The data entry type that changed.
         * @param doCalendarNotify Whether the calendar should be refreshed.
         */
        fun broadcastEntryChanged(
            context: Context,
            changesDate: LocalDateTime,
            entryType: Int,
            doCalendarNotify: Boolean
        ) {
            // This class registers no receiver for this action; the date travels as a Calendar
            // extra along with the entry type and calendar-refresh flag.
            val intent = Intent("action_entry_data_changed")
            intent.putExtra("arg_changes_date", changesDate.toCalendar())
            intent.putExtra("arg_data_entry_type", entryType)
            intent.putExtra("arg_refresh_calendar", doCalendarNotify)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
