/*
 * Sets up coaching state on the stub server, either directly through the CoachingRoutes route
 * file, which records conversations and adds coach replies, or through ConversationRepository. It
 * then opens the tab in MainActivity. The Intent the inbox starts is caught with nextStarted and
 * built into a separate CoachingActivity, since Robolectric does not launch started activities
 * itself. Views are found by walking the tree for their text, and each wait polls with idleUntil
 * while the app's network calls complete.
 */
package com.dordevan.coaching.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.coaching.data.repository.ConversationRepository
import com.dordevan.community.ui.CommunityScreens
import com.dordevan.community.ui.CommunityScreens.idleUntil
import com.dordevan.community.ui.CommunityScreens.nextStarted
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
import stubserver.routes.CoachingRoutes

/**
 * Coaching members get the coaching inbox as their fourth tab: it lists their conversations with
 * the care team, opens one to read and answer it, and starts new ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w411dp-h1200dp")
class CoachingScreensTest {

    private val app get() = BaseApplication.getInstance()
    /**
     * The running server's coaching route file, read on each use; it answers the app and lets the
     * test read and add conversations directly.
     */
    private val routes get() = server.routeFiles.filterIsInstance<CoachingRoutes>().first()

    @Test
    fun aConversationFromTheInboxShowsTheCoachsReplyAndSendsTheAnswer() {
        val member = coachingMember("swimmer@example.com")
        // Creates the conversation as the signed-in member through the app's own repository;
        // single() below then asserts the server holds exactly one.
        runBlocking { ConversationRepository(Moshi.Builder().build(), app.restService).createConversation(501, "Swimming laps", "Is swimming safe now?") }
        val conversation = routes.conversationsOf(member).single()
        // The reply exists on the server alone, under 501, the number the conversation was created
        // with; the app shows it only after fetching it.
        routes.reply(member, conversation.id, 501, "Yes, at an easy pace.")

        val main = openCoachingTab()
        val inbox = main.supportFragmentManager.findFragmentByTag("CoachingInboxFragment")!!.requireView()
        idleUntil({ texts(inbox).toString() }) { "Swimming laps" in texts(inbox) }
        clickText(inbox, "Swimming laps")

        val opened = nextStarted(main)
        assertEquals(CoachingActivity::class.java.name, opened.component?.className)
        val activity = Robolectric.buildActivity(CoachingActivity::class.java, opened).setup().get()
        // A lambda, so the last fragment is looked up again on each use and not held from before
        // the conversation has loaded.
        val screen = { activity.supportFragmentManager.fragments.last().requireView() }
        idleUntil({ texts(screen()).toString() }) { "Yes, at an easy pace." in texts(screen()) }
        assertTrue("Is swimming safe now?" in texts(screen()))

        screen().findViewById<EditText>(R.id.input).setText("Thank you!")
        screen().findViewById<View>(R.id.sendButton).performClick()
        // Three messages: the question, the coach's reply and this answer.
        idleUntil { routes.conversationsOf(member).single().messages.size == 3 }
        val last = routes.conversationsOf(member).single().messages.last()
        // The member's own message is stored with sender id 0.
        assertEquals("Thank you!" to 0, last.text to last.senderId)
        idleUntil({ texts(screen()).toString() }) { "Thank you!" in texts(screen()) }
    }

    @Test
    fun startingAConversationNeedsAMessageThenReachesTheCoach() {
        val member = coachingMember("planner@example.com")
        val main = openCoachingTab()
        val inbox = main.supportFragmentManager.findFragmentByTag("CoachingInboxFragment")!!.requireView()
        // the button works once the inbox has loaded the care team
        idleUntil { inbox.findViewById<View>(R.id.startConversation).isActivated }
        inbox.findViewById<View>(R.id.startConversation).performClick()

        val opened = nextStarted(main)
        // The inbox starts the same CoachingActivity; the fragmentTag extra picks the form for a
        // new conversation.
        assertEquals("StartConversationFragment", opened.getStringExtra("fragmentTag"))
        val activity = Robolectric.buildActivity(CoachingActivity::class.java, opened).setup().get()
        CommunityScreens.idle()
        val form = activity.supportFragmentManager.fragments.last().requireView()
        assertEquals("Maya", form.findViewById<TextView>(R.id.messageSenders).text.toString())
        form.findViewById<TextInputLayout>(R.id.subjectLayout).editText!!.setText("Birth plan")
        form.findViewById<View>(R.id.sendButton).performClick()
        CommunityScreens.idle()
        // no message: the field is flagged and nothing is sent
        assertTrue(form.findViewById<TextInputLayout>(R.id.questionLayout).error?.isNotEmpty() == true)
        assertTrue(routes.conversationsOf(member).isEmpty())

        form.findViewById<TextInputLayout>(R.id.questionLayout).editText!!.setText("Can we go over my birth plan?")
        form.findViewById<View>(R.id.sendButton).performClick()
        // The form finishes its activity once the send completes, so the server's conversation is
        // read only after that.
        idleUntil { activity.isFinishing }
        val started = routes.conversationsOf(member).single()
        // The new conversation carries senderId 501 and its only message 0, the same pair as in
        // the first test.
        assertEquals(listOf(501, 0), listOf(started.senderId, started.messages.single().senderId))
        assertEquals("Birth plan" to "Can we go over my birth plan?", started.subject to started.messages.single().text)
    }

    /** A signed-in member whose plan includes coaching (the server says she is eligible). */
    private fun coachingMember(email: String): ServerState.Account {
        // Signs in a new account and finds it in the server state; the !! fails the test if the
        // server has none for the returned sign-in.
        val account = server.state.accountFor(CommunityScreens.signIn(server, email))!!
        server.state.save(account, "1113", 2)
        // Both tests call this before openCoachingTab, so the server entry and the local
        // preference are in place when MainActivity starts.
        app.preferences.setCoachingStatusState(true)
        return account
    }

    private fun openCoachingTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CommunityScreens.idle()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_community
        // Waits for the fragment's view, not just the fragment, because callers call requireView
        // right after.
        idleUntil { main.supportFragmentManager.findFragmentByTag("CoachingInboxFragment")?.view != null }
        return main
    }

    /**
     * Every TextView's text in the tree, depth first; EditText is a TextView, so typed input is
     * listed too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Finds the view showing text and climbs its parents until one has a click listener, since the
     * label itself may not be what takes the tap. error() fails when no view shows the text, and
     * the !! fails when no ancestor is clickable.
     */
    private fun clickText(view: View, text: String) {
        var at: View? = find(view, text) ?: error("no $text")
        while (at != null && !at.hasOnClickListeners()) at = at.parent as? View
        at!!.performClick()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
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
