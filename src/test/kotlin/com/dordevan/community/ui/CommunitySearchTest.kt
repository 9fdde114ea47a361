/*
 * Checks the community search path in the full app under Robolectric. One member saves two
 * questions through the repository, and another searches for them from the community tab's search
 * menu item. That item starts a holder activity, whose EditText is filled and submitted with the
 * search editor action, and its results fragment is read through ComposeNodes. Clicking a result
 * must start a QuestionFragment holder that carries the question's id.
 */
package com.dordevan.community.ui

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.community.ui.CommunityScreens.holder
import com.dordevan.community.ui.CommunityScreens.nextStarted
import com.dordevan.community.ui.CommunityScreens.openCommunityTab
import com.dordevan.community.ui.CommunityScreens.repository
import com.dordevan.community.ui.CommunityScreens.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/** The community tab's search finds the questions whose text holds the words, and opens one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class CommunitySearchTest {

    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun searchFromTheCommunityTabListsTheMatchingQuestionAndOpensIt() {
        signIn(server, "jogger@example.com")
        // Only the stroller question's id is kept, to compare with the id the opened screen
        // receives; the crib question holds no "stroller" and must not be listed.
        val strollerId = runBlocking { repository(server).saveQuestion("Best stroller for jogging?", listOf("Three wheels", "Four wheels"), emptyList()) }
        runBlocking { repository(server).saveQuestion("Which crib sheets wash well?", listOf("Cotton", "Bamboo"), emptyList()) }
        signIn(server, "searcher@example.com")

        // Waiting for this title ensures the tab has loaded before its menu is used.
        val (main, _) = openCommunityTab("Best stroller for jogging?")
        // clickMenuItem returns true only when the item was found and handled.
        assertTrue(shadowOf(main).clickMenuItem(com.dordevan.community.R.id.action_search))
        val search = holder(nextStarted(main))
        val field = search.findViewById<EditText>(R.id.searchEdit)
        field.setText("stroller")
        // Calling onEditorAction directly runs the field's listener as the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        // Waits for the results fragment until the matching question shows, since results arrive
        // from the server.
        val results = CommunityScreens.screen(search, "CommunitySearchFragment", "Best stroller for jogging?")
        val texts = ComposeNodes.texts(results)
        assertFalse(texts.toString(), "Which crib sheets wash well?" in texts)
        // the searcher asked nothing herself
        assertTrue(texts.toString(), search.getString(R.string.noUserQuestions) in texts)

        ComposeNodes.click(results, "Best stroller for jogging?")
        val opened = nextStarted(search)
        assertEquals("QuestionFragment", opened.getStringExtra("fragmentTag"))
        // The id travels in the "arguments" bundle under "question_id"; the safe call makes a
        // missing bundle give null, which fails the comparison.
        assertEquals(strollerId, opened.getBundleExtra("arguments")?.getInt("question_id"))
    }

    companion object {
        /**
         * Started once for the class and stopped after its last test.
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
