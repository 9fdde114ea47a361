/*
 * Checks QuestionViewModel end to end against a local PregnancyApiServer: one account posts a
 * question through the repository, a second opens it, answers it and comments, and the first
 * reopens it to see the vote count and the comment. The test picks which account acts by setting
 * preferences.accessToken, the AppConfig the repository is built with, before each step. Replies
 * arrive on OkHttp's threads and reach the view model through Robolectric's main looper, so
 * awaitMain keeps running that looper until a condition holds.
 */
package com.dordevan.community.viewmodel

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.britezo.ovia.network.CommunityTestNetwork
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.application.AppConfig
import com.dordevan.community.data.repository.CommunityRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.PregnancyApiServer

/** A question opened by id shows its answers, takes the member's answer and a comment. */
@RunWith(RobolectricTestRunner::class)
class QuestionViewModelTest {

    private lateinit var server: PregnancyApiServer
    private lateinit var preferences: AppConfig
    private lateinit var repository: CommunityRepository

    @Before
    fun setUp() {
        // Each test gets its own server, set up before the repository is built from it.
        server = PregnancyApiServer.start().also { it.trustForThisJvm() }
        preferences = AppConfig(RuntimeEnvironment.getApplication())
        repository = CommunityTestNetwork.repository(server, preferences)
    }

    @After
    fun tearDown() = CommunityTestNetwork.stop(server)

    @Test
    fun aMemberAnswersAndCommentsAndTheAskerSeesBoth() {
        // signUp returns a pair; only its second part, the token, is used here.
        val (_, askerToken) = server.state.signUp("ada@example.com", "secret-123", "US", null)
        val (_, readerToken) = server.state.signUp("bo@example.com", "secret-123", "US", null)
        preferences.accessToken = askerToken
        // runBlocking makes the question exist on the server before the reader opens it; the token
        // set just above makes the first account its asker.
        val questionId = runBlocking { repository.saveQuestion("Best stroller?", listOf("Light", "Sturdy"), emptyList()) }

        preferences.accessToken = readerToken
        val reader = open(questionId)
        // open only returns once answerState is non-null, so the !! here follows the wait inside
        // open.
        val details = reader.questions.single().answerState!!
        assertEquals(listOf("Light", "Sturdy"), details.options.map { it.text })
        assertFalse(details.isVisible) // results and comments wait for an answer

        // options[1] is "Sturdy", so that option's count is the one that should rise to 1.
        reader.selectOption(details, details.options[1])
        awaitMain { !reader.answerSubmitting }
        assertTrue(details.isVisible)
        assertEquals(1, details.selectedAnswer!!.count)

        reader.commentText = ""
        reader.postComment(questionId) // a blank comment is not sent
        // loading staying false shows the blank comment started no request.
        assertFalse(reader.loading)
        reader.commentText = "Sturdy, for gravel paths"
        reader.postComment(questionId)
        // commentPosted is only checked after the looper has run, because the post completes
        // asynchronously.
        awaitMain { reader.commentPosted }
        assertEquals("", reader.commentText)

        preferences.accessToken = askerToken
        val asker = open(questionId)
        val seen = asker.questions.single().answerState!!
        // "Light" has no answers and "Sturdy" has the reader's one, so the asker sees [0, 1].
        assertEquals(listOf(0, 1), seen.answers.map { it.count })
        assertEquals(listOf("Sturdy, for gravel paths"), seen.comments.map { it.text })
    }

    /**
     * The order matters: initData must reach ContentState before loadQuestionDetails(0) asks for
     * the first question's details, and the comment refresh is only cancelled once those details
     * are in.
     */
    private fun open(questionId: Int): QuestionViewModel {
        val viewModel = QuestionViewModel(repository, SavedStateHandle(mapOf("question_id" to questionId)))
        viewModel.initData()
        awaitMain { viewModel.state.value is ScreenState.ContentState }
        viewModel.loadQuestionDetails(0)
        awaitMain { viewModel.questions.single().answerState != null }
        viewModel.cancelCommentRefresh()
        return viewModel
    }

    /** Runs the main looper until [done] holds (answers arrive on OkHttp's threads). */
    private fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // With the default 10_000 ms, check throws "timed out" once the deadline passes; each
        // round runs the main looper's queued tasks, then sleeps 10 ms so the network threads can
        // make progress.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
