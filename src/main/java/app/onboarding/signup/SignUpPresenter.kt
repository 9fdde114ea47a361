/*
 * Runs onboarding sign-in and sign-up by sending REST requests and reacting in their callbacks.
 * Every request is added to pendingCalls so that cancelPendingCalls can cancel them together.
 * Email sign-up stores the token and calls updateOnboardingData, whose result goes to
 * handleSignUpStatus. That either runs the eligibility check or goes straight to
 * authenticateSuccessCallback, where both sign-in methods also end. It either marks onboarding
 * passed and launches the next screen after a theme request, or restores server data and finishes
 * onboarding.
 */
package app.onboarding.signup

import android.content.Intent

import com.britezo.ovia.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.network.OviaCallback
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.IsFeatureEnabledResponse
import com.britezo.pregnancy.services.network.LoginData
import com.britezo.ovia.model.SignUpHealthPlanEligibilityResponse
import com.britezo.ovia.network.isOviaNetworkSecurityException
import com.britezo.ovia.network.OviaRestService

import com.britezo.ovia.model.ResponseData

import java.util.LinkedList
import java.util.Queue

import analytics.Analytics
import app.main.AppPreferences
import resources.R
import time.DisplayMessage

open class SignUpPresenter(
    private val restService: OviaRestService,
    protected val sessionConfig: AppPreferences,
    protected val listener: OnboardingView
) {
    /**
     * Set to true only in the restore branch of authenticateSuccessCallback, and passed to every
     * launchIntent call.
     */
    protected var isSignedUp = false
    /**
     * Entries are never removed when a request completes, so finished calls stay here until
     * cancelPendingCalls drains the queue.
     */
    protected val pendingCalls: Queue<OviaCall<*>> = LinkedList()

    /**
     * Reached only from handleSignUpStatus when the status contains 265. Every outcome ends in
     * authenticateSuccessCallback(true, true), so the user is treated as new and takes the launch
     * path.
     */
    private fun checkSignUpEligibility() {
        listener.setProgressVisible(false)
        pendingCalls.add(restService.getSignUpHealthPlanEligibility(object :
            OviaCallback<SignUpHealthPlanEligibilityResponse> {
            override fun onResponseSucceeded(response: SignUpHealthPlanEligibilityResponse) {
                // Only an eligible response stores the first name, clears the HPE form flag and
                // passes the view's launch intent along. Every other outcome launches with a null
                // intent.
                if (response.isEligible()) {
                    sessionConfig.userFirstName = listener.onboardingData.firstName
                    sessionConfig.setHpeFormSubmitted(false)
                    authenticateSuccessCallback(
                        true,
                        true,
                        listener.launchIntent
                    )
                } else {
                    authenticateSuccessCallback(true, true)
                }
            }

            // Cancellation and failure are handled as not eligible, so onboarding still continues.
            override fun onRequestCanceled() {
                authenticateSuccessCallback(true, true)
            }

            override fun onResponseFailed(restError: RestError) {
                authenticateSuccessCallback(true, true)
            }
        }))
    }

    /**
     * If showHpe is true, onboarding is marked passed and the next screen launches once a theme
     * request settles. Otherwise the saved values are fetched and onboarding finishes. The sign-in
     * methods pass (isNewUser, !isNewUser). A returning user with isNewUser false takes the launch
     * path. A user the server reports as new takes the restore path.
     */
    open fun authenticateSuccessCallback(
        isNewUser: Boolean,
        showHpe: Boolean,
        intent: Intent? = null
    ) {
        if (showHpe) {
            sessionConfig.markOnboardingPassed()

            // The theme response is not read. Success, cancellation and failure all launch with
            // the same intent and flags.
            pendingCalls.add(restService.getAppThemeWithAction(object : OviaCallback<List<ResponseData>> {
                override fun onResponseSucceeded(response: List<ResponseData>) {
                    listener.launchIntent(intent, isNewUser, isSignedUp)
                }

                override fun onRequestCanceled() {
                    listener.launchIntent(intent, isNewUser, isSignedUp)
                }

                override fun onResponseFailed(restError: RestError) {
                    listener.launchIntent(intent, isNewUser, isSignedUp)
                }
            }))
        } else {
            // Existing account: restore the onboarding data from the server before finishing
            pendingCalls.add(
                restService.getLatestValue(
                    "1123",
                    object : CallbackAdapter<List<ResponseData>>() {
                        // Only a successful fetch marks the user signed up and maps the server
                        // values into the onboarding data before finishing.
                        override fun onResponseSucceeded(response: List<ResponseData>) {
                            isSignedUp = true
                            listener.setProgressVisible(true)
                            listener.onboardingData.mapFromServer(response)
                            listener.onboardingData.hasExistingOviaAccount = true
                            listener.finishOnboarding()
                        }

                        // Cancellation and failure still finish onboarding, but without mapping
                        // server data, and isSignedUp keeps its previous value.
                        override fun onRequestCanceled() {
                            listener.setProgressVisible(true)
                            listener.finishOnboarding()
                        }

                        override fun onResponseFailed(restError: RestError) {
                            listener.setProgressVisible(true)
                            listener.finishOnboarding()
                        }
                    })
            )
        }
    }

    /**
     * If handleBackPress returns true, nothing is sent and progress is left as it is.
     */
    fun signInWithPassword(userIdentifier: String, password: CharArray) {
        if (listener.handleBackPress()) {
            return
        }
        listener.setProgressVisible(false)
        pendingCalls.add(
            restService.authenticate(userIdentifier, password, object : OviaCallback<LoginData> {
                override fun onResponseSucceeded(response: LoginData) {
                    if (!response.isNewUser) {
                        Analytics.logEventWithAttribute("SuccessfulLogin", "type", "email")
                    }
                    sessionConfig.userEmail = userIdentifier
                    sessionConfig.accessToken = response.accessToken
                    sessionConfig.recordAppLaunch()
                    // Compares the new identifier with the cached email, so the notification
                    // status is reset only when a different account signs in.
                    if (userIdentifier != sessionConfig.emailCache) {
                        sessionConfig.resetMyqNotificationStatus()
                    }
                    authenticateSuccessCallback(response.isNewUser, !response.isNewUser)
                }

                override fun onRequestCanceled() {

                }

                override fun onResponseFailed(restError: RestError) {
                    listener.setProgressVisible(true)
                    Analytics.logEventWithAttribute("LoginFailure", "type", "email")
                    // Checks run in order: a network security exception shows a dialog, an
                    // unauthorized error shows a fixed message, and any other error is shown as it
                    // is.
                    if (restError.exception.isOviaNetworkSecurityException()) {
                        listener.showErrorDialog()
                    } else if (restError.isUnauthorized) {
                        listener.showError(DisplayMessage.create(R.string.unauthenticated_error))
                    } else {
                        listener.showError(restError)
                    }
                }
            })
        )
    }

    /**
     * Works like password sign-in, but stores the auth code instead of the email and passes the
     * caller's intent on to the launch. It has no separate unauthorized message.
     */
    fun signInWithAuthCode(intent: Intent?, authCode: String) {
        if (listener.handleBackPress()) {
            return
        }
        listener.setProgressVisible(false)
        pendingCalls.add(restService.loginByCode(authCode, object : OviaCallback<LoginData> {
            override fun onResponseSucceeded(response: LoginData) {
                sessionConfig.accessToken = response.accessToken
                sessionConfig.setUserCode(authCode)
                if (!response.isNewUser) {
                    Analytics.logEventWithAttribute("SuccessfulLogin", "type", "code")
                }
                authenticateSuccessCallback(
                    response.isNewUser,
                    !response.isNewUser,
                    intent
                )
            }

            override fun onRequestCanceled() {

            }

            override fun onResponseFailed(restError: RestError) {
                listener.setProgressVisible(true)
                Analytics.logEventWithAttribute("LoginFailure", "type", "code")

                if (restError.exception.isOviaNetworkSecurityException()) {
                    listener.showErrorDialog()
                } else {
                    listener.showError(restError)
                }
            }
        }))
    }

    /**
     * Progress is reset first. Then each queued call is removed and cancelled in the order it was
     * added, until the queue is empty.
     */
    open fun cancelPendingCalls() {
        listener.setProgressVisible(true)
        while (!pendingCalls.isEmpty()) {
            pendingCalls.remove().cancel()
        }
    }

    /**
     * A null or unsuccessful status logs its error message, which is null when the status is null,
     * and shows the generic sign-up error. A successful status containing 265 runs the eligibility
     * check. Any other success goes straight to authenticateSuccessCallback(true, true).
     */
    protected open fun handleSignUpStatus(status: PropertiesStatus?) {
        if (status != null && status.isSuccess) {
            if (status.contains(265)) {
                checkSignUpEligibility()
            } else {
                authenticateSuccessCallback(true, true)
            }
        } else {
            Analytics.logEventWithAttribute(
                "SignUpFailure",
                "cause",
                status?.errorMessage
            )
            listener.showError(DisplayMessage.create(R.string.sign_up_error))
        }
    }

    /**
     * Sends the view's current onboarding data. A successful response is always passed to
     * handleSignUpStatus, which decides whether sign-up succeeded.
     */
    open fun updateOnboardingData() {
        listener.setProgressVisible(false)
        pendingCalls.add(restService.updateData(listener.getOnboardingData(), object : OviaCallback<PropertiesStatus> {
            override fun onResponseSucceeded(response: PropertiesStatus) {
                listener.setProgressVisible(true)
                handleSignUpStatus(response)
            }

            override fun onRequestCanceled() {

            }

            override fun onResponseFailed(restError: RestError) {
                listener.setProgressVisible(true)
                Analytics.logEventWithAttribute(
                    "SignUpFailure",
                    "cause",
                    restError.getDisplayMessage(null)
                )
                listener.showError(restError)
            }
        }))
    }

    /**
     * With no stored invite token, feature 21 is queried and the benefit is shown only if the
     * server reports it enabled. A failed query hides the benefit and clears
     * userIndicatedEnterprise. With a token, no request is sent, the benefit is hidden and the
     * enterprise choice is set to true.
     */
    fun checkEnterpriseInvite() {
        if (sessionConfig.enterpriseInviteToken.isEmpty()) {
            listener.setProgressVisible(false)
            pendingCalls.add(
                restService.getIsFeatureEnabled(
                    21,
                    object : CallbackAdapter<IsFeatureEnabledResponse>() {
                        override fun onResponseSucceeded(response: IsFeatureEnabledResponse) {
                            listener.setProgressVisible(true)
                            listener.setEnterpriseBenefitVisible(response.isEnabled)
                        }

                        override fun onResponseFailed(restError: RestError) {
                            listener.setProgressVisible(true)
                            listener.onboardingData.userIndicatedEnterprise = false
                            listener.setEnterpriseBenefitVisible(false)
                        }
                    })
            )
        } else {
            listener.setEnterpriseBenefitVisible(false)
            listener.onboardingData.userIndicatedEnterprise = true
        }
    }

    /**
     * Success does not finish sign-up here. It stores the token and starts updateOnboardingData,
     * which adds a second request to pendingCalls.
     */
    fun signUpWithEmail(userIdentifier: String, password: CharArray) {
        if (listener.handleBackPress()) {
            return
        }
        listener.setProgressVisible(false)
        pendingCalls.add(
            restService.signUp(userIdentifier, password, callback = object : OviaCallback<LoginData> {
                // The response is nullable in this callback, so the stored access token can become
                // null.
                override fun onResponseSucceeded(response: LoginData?) {
                    sessionConfig.accessToken = response?.accessToken
                    sessionConfig.recordAppLaunch()
                    listener.showMessage("Email")
                    updateOnboardingData()
                }

                override fun onRequestCanceled() {

                }

                // Logs the failure and shows the error, the same way updateOnboardingData does.
                override fun onResponseFailed(restError: RestError) {
                    listener.setProgressVisible(true)
                    Analytics.logEventWithAttribute(
                        "SignUpFailure",
                        "cause",
                        restError.getDisplayMessage(null)
                    )
                    listener.showError(restError)
                }
            })
        )
    }

    companion object
}
