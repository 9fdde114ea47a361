/*
 * Hosts the AuthFragment for signing in and runs the steps after a successful login. launchIntent
 * resets app-wide state, then asks the server for latest value "313" and either sends the user
 * through email identity verification or calls handleLogin directly. handleLogin may record a
 * timestamp for new users, then opens MainActivity, plus any deep link, and finishes. The fields
 * set in launchIntent (deeplinkIntent, isNewUser, signupType) are read later by handleLogin,
 * including when the verification screen returns through loginLauncher, so launchIntent must run
 * first. Progress, error and message callbacks are passed on to the AuthFragment in frame_content.
 */
package com.dordevan.pregnancy.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.lifecycleScope
import com.dordevan.healthplan.HealthPlanFragment
import com.dordevan.pregnancy.R
import com.dordevan.pregnancy.model.PregnancyOnboardingData
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.AuthFragment
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.utils.ExceptionReporter
import app.main.AppPreferences
import app.main.BaseApplication
import app.main.AppDelegate
import app.databinding.FrameContainerBinding
import di.AppComponent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import time.DisplayMessage
import timber.log.Timber
import javax.inject.Inject

class LoginActivity : InjectableLoginActivity() {

    /**
     * Read from "login_type"; 0 selects the pregnancy-account title and any other value the
     * alternative title.
     */
    private var loginType: Int = 0
    private var deeplinkIntent: Intent? = null
    /**
     * Stays -1 until launchIntent sets 2 for a new user or 3 for an existing one; handleLogin
     * passes it to MainActivity.createIntent.
     */
    private var signupType = -1
    private var isNewUser = false

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var appDelegate: AppDelegate

    @Inject
    lateinit var oviaConfig: AppPreferences

    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the activity starts. Only RESULT_OK continues to handleLogin; any other result leaves
     * the user on this screen.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            handleLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FrameContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loginType = intent.getIntExtra("login_type", 0)
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_content, AuthFragment.newInstance(loginType))
            .commit()

        if (intent.hasExtra("on_boarding_data")) {
            onboardingData = intent.getSerializableExtra("on_boarding_data") as PregnancyOnboardingData
        }
        title = if (loginType == 0)
            getString(R.string.action_bar_log_into_pregnancy_account) else getString(R.string.login_to_ohn)
    }

    override fun getLaunchIntent(): Intent {
        return HealthPlanFragment.createLaunchIntent(this, oviaConfig, "signup")
    }

    override fun configureActionBar(actionBar: ActionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            super.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun launchIntent(deeplinkIntent: Intent?, isNewUser: Boolean, hasExistingOviaAccount: Boolean) {
        this.deeplinkIntent = deeplinkIntent
        this.isNewUser = isNewUser
        FetchPartnerDataWorker.enqueue(this)
        appDelegate.initialize()

        BaseApplication.getInstance().updateSentryLoginState(true)
        AppComponent.INSTANCE.reInjectModules()
        oviaConfig.setAppMode(AppMode.PREGNANCY.mode)
        signupType = if (isNewUser) {
            2
        } else {
            3
        }

        // lifecycleScope cancels this work when the activity is destroyed. Rethrowing
        // CancellationException below keeps a cancel from being reported as an error or from
        // calling handleLogin.
        lifecycleScope.launch {
            try {
                val results = restService.getLatestValueCoroutine("313")
                if (results.isSuccessful) {
                    val timeZones: List<ResponseData?>? = results.body()
                    // An empty list makes get(0) throw; the catch below reports it and still calls
                    // handleLogin.
                    val timeZoneData: Data? = timeZones
                        ?.get(0)?.data?.get(0)

                    // A stored value of 2 requires identity verification before the login completes
                    if (timeZoneData?.intValue != null && timeZoneData.intValue == 2) {
                        // The first argument is false only for a new user without an existing
                        // account. For example, isNewUser=true with hasExistingOviaAccount=false
                        // gives false, and isNewUser=false always gives true.
                        val interstitialLoginScreenArgs = EmailIdentityVerificationFragment.createArguments(
                            !isNewUser || (isNewUser && hasExistingOviaAccount),
                            1
                        )
                        val settingsActivityIntent = BaseFragmentHolderActivity
                            .createIntentWithArguments(
                                this@LoginActivity,
                                "EmailIdentityVerificationFragment",
                                interstitialLoginScreenArgs
                            )
                        loginLauncher.launch(settingsActivityIntent)
                    } else {
                        handleLogin()
                    }
                } else {
                    // A failed response does not block sign-in; the verification check is skipped.
                    handleLogin()
                }
            } catch (ex: Exception) {
                if (ex is CancellationException) throw ex
                Timber.e(ex)
                ExceptionReporter.report(ex)
                handleLogin()
            }
        }
    }

    private fun handleLogin() {
        // Built before the coroutine with the signupType already set by launchIntent.
        val mainActivityIntent = MainActivity.createIntent(this, signupType)
        setProgressVisible(false)
        lifecycleScope.launch {
            if (isNewUser) {
                try {
                    // The update runs on the IO dispatcher. A failure is logged and reported, but
                    // navigation still goes ahead.
                    withContext(Dispatchers.IO) {
                        val dataSet = UpdatableBuilder.Builder()
                            .addBasicTimestampProperty("315", 1, false)
                            .build(true)
                        restService.updateDataCoroutine(dataSet)
                    }
                } catch (ex: Exception) {
                    if (ex is CancellationException) throw ex
                    Timber.e(ex)
                    ExceptionReporter.report(ex)
                }
            }

            // startActivities puts MainActivity beneath the deep-link target, so back from the
            // target returns to it. BaseSettingsWorker is scheduled only on this branch.
            if (deeplinkIntent != null) {
                BaseSettingsWorker.schedule(this@LoginActivity)
                startActivities(arrayOf(mainActivityIntent, deeplinkIntent))
            } else {
                startActivity(mainActivityIntent)
            }
            // Finishing removes the login screen, so back from MainActivity does not return to it.
            finish()
        }
    }

    /**
     * Looked up on each access. It is null when the fragment in frame_content is missing or of
     * another type, and then the forwarding calls do nothing.
     */
    private val loginFragment: AuthFragment? get() = supportFragmentManager.findFragmentById(R.id.frame_content) as? AuthFragment

    override fun setProgressVisible(enabled: Boolean) {
        loginFragment?.setLoading(enabled)
    }

    /**
     * Copies the stored onboarding fields into the onboarding form. Request code 0 is the one
     * onActivityResult checks for.
     */
    override fun finishOnboarding() {
        val onboardingFormActivityIntent = Intent(this, OnBoardingActivity::class.java)
        onboardingFormActivityIntent.putExtra("from_login", true)
        onboardingFormActivityIntent.putExtra("extra_first_name", (onboardingData as PregnancyOnboardingData?)?.firstName)
        onboardingFormActivityIntent.putExtra("extra_last_name", (onboardingData as PregnancyOnboardingData?)?.lastName)
        onboardingFormActivityIntent.putExtra("extra_birthday", (onboardingData as PregnancyOnboardingData?)?.birthday)
        onboardingFormActivityIntent.putExtra("extra_country", (onboardingData as PregnancyOnboardingData?)?.country)
        onboardingFormActivityIntent.putExtra("extra_area_of_residence", (onboardingData as PregnancyOnboardingData?)?.adminAreaLevel1Residence)
        onboardingFormActivityIntent.putExtra("extra_has_existing_account", (onboardingData as PregnancyOnboardingData?)?.hasExistingOviaAccount)
        startActivityForResult(onboardingFormActivityIntent, 0)
    }

    override fun showMessage(registrationMethod: String) {
        val loginFragment = loginFragment
        loginFragment?.trackSignUpCompleted(registrationMethod)
    }

    override fun showError(message: DisplayMessage) {
        var errorMessage = message.getDisplayMessage(this)
        // Removes the "Bad Request: " prefix so the text can equal the localized
        // incorrect-password string.
        errorMessage = errorMessage.replace("Bad Request: ", "")

        val mismatchEmail = getString(R.string.login_error_incorrect_password)
        // Only a case-insensitive exact match goes to the password field; every other message is
        // shown as an email error.
        if (errorMessage.equals(mismatchEmail, ignoreCase = true)) {
            loginFragment?.showPasswordError(errorMessage)
        } else {
            loginFragment?.showEmailError(errorMessage)
        }
    }

    override fun setEnterpriseBenefitVisible(isVisible: Boolean) {
        loginFragment?.setEnterpriseBenefitVisible(isVisible)
    }

    override fun onStart() {
        super.onStart()
        // Checked on every onStart, so the dialog appears again each time the activity comes back
        // to the foreground while the extra is set.
        if (intent.getBooleanExtra("show_one_app_dialog", false)) {
            val builder = OviaAlertDialog.Builder()
            builder.setMessage(getString(R.string.profile_is_merged_message))
            builder.setPositiveLabel(getString(R.string.access_account))
            builder.setAlertMode()
            val oviaAlertDialog = builder.build()
            oviaAlertDialog.showSafely(supportFragmentManager)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request code 0, the onboarding form started by
        // finishOnboarding, that carries data is handled here.
        if (data != null
            && requestCode == 0
            && resultCode == Activity.RESULT_OK
        ) {
            if (data.hasExtra("on_boarding_data")) {
                onboardingData = data.getSerializableExtra("on_boarding_data") as PregnancyOnboardingData
                // The presenter is told only after onboardingData has been replaced, so it sees
                // the new values.
                presenter.updateOnboardingData()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
