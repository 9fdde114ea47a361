/*
 * Starts three partner-facing screens directly on top of a stub API server that is started once
 * for the class. It checks their texts, buttons, saved server entries and analytics events. A test
 * tracker is added before each test and records every logged event with its parameters. The host
 * helper signs up a fresh account, stores its token, marks onboarding as passed and opens
 * FragmentHolderActivity, swapping in the screen under test when one is given. The opt-in tests
 * read what the server stored under key "277" for the account. The card tests open
 * InfoCardActivity from the holder's fragment and follow its pager, button texts, results and
 * events.
 */
package com.britezo.ovia.ui.fragment

import android.app.Activity
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.main.BaseApplication
import com.britezo.ovia.model.benefit.InfoCard
import com.britezo.ovia.model.enums.HpeABTestVariant
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.infocards.InfoCardActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import analytics.Analytics
import analytics.Tracker
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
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
import stubserver.ServerState

/**
 * The three screens that nothing in the app opens yet (EnfamilFragment, HpeABTestVariantFragment,
 * InfoCardActivity), each started directly: the fragments in the app's FragmentHolderActivity
 * (which has no tag for them), the activity through its own createIntent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PartnerScreensTest {

    /**
     * A getter, so each access asks for the current application instance.
     */
    private val app get() = BaseApplication.getInstance()
    /**
     * Holds each logged event as its name plus a snapshot of its parameters; tests look up the
     * last event of a given name, so earlier events with that name do not matter.
     */
    private val events = mutableListOf<Pair<String, Map<String, String>>>()
    private val tracker = object : Tracker {
        override var isEnabled = true
        override fun logEventWithParams(eventName: String, params: Map<String, String>) {
            // toMap() takes a copy, so a caller that changes or reuses its parameter map
            // afterwards cannot alter the recorded event; the lock guards the list against
            // concurrent writes.
            synchronized(events) { events += eventName to params.toMap() }
        }
    }

    @Before
    fun listen() = Analytics.addTracker(tracker)

    @After
    fun stopListening() {
        // Each test adds a new tracker in listen(); this one is switched off when its test ends.
        tracker.isEnabled = false
    }

    /** A signed-in FragmentHolderActivity showing [fragment] (if any) in its container. */
    private fun host(email: String, fragment: Fragment?): Pair<FragmentHolderActivity, ServerState.Account> {
        // A new account per email keeps one test's server entries out of another test's checks,
        // and the returned token is stored as the app's access token.
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        app.preferences.markOnboardingPassed()
        // The holder is launched with the change-password tag; with a null fragment, whatever that
        // tag puts in the container stays there, and the card tests use it as the source fragment
        // for InfoCardActivity's intent.
        val intent = BaseFragmentHolderActivity.createLaunchIntent(app, "ChangePasswordFragment")
        val activity = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        if (fragment != null) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.holder_fragment_container, fragment).commitNow()
        }
        // Lets pending work settle before the test starts its checks.
        AccountUi.idle()
        return activity to account
    }

    /**
     * Enfamil's opt-in: its texts come from the theme (the two parts set in bold), continue is
     * refused until an answer is checked, and "yes" saves the opt-in (277 = {2: 1}) on the server,
     * then leaves the screen.
     */
    @Test
    fun enfamilRefusesContinueWithoutAnAnswerThenSavesTheOptIn() {
        val (activity, account) = host("erin.enfamil@example.com", EnfamilFragment())
        assertEquals(app.getString(R.string.enfamil_title), activity.findViewById<TextView>(R.id.enfamil_title).text.toString())
        // The description is read as a Spanned so its StyleSpans can be listed, and each span is
        // mapped to the text it covers.
        val description = activity.findViewById<TextView>(R.id.enfamil_description).text as Spanned
        val bold = description.getSpans(0, description.length, StyleSpan::class.java)
            .map { description.subSequence(description.getSpanStart(it), description.getSpanEnd(it)).toString() }
        // The two styled parts are compared as a list, so both their texts and their order count.
        assertEquals(listOf("free samples", "Enfamil"), bold)
        assertEquals("See the Enfamil privacy policy for how your data is used.",
            activity.findViewById<TextView>(R.id.privacy_policy_text).text.toString())

        val continueButton = activity.findViewById<Button>(R.id.continue_btn)
        assertFalse(continueButton.isEnabled)
        // Nothing is saved before an answer is given, so the entry checked later comes from the
        // continue tap.
        assertTrue(server.state.entries(account, "277").isEmpty())

        activity.findViewById<RadioButton>(R.id.yes_checkbox).performClick()
        assertTrue(continueButton.isEnabled)
        continueButton.performClick()
        // The save is asynchronous, so idleUntil keeps running pending work until the entry shows
        // up.
        AccountUi.idleUntil { server.state.entries(account, "277").isNotEmpty() }
        val saved = server.state.entries(account, "277").last().second as Map<*, *>
        // Each entry is a pair whose second part is the saved value, here a map read by key "2";
        // the value is compared through Number because its exact numeric type is not fixed by the
        // cast.
        assertEquals(1, (saved["2"] as Number).toInt())
        // Finishing follows the save, so the test waits for it separately.
        AccountUi.idleUntil { activity.isFinishing }
    }

    /** Back does not skip the screen: it saves an opt-out (277 = {2: 2}) and then leaves. */
    @Test
    fun enfamilBackSavesAnOptOutThenLeaves() {
        val (activity, account) = host("otto.optout@example.com", EnfamilFragment())
        // Back goes through the dispatcher, so the screen's own back handling runs as it would on
        // a real back press.
        activity.onBackPressedDispatcher.onBackPressed()
        AccountUi.idleUntil { server.state.entries(account, "277").isNotEmpty() }
        val saved = server.state.entries(account, "277").last().second as Map<*, *>
        assertEquals(2, (saved["2"] as Number).toInt())
        AccountUi.idleUntil { activity.isFinishing }
        // Exactly one entry: back saved the opt-out once, and leaving the screen added no second
        // save.
        assertEquals(1, server.state.entries(account, "277").size)
    }

    /** The variant chooser shows the stored variant's flags; choosing another shows and stores it. */
    @Test
    fun hpeVariantChooserShowsTheFlagsAndStoresTheChoice() {
        // The variant is set before the host starts, so the chooser opens on variant A.
        app.preferences.setHpeABTestVariant(HpeABTestVariant.A)
        val (activity, _) = host("hank.variant@example.com", HpeABTestVariantFragment())
        val root = activity.window.decorView
        // The flag texts appear after loading, so the test waits for the first one before reading
        // the second.
        AccountUi.idleUntil { "Landing page: Yes" in AccountUi.texts(root) }
        assertTrue("New HPE: No" in AccountUi.texts(root))
        assertEquals(app.getString(R.string.hpe_ab_test_variant_title), activity.title.toString())

        // Taps the view that shows the text "B".
        AccountUi.click(root, "B")
        AccountUi.idleUntil { "Landing page: No" in AccountUi.texts(root) }
        assertTrue("New HPE: Yes" in AccountUi.texts(root))
        // The choice is written to preferences as well as shown on screen.
        assertEquals(HpeABTestVariant.B, app.preferences.hpeABTestVariant)
    }

    /**
     * The cards activity pages through its cards: "next" moves on and the last card turns it into
     * "got it" and hides skip; "got it" finishes with RESULT_OK and reports the cards completed,
     * while skip finishes with RESULT_CANCELED and reports the (1-based) card it was on.
     */
    @Test
    fun infoCardsPageToTheLastCardThenFinishAndSkipReportsTheCard() {
        val (holder, _) = host("ida.cards@example.com", null)
        // The fragment the holder's intent placed in its container, passed to
        // InfoCardActivity.createIntent as the source of the launch.
        val fragment = holder.supportFragmentManager.findFragmentById(R.id.holder_fragment_container)!!
        val cards = arrayListOf(
            InfoCard("file:///cards/one.png", "Your plan covers doulas", "Up to three visits."),
            InfoCard("file:///cards/two.png", "Talk to a coach", null),
            InfoCard("file:///cards/three.png", "Find a provider", "In your network.")
        )
        // Each call builds and sets up a new activity from the same cards and analytics
        // parameters, so the skip run starts again at the first card.
        fun open() = Robolectric.buildActivity(InfoCardActivity::class.java,
            InfoCardActivity.createIntent(fragment, cards, hashMapOf("source" to "benefits"))).setup().get()

        val cardsActivity = open()
        AccountUi.idle()
        val pager = cardsActivity.findViewById<ViewPager>(R.id.pager)
        // A ViewPager by default only creates the pages next to the current one, so at card 0 just
        // pages 0 and 1 are children; containsAll on the first two headers holds without needing
        // the third.
        val headers = (0 until pager.childCount).map {
            pager.getChildAt(it).findViewById<TextView>(R.id.info_card_header).text.toString()
        }
        // The header list is the failure message, so a failed check shows which pages were built.
        assertTrue(headers.toString(), headers.containsAll(listOf("Your plan covers doulas", "Talk to a coach")))
        val next = cardsActivity.findViewById<Button>(R.id.next)
        val skip = cardsActivity.findViewById<View>(R.id.skip)
        next.performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(app.getString(R.string.next), next.text.toString())
        assertEquals(View.VISIBLE, skip.visibility)
        next.performClick()
        assertEquals(2, pager.currentItem)
        // Index 2 is the last of three cards, so the button text switches to got it and skip is
        // hidden.
        assertEquals(app.getString(R.string.benefits_got_it), next.text.toString())
        assertEquals(View.INVISIBLE, skip.visibility)
        next.performClick()
        assertTrue(cardsActivity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(cardsActivity).resultCode)
        // The completion event carries exactly the parameter map given to createIntent.
        assertEquals(mapOf("source" to "benefits"), events.last { it.first == "CardsCompleted" }.second)

        val skipped = open()
        skipped.findViewById<Button>(R.id.next).performClick()
        // Skipping from index 1 reports cardNumber "2" next to the passed parameters, because the
        // card number is 1-based.
        skipped.findViewById<View>(R.id.skip).performClick()
        assertTrue(skipped.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skipped).resultCode)
        assertEquals(mapOf("source" to "benefits", "cardNumber" to "2"), events.last { it.first == "CardsSkipped" }.second)
    }

    /**
     * A single card is already the last: "got it" with skip and the page dots hidden, and the first
     * tap finishes with RESULT_OK. An intent without cards fails at creation.
     */
    @Test
    fun oneInfoCardFinishesOnTheFirstTapAndMissingCardsFail() {
        val (holder, _) = host("olga.onecard@example.com", null)
        val fragment = holder.supportFragmentManager.findFragmentById(R.id.holder_fragment_container)!!
        val intent = InfoCardActivity.createIntent(fragment,
            arrayListOf(InfoCard("file:///cards/only.png", "Know your benefits", "One card.")), hashMapOf("source" to "test"))
        val single = Robolectric.buildActivity(InfoCardActivity::class.java, intent).setup().get()
        val next = single.findViewById<Button>(R.id.next)
        assertEquals(app.getString(R.string.benefits_got_it), next.text.toString())
        assertEquals(View.INVISIBLE, single.findViewById<View>(R.id.skip).visibility)
        assertEquals(View.INVISIBLE, single.findViewById<View>(R.id.pager_indicator).visibility)
        next.performClick()
        assertTrue(single.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(single).resultCode)

        val noCards = android.content.Intent(app, InfoCardActivity::class.java)
        // runCatching captures the failure thrown by setup() instead of ending the test.
        val failure = runCatching { Robolectric.buildActivity(InfoCardActivity::class.java, noCards).setup() }.exceptionOrNull()
        // The cause chain is walked, so the check holds whether the IllegalStateException is
        // thrown bare or wrapped during the launch; the failure itself becomes the assertion
        // message.
        assertTrue("$failure", generateSequence(failure) { it.cause }.any { it is IllegalStateException && it.message == "Missing cards" })
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once for the class and shared by every test, each of which signs up its own
            // account so their entries stay apart.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stopForApp()
        }
    }
}
