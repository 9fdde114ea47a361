/*
 * Drives the community question screen end to end under Robolectric against a PregnancyApiServer
 * started once for the class, then checks the server's record through the app's
 * CommunityRepository. signIn replaces the session each time, so the repository acts for whoever
 * signed in last: one member saves a question, another opens it through openQuestion and answers.
 * The Compose screen is read and worked through ComposeNodes, and a share is any shown text ending
 * in "%". resetComposeDispatcher must run before each test, or a screen opened here may never
 * recompose.
 */
package com.dordevan.community.ui

import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.community.ui.CommunityScreens.actAs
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * A question opened from the community tab: its answers show once the member has answered, and
 * her answer and comment reach the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w411dp-h1200dp")
class CommunityQuestionTest {

    /**
     * Needed before every test because the Compose dispatcher outlives a single test.
     */
    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun answeringShowsTheSharesAndACommentReachesTheAsker() {
        // The asker's token is kept so actAs can later switch the repository back to her.
        val asker = signIn(server, "first.time@example.com")
        // The question is saved while the asker is signed in, so it is hers; the next signIn makes
        // a different member the one who answers.
        val questionId = runBlocking { repository(server).saveQuestion("Crib or bassinet first?", listOf("Crib", "Bassinet"), emptyList()) }
        signIn(server, "second.time@example.com")

        // openQuestion returns only once "Bassinet" shows, so the options have loaded before
        // shares are checked.
        val question = openQuestion("Crib or bassinet first?", "Bassinet")
        // before answering, no share shows
        assertTrue(ComposeNodes.texts(question).toString(), ComposeNodes.texts(question).none { it.endsWith("%") })

        // Answering reveals the shares: with this single vote, Bassinet has 1 of 1 votes and shows
        // 100%, and Crib shows 0%.
        ComposeNodes.click(question, "Bassinet")
        idleUntil({ ComposeNodes.texts(question).toString() }) { "100%" in ComposeNodes.texts(question) }
        assertTrue("0%" in ComposeNodes.texts(question))

        // Field 0 is the comment field; idling lets the typed text reach the screen's state before
        // the send button beside it is clicked.
        ComposeNodes.type(question, 0, "We began with a bassinet")
        CommunityScreens.idle()
        ComposeNodes.clickAfterField(question, 0)
        // The field no longer showing the text is taken as the sign that the comment was sent.
        idleUntil { ComposeNodes.texts(question).none { it == "We began with a bassinet" } }

        actAs(asker)
        val details = runBlocking { repository(server).fetchQuestion(questionId) }.data
        // Counts follow option order, Crib then Bassinet: none for Crib, one for Bassinet.
        assertEquals(listOf(0, 1), details.answers!!.map { it.count })
        val comments = runBlocking { repository(server).fetchComments(questionId, null) }.data
        assertEquals(listOf("We began with a bassinet"), comments.map { it.userText })
    }

    /**
     * A member who changes her answer moves her vote: the shares follow at once (the total stays),
     * and the server counts her once, for the new option.
     */
    @Test
    fun changingTheAnswerMovesTheVote() {
        signIn(server, "asker.two@example.com")
        val questionId = runBlocking { repository(server).saveQuestion("Cloth or disposable?", listOf("Cloth", "Disposable"), emptyList()) }
        signIn(server, "early.voter@example.com")
        // A vote by a different member, placed through the repository before the screen opens, so
        // the later shares are split over two voters.
        runBlocking { repository(server).submitAnswer("$questionId.1", false, 0) }
        signIn(server, "changing.mind@example.com")

        val question = openQuestion("Cloth or disposable?", "Disposable")
        ComposeNodes.click(question, "Disposable")
        // With her vote on Disposable, each option has one of two votes, so each shows 50%.
        idleUntil({ ComposeNodes.texts(question).toString() }) { shares(question) == listOf("50%", "50%") }
        ComposeNodes.click(question, "Cloth")
        // After the switch, both votes sit on Cloth: 2 of 2 is 100% and Disposable is 0%.
        idleUntil({ ComposeNodes.texts(question).toString() }) { shares(question) == listOf("100%", "0%") }

        val details = runBlocking { repository(server).fetchQuestion(questionId) }.data
        // Two votes for Cloth and none for Disposable show that her vote moved rather than being
        // added.
        assertEquals(listOf(2, 0), details.answers!!.map { it.count })
    }

    /** The question of [title], opened from the community tab, once it shows [option]. */
    private fun openQuestion(title: String, option: String): android.view.View {
        val (main, home) = openCommunityTab(title)
        ComposeNodes.click(home, title)
        // The question opens in a new activity; its intent names the fragment, which is checked
        // before the holder is built from that intent.
        val opened = nextStarted(main)
        assertEquals("QuestionFragment", opened.getStringExtra("fragmentTag"))
        // Waits for the option because the question's content loads from the server after the
        // fragment appears.
        return screen(holder(opened), "QuestionFragment", option)
    }

    /** The shares shown beside the options, in their order. */
    private fun shares(question: android.view.View) = ComposeNodes.texts(question).filter { it.endsWith("%") }

    companion object {
        /**
         * Shared by both tests, so server state carries over between them; each test therefore
         * uses its own emails and question title.
         */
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
