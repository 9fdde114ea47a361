/*
 * Hosts one fragment container and decides which screen fills it, based on intent extras, back
 * presses and subclass hooks for the home screen, tag lookup and root tags. Every navigation goes
 * through commitFragment. It checks the pause state, sets orientation, may clear the back stack,
 * picks animations, handles the outgoing fragment, and then adds or reuses the incoming one. Two
 * local broadcast receivers, registered in onCreate and unregistered in onDestroy, trigger
 * settings refreshes and dated data-change notices. A data change that arrives while paused is
 * held until onResume. onCreate also starts push-token, advertising-id and locale work.
 */
package com.britezo.ovia.ui.activity

import analytics.Analytics
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ServiceLocator
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import com.britezo.ovia.data.network.update.SimpleDelete
import com.britezo.ovia.network.OviaNetworkUtils
import com.britezo.ovia.services.locale.UpdateLocaleWorker
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.ui.logpage.LogPageDataChangeListener
import java.io.IOException
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import push.PushTokenSender
import timber.log.Timber
import util.DateTimeUtils
import web.WebViewFragment

abstract class MainActivity : BaseActivity() {

    /**
     * Read only inside the FCM token completion callback, so it must be injected before that
     * callback fires, or lateinit access throws.
     */
    @Inject
    lateinit var helpshiftWrapper: HelpshiftWrapper

    /**
     * Holds at most one deferred data-change notice. A newer broadcast overwrites an older one, so
     * only the latest date is delivered.
     */
    private var pendingChangesRunnable: Runnable? = null

    /**
     * Back handling runs in order: ignore while paused, let the visible BaseFragment consume the
     * press, then apply root logic.
     */
    private fun handleBackPress() {
        if (isActivityPaused()) return
        if (currentFragmentTag.isNotEmpty()) {
            val fragment = supportFragmentManager.findFragmentByTag(currentFragmentTag)
            if (fragment is BaseFragment && fragment.handleBackPressed()) {
                return
            }
        }

        // Default Root Back Logic
        if (currentFragmentTag.isEmpty() || currentFragmentTag == homeTag) {
            // An empty tag means the container holds no fragment or an untagged one, and both are
            // treated like home.
            finish()
        } else {
            val fm = supportFragmentManager
            // With no back stack entries, navigating home without back stack clears history and
            // reports home through onFragmentTagSelected.
            if (fm.backStackEntryCount > 0) {
                fm.k1()
            } else {
                // Fallback to Home
                navigateToFragment(createHomeFragment(), homeTag, false)
            }
        }
    }

    protected abstract fun getLayoutResId(): Int

    protected abstract fun createHomeFragment(): Fragment

    protected abstract val homeTag: String

    /**
     * Returns true only when the visible fragment implements LogPageDataChangeListener.
     * scheduleChangesDate ignores the result.
     */
    protected open fun notifyFragmentDataChanged(changesDate: Calendar): Boolean {
        if (currentFragment is LogPageDataChangeListener) {
            (currentFragment as LogPageDataChangeListener).onDataChanged(changesDate)
            return true
        }
        return false
    }

    protected abstract fun refreshData()

    protected abstract fun onFragmentTagSelected(tag: String)

    /**
     * The SDK 33+ branch uses the typed getParcelableExtra overload. A tag present forces a fresh
     * screen through showFragmentForTag; no tag shows the home fragment as root.
     */
    protected open fun handleIntentExtras() {
        val tag = intent.getStringExtra("extraTag")
        val params = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(
                "extraParam",
                Bundle::class.java
            )
        } else {
            intent.getParcelableExtra<Bundle>("extraParam")
        }
        if (tag != null) {
            showFragmentForTag(createFragmentForTag(tag, params), tag)
        } else {
            showRootFragment(createHomeFragment(), homeTag)
        }
    }

    protected abstract fun isRootTag(tag: String?): Boolean

    /**
     * Reads no extras. Any broadcast with the settings action just calls the subclass refreshData.
     */
    private val settingsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshData()
        }
    }
    private val dlpDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields -1, which scheduleChangesDate treats as the current time.
            val changesDates: Long =
                intent.getLongExtra("arg_changes_date_millis", -1)
            scheduleChangesDate(changesDates)
        }
    }

    protected abstract fun createFragmentForTag(tag: String, param: Bundle?): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first so the ovia_fragment container exists before any
        // navigation.
        setContentView(getLayoutResId())
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(settingsReceiver, IntentFilter("com.britezo.ovia.settings_updated"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(dlpDataReceiver, IntentFilter("action_dlp_data_changed"))
        requestFirebaseTokens()
        sendAdvertisingId()
        updateLocaleIfNeeded()

        // Bound to this activity's lifecycle and enabled from the start, so every back press goes
        // to handleBackPress.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            }
        )

    }

    fun navigateToFragment(fragment: Fragment, tag: String, addToBackStack: Boolean, enterAnim: Int = 0, exitAnim: Int = 0) {
        // Repeating a request for the visible tag is a no-op, including the title reset.
        if (tag == currentFragmentTag) return
        title = ""
        commitFragment(tag, fragment, addToBackStack, enterAnim, exitAnim)
    }

    protected fun commitFragment(tag: String, fragment: Fragment, addToBackStack: Boolean, enterAnim: Int, exitAnim: Int, replaceRoot: Boolean = false) {
        // While paused, the request is dropped rather than queued, and onFragmentTagSelected is
        // not called.
        if (isActivityPaused()) return

        if (fragment is BaseFragment) {
            applyFragmentOrientation(fragment)
        }

        // Navigating without back stack discards history first. clearBackStack has its own pause
        // guard.
        if (!addToBackStack) {
            clearBackStack()
        }

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()

        // Only when both are 0 are the default animations used. For example, enterAnim set and
        // exitAnim 0 takes the else branch and passes 0 as exit and pop-exit.
        if (enterAnim == 0 && exitAnim == 0) {
            transaction.setCustomAnimations(
                com.britezo.ovia.R.anim.fragment_enter,
                com.britezo.ovia.R.anim.fragment_exit,
                com.britezo.ovia.R.anim.fragment_enter,
                com.britezo.ovia.R.anim.fragment_exit
            )
        } else {
            transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        }
        
        // Read before the transaction commits, so this is the outgoing fragment. The local name
        // shadows the property.
        val currentFragment = currentFragment
        if (currentFragment != null) {
            val currentTag = currentFragment.tag
            if (currentTag != null) {
                 // Root and non-root fragments are handled by different transaction calls. An
                 // untagged fragment takes the non-root path.
                 if (isRootTag(currentTag)) {
                     transaction.p(currentFragment)
                 } else {
                     transaction.m(currentFragment)
                 }
            } else {
                 transaction.m(currentFragment)
            }
        }

        // An existing fragment with this tag is reused instead of the passed instance, unless the
        // tag is root or replaceRoot is set.
        var nextFragment = fm.findFragmentByTag(tag)

        // If replacing root (or force replace), ignore existing instance
        if (isRootTag(tag) || replaceRoot) {
            nextFragment = null
        }

        if (nextFragment == null) {
            transaction.b(com.britezo.ovia.R.id.ovia_fragment, fragment, tag)
        } else {
            transaction.g(nextFragment)
        }

        if (addToBackStack) {
           transaction.f(null)
        }

        // The home tag is committed through a different transaction call than every other tag.
        if (tag == homeTag) {
            transaction.j()
        } else {
            transaction.h()
        }

        // Only non-back-stack navigations report a newly selected tag to the subclass.
        if (!addToBackStack) {
            onFragmentTagSelected(tag)
        }
    }

    open fun showRootFragment(fragment: Fragment, tag: String) {
        navigateToFragment(fragment, tag, false)
    }

    /**
     * Unlike navigateToFragment, there is no same-tag guard, and replaceRoot forces the passed
     * fragment to be added even if one with this tag exists.
     */
    open fun showFragmentForTag(fragment: Fragment, tag: String) {
        title = ""
        commitFragment(tag, fragment, false, 0, 0, replaceRoot = true)
    }

    /**
     * Uses the fixed tag "web_health". Because showRootFragment goes through navigateToFragment,
     * calling this while that screen is visible does nothing.
     */
    protected fun showLegacyHealthAssessment() {
        Analytics.trackEvent("LegacyHealthAssessmentWelcomeShown")
        val url = OviaNetworkUtils.getHealthAssessmentUrl()
        showRootFragment(
            WebViewFragment.newInstance(url, getString(com.britezo.ovia.R.string.health_assessment)),
            "web_health"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same receiver instances registered in onCreate and clears the config's
        // activity callback.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(settingsReceiver)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(dlpDataReceiver)
        ServiceLocator.getInstance()
            .getConfig()
            .setActivityCallback(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first so handleIntentExtras reads the new intent's extras rather
        // than the launching one.
        setIntent(intent)
        handleIntentExtras()
    }

    override fun onResume() {
        super.onResume()
        // Delivers a data change that arrived while the activity was paused.
        pendingChangesRunnable?.run()
    }

    /**
     * The runnable captures the date and clears itself after running, so onResume does not deliver
     * it twice. For example, -1 leaves the Calendar at the current time.
     */
    private fun scheduleChangesDate(changesDateLong: Long) {
        pendingChangesRunnable = Runnable {
            val cal = Calendar.getInstance()
            if (changesDateLong != -1L) {
                cal.setTimeInMillis(changesDateLong)
            }
            notifyFragmentDataChanged(cal)
            pendingChangesRunnable = null
        }

        // When active, the change is delivered at once. Otherwise it waits for onResume.
        if (!isActivityPaused()) {
            pendingChangesRunnable?.run()
        }
    }

    protected fun scrollFragmentToTop() {
        val fragment: Fragment? = currentFragment

        // Does nothing when the visible fragment does not implement ScrollToTopView.
        if (fragment is ScrollToTopView) {
            (fragment as ScrollToTopView).scrollToTop()
        }
    }

    /**
     * Set relevant orientation lock for certain screens
     */
    protected fun applyFragmentOrientation(fragment: BaseFragment) {
        // Called from commitFragment before the transaction, so the new screen's lock applies as
        // it appears.
        requestedOrientation =
            if (fragment.isPortraitLocked()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    private fun requestFirebaseTokens() {
        Timber.tag("OVIA_FIREBASE").a("Checking if we should request FCM token")
        // Both requests below are asynchronous and independent, so their listeners may complete in
        // either order.
        if (ServiceLocator.getInstance().getConfig().shouldRequestFcmToken()) {
            Timber.tag("OVIA_FIREBASE").a("Requesting Firebase token")
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task: Task<String?> ->
                    if (task.isSuccessful()) {
                        // The task result is cast to String, and the token is passed together with
                        // helpshiftWrapper.
                        PushTokenSender().sendToken(
                            task.result as String,
                            helpshiftWrapper
                        )
                    } else {
                        Timber.tag("OVIA_FIREBASE").a("Failed to get Firebase Messaging token")
                    }
                }
            Timber.tag("OVIA_FIREBASE").a("Requesting Firebase Install id")
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                if (task.isSuccessful()) {
                    val id = task.getResult()
                    Timber.tag("OVIA_FIREBASE").a("New install id received: $id")
                    // Stores the received installation id in the shared config.
                    ServiceLocator.getInstance().getConfig().setFirebaseInstallId(id as String?)
                } else {
                    Timber.a("Failed to get Firebase Instance ID")
                }
            }
        }
    }

    private fun sendAdvertisingId() {
        // getAdvertisingIdInfo blocks, so it runs on the IO dispatcher within lifecycleScope,
        // which cancels it when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            var info: AdvertisingIdClient.Info
            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(this@MainActivity)
                if (info.isLimitAdTrackingEnabled()) {
                    // With limited ad tracking on, no id is sent. Instead a delete request carries
                    // "221" and today's ISO date string.
                    ServiceLocator.getInstance().getRestService()
                        .deleteData(SimpleDelete("221", LocalDate.now().toString()))
                } else {
                    // A null or empty id ends the coroutine without sending anything.
                    if (info.getId().isNullOrEmpty()
                    ) {
                        return@launch
                    }
                    val service = ServiceLocator.getInstance().getRestService()
                    service.sendAdvertisingId(info.getId()!!)
                }
            } catch (ignored: IOException) {
                // Only these three exception types are caught and logged at debug level. Others
                // propagate out of the coroutine.
                Timber.d(ignored)
            } catch (ignored: GooglePlayServicesNotAvailableException) {
                Timber.d(ignored)
            } catch (ignored: GooglePlayServicesRepairableException) {
                Timber.d(ignored)
            }
        }
    }

    private fun updateLocaleIfNeeded() {
        val currentLocaleLang: String =
            ServiceLocator.getInstance().getConfig().getSavedLocale()
        // Work is queued only when no locale has been saved yet, using the application context so
        // the request does not hold this activity.
        if (currentLocaleLang.isEmpty()) {
            UpdateLocaleWorker.enqueue(applicationContext)
        }
    }

    protected fun clearBackStack() {
        if (isActivityPaused()) return
        supportFragmentManager.n1()
    }

    /**
     * Whatever fragment occupies the ovia_fragment container, or null if it is empty.
     */
    protected val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(com.britezo.ovia.R.id.ovia_fragment)

    protected val currentFragmentTag: String
        get() = currentFragment?.tag ?: ""

    companion object {
        /**
         * Sends a local broadcast with the date formatted by DateTimeUtils, the entry type and the
         * refresh flag. This class's own receivers listen for other actions.
         */
        fun broadcastEntryDataChanged(
            context: Context,
            changesDate: LocalDateTime,
            dataEntryType: Int,
            refreshCalendar: Boolean
        ) {
            val intent = Intent("action_entry_data_changed")
            intent.putExtra(
                "arg_changes_date",
                DateTimeUtils.formatDateTime(changesDate)
            )
            intent.putExtra("arg_data_entry_type", dataEntryType)
            intent.putExtra("arg_refresh_calendar", refreshCalendar)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
