/*
 * Tests HomeViewModel against a PregnancyApiServer started fresh for each test, with a real
 * AppConfig whose access token decides who the repository acts for. One member first saves a
 * one-option question, which is refused, and then a valid two-option question. A second member
 * then loads the home. Because answers reach the main looper from OkHttp's threads, awaitMain runs
 * that looper until the view model reaches ContentState, and then the inbox, posts and tab count
 * are checked.
 */
package com.dordevan.community.viewmodel

import android.os.Looper
import com.britezo.ovia.network.CommunityTestNetwork
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.application.AppConfig
import com.dordevan.community.data.repository.CommunityRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.PregnancyApiServer

/** The community home lists the questions other members asked, from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    private lateinit var server: PregnancyApiServer
    private lateinit var preferences: AppConfig
    private lateinit var repository: CommunityRepository

    @Before
    fun setUp() {
        // trustForThisJvm lets the repository's client connect to this server, which tearDown
        // stops after each test.
        server = PregnancyApiServer.start().also { it.trustForThisJvm() }
        preferences = AppConfig(RuntimeEnvironment.getApplication())
        repository = CommunityTestNetwork.repository(server, preferences)
    }

    @After
    fun tearDown() = CommunityTestNetwork.stop(server)

    @Test
    fun aQuestionAskedByAnotherMemberReachesTheInbox() {
        val (_, askerToken) = server.state.signUp("ada@example.com", "secret-123", "US", null)
        val (_, readerToken) = server.state.signUp("bo@example.com", "secret-123", "US", null)

        preferences.accessToken = askerToken
        // one option is not a poll: the server refuses it and saveQuestion gives -1
        assertEquals(-1, runBlocking { repository.saveQuestion("Best stroller?", listOf("Light"), emptyList()) })
        // The same title with two options is accepted, and a saved question gets a positive id.
        val questionId = runBlocking { repository.saveQuestion("Best stroller?", listOf("Light", "Sturdy"), emptyList()) }
        assertTrue(questionId > 0)

        preferences.accessToken = readerToken
        val viewModel = HomeViewModel(repository)
        // loadData is asynchronous, so its result is awaited below.
        viewModel.loadData()
        awaitMain { viewModel.state.value is ScreenState.ContentState }

        val inbox = viewModel.listState.inbox
        // Only the valid question is listed, which shows that the refused one was never stored.
        assertEquals(listOf(questionId), inbox.map { it.questionId })
        assertEquals("Best stroller?", inbox.single().questionText)
        // No posts are expected, since only a question was saved.
        assertTrue(viewModel.listState.posts.isEmpty())
        assertEquals(1, viewModel.listState.tabItems[0].count) // one unopened question
    }

    /** Runs the main looper until [done] holds (answers arrive on OkHttp's threads). */
    private fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // done is checked before any idling, and check ends the wait with IllegalStateException
        // once the deadline passes.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
