package com.dordevan.healthplan

import android.content.Intent
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.describe
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.shows
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.health.HealthScreens.tap
import com.dordevan.health.HealthScreens.touch
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * The health plan's later stages as the landing page opens the form: the member's details (stage
 * two) are sent and verified, the terms are refused until agreed (stage three), and an eligible
 * member is shown the sponsor's welcome cards (InfoCardsFragment) one after the other; a member
 * the sponsor cannot verify is sent to the failure screen with the details she gave; a verified
 * member whose sponsor shows the terms on stage two goes on to stage three.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HealthPlanWelcomeCardsTest {

    @Test
    fun verifiedMemberAgreesToTheTermsAndIsShownTheWelcomeCards() {
        val account = signIn(server, "plan.cards@example.com")
        val app = BaseApplication.getInstance()
        server.state.save(account, "1196", mapOf("verified" to true))
        server.state.save(account, "245", mapOf("value" to 1))
        server.state.save(account, "1164", listOf(
            mapOf("imageUrl" to "https://cards.example.com/1.png", "header" to "Welcome to Blue Plan", "body" to "Your maternity benefits"),
            mapOf("imageUrl" to "https://cards.example.com/2.png", "header" to "Meet your coach", "body" to "Ask a coach anytime"),
        ))
        val form = sendDetails(account)
        idleUntil("stage three shown", form) { shows(form, app.getString(R.string.complete_verification)) }
        assertEquals("Quinn", (server.state.entries(account, "1197").toMap()["last_name"]))

        // The terms are not agreed yet: nothing is sent.
        tap(form, app.getString(R.string.complete_verification))
        assertTrue(server.state.entries(account, "1198").isEmpty())
        tap(form, app.getString(R.string.hp_terms))
        tap(form, app.getString(R.string.complete_verification))
        idleUntil("terms saved") { server.state.entries(account, "1198").toMap()["terms"] == true }

        idleUntil("first card shown", form) { shows(form, "Welcome to Blue Plan") }
        tap(form, app.getString(R.string.continue_str))
        idleUntil("second card shown", form) { shows(form, "Meet your coach") && shows(form, app.getString(R.string.done)) }
        tap(form, app.getString(R.string.done))
        idleUntil("cards closed", form) { form.isFinishing }
        assertTrue(describe(form), app.preferences.isOviaPlusEnabled)
    }

    @Test
    fun memberTheSponsorCannotVerifyIsSentToSupportWithTheDetailsSheGave() {
        val account = signIn(server, "plan.unverified@example.com")
        val app = BaseApplication.getInstance()
        server.state.save(account, "1196", mapOf("verified" to false))
        val form = sendDetails(account)
        idleUntil("failure shown", form) { shows(form, app.getString(R.string.health_plan_verification_failed_message)) }
        tap(form, app.getString(android.R.string.ok))
        var failed: Intent? = null
        idleUntil("failure screen opened", form) { failed = shadowOf(form).nextStartedActivity; failed != null }
        assertEquals("HPEVerificationFailedFragment", failed!!.getStringExtra("fragmentTag"))
        @Suppress("DEPRECATION")
        val fields = failed!!.getBundleExtra("arguments")?.getSerializable("custom_issue_fields") as Map<*, *>
        assertEquals(mapOf("first_name" to "Nora", "last_name" to "Quinn", "health_plan" to "Blue Plan", "employer" to app.getString(R.string.default_employer),
            "postal_code" to "02139", "date_of_birth" to "1991-05-20"), fields)
        assertTrue(form.isFinishing && !app.preferences.isOviaPlusEnabled)
    }

    @Test
    fun verifiedMemberWhoAgreesToTheTermsOnStageTwoGoesOnToStageThree() {
        val account = signIn(server, "plan.terms@example.com")
        val app = BaseApplication.getInstance()
        server.state.save(account, "1196", mapOf("verified" to true))
        val form = sendDetails(account, hideCompliance = false)
        idleUntil("stage three shown", form) { shows(form, app.getString(R.string.complete_verification)) }
        assertEquals(true, server.state.entries(account, "1198").toMap()["terms"])
        assertNull(shadowOf(form).nextStartedActivity)
        assertFalse(form.isFinishing)
    }

    /**
     * Opens the form as the landing page does and sends the first two stages: the plan (Blue Plan,
     * self-employed) and the member's details as the server holds them, with the terms agreed on
     * stage two when the sponsor's form shows them there.
     */
    private fun sendDetails(account: stubserver.ServerState.Account, hideCompliance: Boolean = true): FragmentHolderActivity {
        val app = BaseApplication.getInstance()
        app.preferences.setHpeFormSubmitted(false)
        // What the server holds for this member: the states and plans, her details and her
        // sponsor's form (no member id; compliance on stage two unless hidden).
        server.state.save(account, "1116", mapOf("MA" to "Massachusetts"))
        server.state.save(account, "1079", listOf(mapOf("id" to 1, "name" to "Other"), mapOf("id" to 7, "name" to "Blue Plan")))
        server.state.save(account, "1197", mapOf("first_name" to "Nora", "last_name" to "Quinn", "date_of_birth" to "1991-05-20", "zip_code" to "02139"))
        server.state.save(account, "1195", mapOf("requires_member_id" to false, "hide_compliance" to hideCompliance))

        val landing = Robolectric.buildActivity(FragmentHolderActivity::class.java,
            HealthPlanFragment.createLaunchIntent(app, app.preferences, "more_menu")).setup().get()
        idleUntil("landing shown", landing) { shows(landing, app.getString(R.string.screen_health_plan_button_setup)) }
        tap(landing, app.getString(R.string.screen_health_plan_button_setup))
        var formIntent: Intent? = null
        idleUntil("form opened") { formIntent = shadowOf(landing).nextStartedActivity; formIntent != null }
        val form = Robolectric.buildActivity(FragmentHolderActivity::class.java, formIntent).setup().get()

        idleUntil("stage one shown", form) { shows(form, app.getString(R.string.health_plan_form_continue_button)) }
        touch(form, app.getString(R.string.health_plan_insurance_expanded))
        tap(form, "Blue Plan")
        touch(form, app.getString(R.string.sign_up_your_work_status))
        tap(form, app.getString(R.string.self_employed))
        tap(form, app.getString(R.string.health_plan_form_continue_button))

        idleUntil("stage two shown", form) { shows(form, app.getString(R.string.hp_details_title)) && shows(form, "Nora") }
        if (!hideCompliance) tap(form, app.getString(R.string.hp_terms))
        tap(form, app.getString(if (hideCompliance) R.string.hp_continue else R.string.hp_submit))
        return form
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
