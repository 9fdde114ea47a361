/*
 * Runs SignUpPresenter against AccountTestNetwork's server and preferences, with a recording
 * Screen as its view. Results mostly arrive later, so after each call the test waits with
 * awaitMain until the screen has been told something. It then checks what the screen recorded and
 * what the server state now holds.
 */
package app.onboarding.signup

import android.content.Intent
import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import com.britezo.ovia.ui.activity.onboarding.OnboardingData
import com.britezo.pregnancy.R
import com.dordevan.pregnancy.model.PregnancyOnboardingData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import time.DisplayMessage

/** Signing up and logging in through SignUpPresenter, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SignUpPresenterTest {

    /** What the screen (LoginActivity / OnBoardingActivity) is told by the presenter. */
    private class Screen(private val data: OnboardingData) : OnboardingView {
        /**
         * Set after construction, since the presenter needs the screen and the screen hands back
         * the presenter.
         */
        var boundPresenter: SignUpPresenter? = null
        val errors = mutableListOf<String>()
        /**
         * Null until the presenter moves on; then it holds launchIntent's close flag, or false
         * from finishOnboarding. The tests read true as a new user and false as a returning one.
         */
        var launched: Boolean? = null
        var benefitOffered: Boolean? = null

        override fun setProgressVisible(visible: Boolean) = Unit
        override fun handleBackPress() = false
        override fun getOnboardingData() = data
        override fun getPresenter() = boundPresenter
        override fun showErrorDialog() { errors += "dialog" }
        override fun launchIntent(intent: Intent?, close: Boolean, finishOnboarding: Boolean) { launched = close }
        override fun finishOnboarding() { launched = false }
        override fun setEnterpriseBenefitVisible(isVisible: Boolean) { benefitOffered = isVisible }
        /**
         * The message is turned into text with the application's resources, so tests compare the
         * words the user would see.
         */
        override fun showError(displayMessage: DisplayMessage) {
            errors += displayMessage.getDisplayMessage(RuntimeEnvironment.getApplication())
        }
    }

    private lateinit var network: AccountTestNetwork
    private lateinit var screen: Screen
    private lateinit var presenter: SignUpPresenter

    @Before
    fun setUp() {
        network = AccountTestNetwork(RuntimeEnvironment.getApplication())
        // The onboarding data's name parts and country go along with the sign-up.
        screen = Screen(PregnancyOnboardingData().apply { firstName = "Jane"; lastName = "Doe"; country = "US" })
        presenter = SignUpPresenter(network.restService, network.preferences, screen)
        screen.boundPresenter = presenter
    }

    /**
     * Stops the network's server after each test.
     */
    @After
    fun tearDown() = network.stop()

    @Test
    fun signUpCreatesTheAccountAndSendsTheFormThenARepeatIsRefused() {
        presenter.signUpWithEmail("jane@example.com", "secret-123".toCharArray())
        // The wait accepts either outcome, so a failure ends as a non-empty error list rather than
        // a timeout.
        awaitMain { screen.launched != null || screen.errors.isNotEmpty() }

        assertEquals(listOf<String>(), screen.errors)
        assertEquals(true, screen.launched) // a new user goes on
        val account = network.server.state.accountFor(network.preferences.accessToken)!!
        assertEquals("jane@example.com", account.email)
        // The first and last name from the onboarding data are saved on the account as entries
        // under 69 and 70.
        assertTrue(network.server.state.entries(account, "69").any { it.second == "Jane" })
        assertTrue(network.server.state.entries(account, "70").any { it.second == "Doe" })

        // A different letter case is still the same address, so this second sign-up is refused.
        presenter.signUpWithEmail("Jane@Example.com", "another-1".toCharArray())
        awaitMain { screen.errors.isNotEmpty() }
        assertEquals(listOf("An account with this email already exists"), screen.errors)
    }

    @Test
    fun logInWithTheRightPasswordGoesOnAndAWrongOneIsRefused() {
        network.server.state.signUp("sam@example.com", "right-pass1", "US", null)

        // With a wrong password, the screen gets the app's unauthenticated_error text and nothing
        // is launched.
        presenter.signInWithPassword("sam@example.com", "wrong-pass1".toCharArray())
        awaitMain { screen.errors.isNotEmpty() }
        assertEquals(
            listOf(RuntimeEnvironment.getApplication().getString(R.string.unauthenticated_error)),
            screen.errors,
        )
        assertEquals(null, screen.launched)

        presenter.signInWithPassword("sam@example.com", "right-pass1".toCharArray())
        awaitMain { screen.launched != null }
        assertEquals(false, screen.launched) // a returning user, not a new one
        // A successful login stores the email and a token that the server maps back to the same
        // account.
        assertEquals("sam@example.com", network.preferences.userEmail)
        assertFalse(network.preferences.accessToken.isNullOrEmpty())
        assertEquals("sam@example.com", network.server.state.accountFor(network.preferences.accessToken)!!.email)
    }

    @Test
    fun theEnterpriseBenefitIsOfferedWhenTheServerEnablesItAndAnInvitedUserIsEnterprise() {
        // Feature 21 is enabled on the server and no invite token is set: the benefit is offered.
        network.server.state.enabledFeatures += 21
        presenter.checkEnterpriseInvite()
        awaitMain { screen.benefitOffered != null }
        assertEquals(true, screen.benefitOffered)

        // With an invite token, the result is checked without waiting: the benefit choice is
        // hidden and the onboarding data is marked as enterprise.
        network.preferences.setEnterpriseInviteToken("invite-1")
        presenter.checkEnterpriseInvite()
        assertEquals(false, screen.benefitOffered)
        assertEquals(true, screen.getOnboardingData().userIndicatedEnterprise)
    }
}
