/*
 * Tests CommunitySearchViewModel against a PregnancyApiServer started fresh for each test. The
 * repository acts for whichever access token the real AppConfig holds at the moment. Questions are
 * saved as one member and then searched as another. Answers arrive on OkHttp's threads and are
 * handed to the main looper, so awaitMain runs that looper until the view model's state reports
 * that loading is complete. The result check cuts the bold span back out of the question text to
 * confirm it marks the searched word.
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

/** Searching the community finds other members' questions and marks the words that matched. */
@RunWith(RobolectricTestRunner::class)
class CommunitySearchViewModelTest {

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
    fun aSearchListsMatchingQuestionsWithTheMatchInBold() {
        // Only the two members' tokens are kept; setting one on preferences decides who the
        // repository acts for.
        val (_, askerToken) = server.state.signUp("ada@example.com", "secret-123", "US", null)
        val (_, readerToken) = server.state.signUp("bo@example.com", "secret-123", "US", null)
        preferences.accessToken = askerToken
        val questionId = runBlocking { repository.saveQuestion("Best stroller?", listOf("Light", "Sturdy"), emptyList()) }
        runBlocking { repository.saveQuestion("Sleep schedules?", listOf("Yes", "No"), emptyList()) }

        preferences.accessToken = readerToken
        val viewModel = CommunitySearchViewModel(repository)
        // The search is asynchronous, so the state is polled below rather than read at once.
        viewModel.performSearch("stroller")
        awaitMain { (viewModel.state.value as? ScreenState.ContentState)?.type is LoadState.LoadingComplete }

        val results = viewModel.searchResults
        // The reader asked nothing, so her own list is empty and the asker's question counts as
        // another member's.
        assertTrue(results.userQuestions.isEmpty())
        val hit = results.otherQuestions.single()
        assertEquals(questionId, hit.questionId)
        // Position and length index into the text: in "Best stroller?" position 5 with length 8
        // gives "stroller".
        assertEquals("stroller", hit.text.substring(hit.boldWords.single().position).take(hit.boldWords.single().length))
    }

    /** Runs the main looper until [done] holds (answers arrive on OkHttp's threads). */
    private fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // done is checked before any idling, so a condition that already holds returns at once.
        while (!done()) {
            // Past the deadline, check throws IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
