/*
 * Drives the login screen and everything after a successful sign-in. It hosts the login fragment
 * and forwards loading, progress and error display to it. It also starts onboarding with request
 * code 0 and reads the onboarding data back in onActivityResult. After login it checks a stored
 * user-type value on the server, then either opens an email identity check or goes straight on.
 * launchMainActivity is the single exit: it may record a first-login value, starts the main
 * activity with any follow-up intent above it, and finishes this activity.
 */
package com.britezo.pregnancy.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.lifecycleScope
import com.dordevan.healthplan.BaseHealthPlanFragment
import com.britezo.ovia.application.OviaConfig
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.LoginFragment
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.utils.BreadcrumbsUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyActivityDelegate
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.model.PregnancyOnboardingData
import databinding.LoginLayoutBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.s0_2
import analytics.AnalyticsHelper
import errors.ErrorMessage
import timber.log.Timber

class LoginActivity : PregnancyLoginBaseActivity() {
    /**
     * Set in onLoginSuccess and read in launchMainActivity; null means only the main activity is
     * started.
     */
    private var postLoginIntent: Intent? = null
    private var newUser = false
    /**
     * Stays -1 until onLoginSuccess sets it to 2 for new users or 3 otherwise, and it is then
     * passed to MainActivity.buildHomeIntent.
     */
    private var mainEntryType: Int = -1
    /**
     * Registered as the activity is constructed, since the activity result API requires
     * registration before the activity is started.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onLauncherResult(result)
    }

    private fun onLauncherResult(result: ActivityResult) {
        // Only an OK result from the identity check continues to the main screen; any other result
        // leaves the user here.
        if (result.b() == RESULT_OK) {
            launchMainActivity()
        }
    }

    override fun createSignupIntent() = BaseHealthPlanFragment.createIntent(
        this, oviaConfig, "signup"
    )

    override fun onLoginSuccess(
        nextIntent: Intent?,
        isNewUser: Boolean,
        hasExistingOviaAccount: Boolean,
    ) {
        postLoginIntent = nextIntent
        newUser = isNewUser
        FetchPartnerDataWorker.fetchPartnerData(this)

        PregnancyApplication.INSTANCE.onLoginCompleted()
        PregnancyApplication.INSTANCE.setLoggedIn(true)

        AnalyticsHelper.trackLogin()
        mainEntryType = if (isNewUser) {
            2
        } else {
            3
        }

        // An unsuccessful response, a missing value and an exception all fall through to the main
        // screen, so only a server value of exactly 2 leads to the identity check.
        lifecycleScope.launch {
            try {
                val restResult = restService.getLatestValueCoroutine("313")
                if (restResult.isSuccessful) {
                    val userTypeReportResult = restResult.body()
                    // Every step is null-safe, so an empty or partial body gives null, which is
                    // not 2.
                    val userType = userTypeReportResult?.get(0)?.data?.get(0)?.integerValue
                    if (userType != 2) {
                        launchMainActivity()
                    } else {
                        // should verify identity process
                        val isDeactivatedAccount = !isNewUser ||
                            (isNewUser && hasExistingOviaAccount)
                        val fragment = EmailIdentityVerificationFragment.newInstance(
                            isDeactivated = isDeactivatedAccount,
                            calledFromOnboarding = true
                        )
                        val intent = BaseFragmentHolderActivity.getIntent(
                            this@LoginActivity,
                            "EmailIdentityVerificationFragment",
                            fragment
                        )
                        resultLauncher.launch(intent)
                    }
                } else {
                    launchMainActivity()
                }
            } catch (e: Exception) {
                // Rethrowing lets coroutine cancellation propagate, so a scope cancelled along
                // with the activity does not go on to launch the main screen.
                if (e is CancellationException) throw e
                Timber.a.b(e)
                BreadcrumbsUtils.leaveBreadcrumb(e)
                launchMainActivity()
            }
        }
    }

    private fun isNewUser() = newUser

    private fun getPostLoginIntent(): Intent? = postLoginIntent

    private fun getLoginFragment() =
        supportFragmentManager.j0(R.id.fragment_container) as? LoginFragment

    override fun setLoading(loading: Boolean) {
        getLoginFragment()?.setLoading(loading)
    }

    override fun showErrorMessage(message: ErrorMessage) {
        // The "Bad Request: " prefix is removed wherever it appears before the text is shown.
        val error = message
            .getDisplayMessage(this)
            .replace("Bad Request: ", "")

        // The message is matched case-insensitively against the localized "password" string. A
        // match goes to the password field, and any other message goes to the general error.
        if (error.contains(getString(R.string.password), ignoreCase = true)) {
            getLoginFragment()?.showPasswordError(error)
        } else {
            getLoginFragment()?.showError(error)
        }
    }

    override fun showSignupMethod(methodDisplayName: String) {
        getLoginFragment()?.showSignupMethod(methodDisplayName)
    }

    private fun launchMainActivity() {
        // The intent is built from mainEntryType at call time, so this relies on onLoginSuccess
        // having set it first.
        val mainActivity = MainActivity.buildHomeIntent(this, mainEntryType)

        setProgressVisible(false)
        lifecycleScope.launch {
            if (isNewUser()) {
                // For new users the property update is tried once; a failure is only logged and
                // does not stop navigation.
                try {
                    withContext(s0_2.b()) {
                        restService.updateDataCoroutine(
                            UpdatableBuilder.Builder()
                                .addBasicTimestampProperty(
                                    "315",
                                    1,
                                    false
                                )
                                .build(true)
                        )
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Timber.a.b(e)
                    BreadcrumbsUtils.leaveBreadcrumb(e)
                }
            }
            val intent = getPostLoginIntent()
            if (intent != null) {
                // With a follow-up intent, both activities start together with the main activity
                // underneath, so back from the follow-up lands on the main screen.
                BaseSettingsWorker.cancelWorker(this@LoginActivity)
                startActivities(arrayOf(mainActivity, intent))
            } else {
                startActivity(mainActivity)
            }
            // Finishing removes the login screen from the back stack.
            finish()
        }
    }

    override fun setProgressVisible(show: Boolean) {
        getLoginFragment()?.showProgress(show)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Request code 0 matches openOnboarding. Only an OK result that carries onboarding data is
        // stored and reported to loginHelper, and the superclass still receives every result
        // afterwards.
        if (data != null && requestCode == 0 && resultCode == RESULT_OK
            && data.hasExtra("on_boarding_data")
        ) {
            onboardingData = data.getSerializableExtra("on_boarding_data") as PregnancyOnboardingData
            loginHelper.onOnboardingResult()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private var loginType = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val loginLayoutBinding = LoginLayoutBinding.inflate(layoutInflater)
        setContentView(loginLayoutBinding.root)

        // The value 0, which is also the default when the extra is absent, selects the log-in
        // title; any other value shows the final onboarding-stage title.
        loginType = intent.getIntExtra("login_type", 0)
        supportFragmentManager
            .q()
            .q(
                R.id.fragment_container,
                LoginFragment.newLogInInstance(loginType)
            )
            .h()
        // Onboarding data from the starting intent is kept so that openOnboarding can pre-fill its
        // extras.
        if (intent.hasExtra("on_boarding_data")) {
            onboardingData = intent.getSerializableExtra("on_boarding_data") as PregnancyOnboardingData
        }

        val titleToShow = if (loginType == 0) {
            getString(R.string.log_in)
        } else {
            getString(R.string.onboarding_stage_final_title)
        }
        title = titleToShow
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button runs the plain back action rather than up navigation.
        return if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        val delegate: PregnancyActivityDelegate = getActivityDelegate() as PregnancyActivityDelegate
        delegate.onStop()
    }

    override fun configureActionBar(appBar: ActionBar) {
        appBar.s(true)
        appBar.n(true)
    }

    override fun openOnboarding() {
        val intent = Intent(this, OnBoardingActivity::class.java)
        intent.putExtra("from_login", true)
        // Each of these extras is null when onboardingData is null.
        intent.putExtra("extra_first_name", onboardingData?.firstName)
        intent.putExtra("extra_last_name", onboardingData?.lastName)
        intent.putExtra("extra_birthday", onboardingData?.birthday)
        intent.putExtra("extra_country", onboardingData?.country)
        intent.putExtra(
            "extra_area_of_residence",
            onboardingData?.adminAreaLevel1Residence
        )
        intent.putExtra(
            "extra_has_existing_account",
            onboardingData?.hasExistingOviaAccount
        )
        // Request code 0 is what onActivityResult checks for before it accepts returned onboarding
        // data.
        startActivityForResult(intent, 0)
    }

    /**
     * This must be assigned before a login succeeds; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var restService: OviaRestService

    /**
     * Read by createSignupIntent, so it must be assigned before the signup action runs.
     */
    lateinit var oviaConfig: OviaConfig

    companion object
}
