/*
 * Tests the flow for writing a question in two ways. The first goes through the full app: the
 * community tab's add item opens a holder activity on the audience screen, and the chosen audience
 * leads to the write screen. There a poll missing its second option is refused without starting
 * anything, and the completed poll opens the new question. A second member then reads it back from
 * the server along with its audience. The second test hosts ChooseAudienceFragment in the minimal
 * OlderHost, with PendingAudience holding it in progress so that an empty criteria answer can be
 * delivered by hand.
 */
package com.dordevan.community.ui

import android.view.View
import com.britezo.ovia.application.BaseActivityDelegateImpl
import com.britezo.ovia.model.ResponseCommunityTargetCriteriaOptions
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.fragment.community.ChooseAudienceFragment
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.community.ui.CommunityScreens.holder
import com.dordevan.community.ui.CommunityScreens.idleUntil
import com.dordevan.community.ui.CommunityScreens.nextStarted
import com.dordevan.community.ui.CommunityScreens.openCommunityTab
import com.dordevan.community.ui.CommunityScreens.repository
import com.dordevan.community.ui.CommunityScreens.screen
import com.dordevan.community.ui.CommunityScreens.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The community tab's "add" opens the audience screen; its choice goes with the question written
 * next. A poll with an empty second option is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w411dp-h1600dp")
class CommunityWriteQuestionTest {

    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun aQuestionForTheChosenAudienceReachesTheServerOnceItsOptionsAreFilled() {
        signIn(server, "writer@example.com")
        // The inbox tab's title is the text waited for, so the tab counts as ready even though no
        // question exists yet.
        val (main, _) = openCommunityTab(main().getString(R.string.inboxTabTitle))
        assertTrue(shadowOf(main).clickMenuItem(com.dordevan.community.R.id.action_add_post))
        val activity = holder(nextStarted(main))

        // Waits until the audience options, loaded from the server, show.
        val audience = screen(activity, "CommunityAudienceFragment", "Second trimester")
        ComposeNodes.click(audience, "Second trimester")
        CommunityScreens.idle()
        // Clicking the audience_title text moves on; the write screen is then found with a null
        // tag, which means the last fragment added.
        ComposeNodes.click(audience, activity.getString(R.string.audience_title))

        val write = screen(activity, null, activity.getString(R.string.submitQuestion))
        // Three fields are expected, one for the question and two for the options; waiting for all
        // of them keeps the indexes below stable.
        idleUntil({ ComposeNodes.dump(write) }) { ComposeNodes.fieldCount(write) == 3 }
        ComposeNodes.type(write, 0, "Did your feet swell in week 20?")
        ComposeNodes.type(write, 1, "Yes")
        CommunityScreens.idle()
        ComposeNodes.click(write, activity.getString(R.string.submitQuestion))
        // With field 2 still empty, submitting shows option_index_invalid, and because no activity
        // started, nothing was sent.
        idleUntil { activity.getString(R.string.option_index_invalid) in ComposeNodes.texts(write) }
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        ComposeNodes.type(write, 2, "No")
        CommunityScreens.idle()
        // nextStarted returns only once the app has opened the saved question.
        ComposeNodes.click(write, activity.getString(R.string.submitQuestion))
        val opened = nextStarted(activity)
        assertEquals("QuestionFragment", opened.getStringExtra("fragmentTag"))
        val questionId = opened.getBundleExtra("arguments")!!.getInt("question_id")

        // another member sees it with its audience
        signIn(server, "other.reader@example.com")
        // Read as the other member, since signIn has just replaced the session; her inbox must
        // hold exactly the new question.
        val inbox = runBlocking { repository(server).fetchCommunityData("3510") }.data
        assertEquals(listOf(questionId), inbox.map { it.questionId })
        assertEquals("Did your feet swell in week 20?", inbox.single().questionText)
        // The audience chosen on the first screen comes back as the question's criteria text.
        assertEquals("Second trimester", inbox.single().criteriaDisplayString)
        assertEquals(listOf("Yes", "No"), runBlocking { repository(server).fetchQuestion(questionId) }.data.options!!.map { it.text })
    }

    /**
     * A BaseActivity whose only addition is the delegate it requires, so ChooseAudienceFragment
     * can be attached outside the app's own screens.
     */
    class OlderHost : BaseActivity() {
        override fun createDelegate() = BaseActivityDelegateImpl(this)
    }

    /** The older audience screen with its criteria request on its way; [answer] brings the server's answer. */
    class PendingAudience : ChooseAudienceFragment() {
        /**
         * Setting only the PROGRESS state makes no request, so the screen waits in progress until
         * answer is called.
         */
        override fun loadCriteria() = stateToggle.setState(ProgressShowToggle.State.PROGRESS)
        /**
         * Feeds the options to the fragment's own criteriaCallback as a successful response would.
         */
        fun answer(options: List<ResponseCommunityTargetCriteriaOptions>) = criteriaCallback.onResponseSucceeded(options)
    }

    /** The older audience screen (ChooseAudienceFragment) told there are no criteria leaves its progress, so Done goes on. */
    @Test
    fun theOlderAudienceScreenLeavesItsProgressWhenNoCriteriaCome() {
        // The theme is set on the built but not yet created activity, so setup creates it with
        // that theme.
        val host = Robolectric.buildActivity(OlderHost::class.java)
            .apply { get().setTheme(R.style.Theme_Pregnancy_NoActionBar) }.setup().get()
        val audience = PendingAudience()
        // commitNow attaches the fragment synchronously, so its view exists when answer is called.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, audience).commitNow()

        audience.answer(emptyList())
        assertEquals(View.GONE, audience.requireView().findViewById<View>(R.id.progress).visibility)
    }

    /**
     * The application instance, used to read a string resource before any activity exists.
     */
    private fun main() = app.main.BaseApplication.getInstance()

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
