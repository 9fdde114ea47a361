/*
 * Two Robolectric tests drive the wallet screens against one stub server, which the companion
 * starts before the class and stops after it. Each test signs in a new account, seeds that
 * account's server state, and then opens the verification screen through the HealthScreens
 * helpers. Robolectric only records the activities a screen starts. The tests therefore read those
 * intents off the shadows and, where the flow goes on, build the next activity from the captured
 * intent themselves. Every wait polls a condition through idleUntil instead of asserting at once.
 */
package com.dordevan.wallet

import android.net.Uri
import android.os.Bundle
import android.util.Base64
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.shows
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.health.HealthScreens.tap
import com.dordevan.health.HealthScreens.type
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The wallet as the app opens it (the fragment holder's "WalletVerificationFragment"): a member
 * whose identity and email the server has verified goes on to the enrollment form; the form
 * refuses a submission without a fund or the terms, enrolls the chosen fund on the server, and then
 * opens the member's First Dollar account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class WalletEnrollmentFlowTest {

    @Test
    fun verifiedMemberEnrollsTheChosenFundAfterTheFormRefusedAnIncompleteOne() {
        val account = signIn(server, "wallet.member@example.com")
        // This state is saved before the verification screen opens, so the screen's first load
        // already sees it.
        server.state.save(account, "319", 1)
        account.emailVerified = true
        server.state.save(account, "1116", mapOf("MA" to "Massachusetts", "RI" to "Rhode Island"))

        val verification = openHolder("WalletVerificationFragment", Bundle().apply { putString("arg_source", "ovia_plus") })
        var next: android.content.Intent? = null
        idleUntil("enrollment started", verification) {
            // The start may be recorded on the activity or on the application, so both shadows are
            // checked. The intent is kept in next because the condition itself can only return a
            // Boolean.
            next = shadowOf(verification).nextStartedActivity ?: shadowOf(verification.application).nextStartedActivity; next != null
        }
        assertEquals("WalletEnrollmentFragment", next!!.getStringExtra("fragmentTag"))

        // Robolectric does not launch a started activity, so the form is built here from the
        // captured intent.
        val form = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        val submit = form.getString(R.string.walletEnrollmentSubmit)
        idleUntil("form shown", form) { shows(form, "Flexible spending") }
        tap(form, submit)
        // Submitting the empty form shows both the missing-fund error and the missing-terms error
        // at once.
        assertTrue(shows(form, form.getString(R.string.error_select_fund)))
        assertTrue(shows(form, form.getString(R.string.error_select_all)))

        tap(form, "Flexible spending")
        type(form, form.getString(R.string.streetAddressHint), "1 Harbor St")
        type(form, form.getString(R.string.cityHint), "Boston")
        type(form, form.getString(R.string.stateHint), "MA")
        type(form, form.getString(R.string.postalCodeHint), "02110")
        // All three terms are ticked, since the earlier submit was refused without them.
        listOf(R.string.walletOviaTerms, R.string.walletHealthDataTerms, R.string.walletEligibilityTerms)
            .forEach { tap(form, form.getString(it)) }
        tap(form, submit)
        idleUntil("enrolled", form) { shows(form, form.getString(R.string.walletEnrollmentSuccess)) }

        // The server now holds the fund: the form loaded again shows it enrolled and asks no address.
        tap(form, form.getString(android.R.string.ok))
        var account64: Uri? = null
        // The started activity's data URI carries the target page Base64-encoded in its url64
        // query parameter.
        idleUntil("First Dollar opened") { account64 = shadowOf(form).nextStartedActivity?.data; account64 != null }
        val opened = String(Base64.decode(account64!!.getQueryParameter("url64"), Base64.DEFAULT))
        // The decoded page must end in the signed-in account's id, so the account opened is this
        // member's own.
        assertEquals("https://app.firstdollar.com/sso/${account.id}", opened)

        val again = openHolder("WalletEnrollmentFragment")
        idleUntil("form shown again") { shows(again, "Flexible spending") }
        // The reloaded form must not show the street address field.
        assertFalse(shows(again, again.getString(R.string.streetAddressHint)))
    }

    @Test
    fun memberWithAnUnverifiedIdentityVerifiesTheSponsorsEmailBeforeEnrolling() {
        val account = signIn(server, "wallet.identity@example.com")
        account.emailVerified = true
        // This is the identity record the verification screen shows; its email is what the verify
        // button passes on.
        server.state.save(account, "1201", mapOf("first_name" to "Ana", "last_name" to "Reyes", "email" to "ana.reyes@acme.example"))

        val verification = openHolder("WalletVerificationFragment", Bundle().apply { putString("arg_source", "ovia_plus") })
        idleUntil("sponsor email shown", verification) { shows(verification, "ana.reyes@acme.example") }
        tap(verification, verification.getString(R.string.verifyEmail))
        // started drains the recorded starts, so first throws if the verify tap started no email
        // verification screen.
        val request = started(verification).first { it.intent.getStringExtra("fragmentTag") == "EmailIdentityVerificationFragment" }
        // The sponsor email reaches the next screen inside the arguments bundle, not as a
        // top-level extra.
        assertEquals("ana.reyes@acme.example", request.intent.getBundleExtra("arguments")!!.getString("email"))

        // Verified there: back here the member goes on to the enrollment.
        server.state.save(account, "319", 1)
        // The OK result is delivered only after the server state changes. The wait then looks for
        // an enrollment start among the starts recorded since.
        shadowOf(verification).receiveResult(request.intent, android.app.Activity.RESULT_OK, null)
        idleUntil("enrollment started", verification) {
            started(verification).any { it.intent.getStringExtra("fragmentTag") == "WalletEnrollmentFragment" }
        }
    }

    /** The activities started since the last look (Robolectric keeps them app-wide). */
    private fun started(activity: android.app.Activity): List<org.robolectric.shadows.ShadowActivity.IntentForResult> =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()

    companion object {
        // This is shared by every test in the class and is set in startServer; reading it before
        // then throws.
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server is started once for all tests in the class.
            server = PregnancyApiServer.startForApp()
        }

        // The server is stopped once, after the class's last test.
        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
