/*
 * Startup screen base that decides where the app goes first. onStart needs the encryption flag and
 * the Play Services security provider, and shows a closing dialog or a Play Services repair dialog
 * when either is missing. Signed-in users get a theme request and then launchValidUserFlow, which
 * sends a "deeplink" extra to the login activity or uses a server value to pick between
 * onUserRequiresSetup and the subclass's next intent. Signed-out users get install-referrer
 * parsing, which may store an invite token, and onDelayedStart after one second if the screen is
 * still resumed.
 */
package com.britezo.ovia.ui.activity

import android.content.Intent
import android.os.RemoteException
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.dialogs.DialogCallbacks
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.LinkRouter
import analytics.Analytics
import app.main.AppPreferences
import app.main.BaseApplication
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R
import timber.log.Timber

abstract class BaseSplashActivity : BaseOviaActivity() {

    @Inject
    lateinit var oviaConfig: AppPreferences

    @Inject
    lateinit var restService: OviaRestService

    private lateinit var referrerClient: InstallReferrerClient

    /**
     * True from onStart or onResume until onPause. The one-second signed-out coroutine reads it,
     * so onDelayedStart is skipped if the user left the screen during the wait.
     */
    private var isResumed = false

    override fun onPause() {
        super.onPause()

        isResumed = false
    }

    override fun onResume() {
        super.onResume()

        isResumed = true
    }

    override fun onStart() {
        super.onStart()
        isResumed = true

        // Either failed check ends onStart with neither flow started. Both buttons of the exit
        // dialog finish the activity.
        if (!oviaConfig.isCipherReady) {
            showExitDialog()
            Analytics.logScreen("DebugUnsupportedEncryption")
            return
        }
        if (!installSecurityProvider()) {
            return
        }

        if (oviaConfig.isSignedIn) {
            // The theme result only sets the timing. Success continues at once. A failed response
            // or any other exception continues after 1000 ms. UserNotAuthorizedException ends the
            // coroutine with no next screen started.
            lifecycleScope.launch {
                try {
                    val response = restService.getAppThemeWithActionCoroutine()
                    if (response.isSuccessful && response.body() != null) {
                        launchValidUserFlow(intent)
                    } else {
                        // Theme response failed - proceed after a short delay
                        delay(1000)
                        launchValidUserFlow(intent)
                    }
                } catch (e: Exception) {
                    // Handle different types of exceptions
                    if (e is OviaRestService.UserNotAuthorizedException) {
                        // Nothing to do here for unauthorized users
                        return@launch
                    } else {
                        // For other errors (like network issues), proceed with a small delay
                        delay(1000)
                        launchValidUserFlow(intent)
                    }
                }
            }
        } else {
            initInstallReferrer()
            // The referrer connection runs alongside this wait, so onDelayedStart may run before
            // any invite token has been stored.
            lifecycleScope.launch {
                delay(1000) // 1 second delay

                if (isResumed) {
                    onDelayedStart()
                }
            }
        }
    }

    abstract fun onDelayedStart()

    private fun launchValidUserFlow(intent: Intent?) {
        BaseApplication.getInstance().updateAppsFlyerTracking()

        // Handle deeplink intent
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("deeplink")) {
            val deeplink = intent.extras!!.getString("deeplink")
            val openIntent = Intent(this, BaseApplication.getInstance().loginActivityClass)
            openIntent.data = deeplink?.toUri()
            startActivity(openIntent)
            return
        }

        lifecycleScope.launch {
            try {
                // A successful body is read as a list of ResponseData, and the route comes from
                // the intValue of the first data entry of the first item. For example, 2 calls
                // onUserRequiresSetup, and any other value runs onBeforeLaunch and then starts
                // createNextIntent(). An empty list or a null value throws here, and the catch
                // below still starts the next screen.
                val response = restService.getLatestValueCoroutine("313")
                // A non-successful response starts the next screen without calling onBeforeLaunch.
                if (response.isSuccessful) {
                    val responseData = response.body() as List<ResponseData>?
                    val data = responseData?.get(0)?.data
                    val type = data?.get(0)?.intValue!!

                    if (type == 2) {
                        onUserRequiresSetup()
                    } else {
                        onBeforeLaunch()
                        val nextIntent = createNextIntent()
                        startActivity(nextIntent)
                    }
                } else {
                    val nextIntent = createNextIntent()
                    startActivity(nextIntent)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that a cancelled scope stops quietly instead of
                // being reported and starting the next screen.
                if (e is CancellationException) throw e
                Timber.e(e)
                ExceptionReporter.report(e)
                val nextIntent = createNextIntent()
                startActivity(nextIntent)
            }
        }
    }

    /**
     * Runs only on the successful, non-setup path, just before createNextIntent is called.
     */
    protected open fun onBeforeLaunch() {
        // do nothing by default
    }

    protected abstract fun createNextIntent(): Intent

    abstract fun onUserRequiresSetup()

    private fun showExitDialog() {
        OviaAlertDialog.Builder()
            .setMessage(getString(R.string.generic_error))
            .setAlertMode()
            .setCallback(object : DialogCallbacks {
                override fun onPositive() {
                    finish()
                }

                override fun onNegative() {
                    finish()
                }
            })
            .build()
            .showSafely(supportFragmentManager)
    }

    private fun initInstallReferrer() {
        // A new client is built on each signed-out onStart. The connection is ended after the
        // setup callback whatever response code arrives.
        referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            // Connection established, now query install referrer information
                            if (referrerClient.isReady) {
                                // A null referrer becomes an empty string before parsing.
                                var referrerUrlString =
                                    referrerClient.installReferrer.installReferrer ?: ""
                                Timber.d("AppsFlyer referrer URL: $referrerUrlString")
                                val params = LinkRouter.parseReferrer(referrerUrlString)
                                // "inviteToken" takes priority over "deep_link_sub7". If neither
                                // key is present, the stored token is left as it was.
                                if (params.containsKey("inviteToken")) {
                                    oviaConfig.enterpriseInviteToken = params["inviteToken"] as String?
                                } else if (params.containsKey("deep_link_sub7")) {
                                    oviaConfig.enterpriseInviteToken = params["deep_link_sub7"] as String?
                                }
                            }
                        } catch (e: RemoteException) {
                            Timber.d(e)
                        } catch (e: IllegalStateException) {
                            Timber.d(e)
                        }
                    }

                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        // API not available on the current Play Store app
                    }

                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        // Connection could not be established
                    }
                }
                referrerClient.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() {
                // TBD: Try the request again if you're comfortable implementing a retry policy
            }
        })
    }

    /**
     * Returns true only when the provider installs. If Play Services is unavailable, the exit
     * dialog is shown. If it is repairable, the Play Services resolution dialog is shown with
     * request code 1001. Both failure paths return false, so onStart stops.
     */
    private fun installSecurityProvider(): Boolean {
        try {
            ProviderInstaller.installIfNeeded(this)
            return true
        } catch (e: GooglePlayServicesNotAvailableException) {
            showExitDialog()
        } catch (e: GooglePlayServicesRepairableException) { // The error is recoverable, so we can give the user a chance to resolve it
            // Start a dialog fragment showing the user the message
            // and giving them the appropriate Google Play button to get the resolution.
            val statusCode = e.connectionStatusCode
            GoogleApiAvailability.getInstance()
                .showErrorDialogFragment(this, statusCode, 1001)
        }
        return false
    }

    companion object
}
