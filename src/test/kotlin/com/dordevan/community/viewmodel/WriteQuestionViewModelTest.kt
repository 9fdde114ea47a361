/*
 * Checks that WriteQuestionViewModel flags an empty question, or an empty first option, and keeps
 * the form instead of sending; a question with text and two options is sent, the state becomes
 * QuestionCreatedEvent carrying the new id, and another account's community fetch lists it. The
 * form is read once from the state, right after showValidationError; later asserts read that same
 * object, so they depend on the view model updating it rather than replacing it. awaitMain runs
 * the main looper until a condition holds, because replies arrive on OkHttp's threads.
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.PregnancyApiServer

/** Writing a question: an empty question is flagged and not sent; a full one reaches other members. */
@RunWith(RobolectricTestRunner::class)
class WriteQuestionViewModelTest {

    private lateinit var server: PregnancyApiServer
    private lateinit var preferences: AppConfig
    private lateinit var repository: CommunityRepository

    @Before
    fun setUp() {
        server = PregnancyApiServer.start().also { it.trustForThisJvm() }
        preferences = AppConfig(RuntimeEnvironment.getApplication())
        repository = CommunityTestNetwork.repository(server, preferences)
    }

    @After
    fun tearDown() = CommunityTestNetwork.stop(server)

    @Test
    fun anEmptyQuestionIsFlaggedAndAFullOneIsPosted() {
        val (_, askerToken) = server.state.signUp("ada@example.com", "secret-123", "US", null)
        val (_, readerToken) = server.state.signUp("bo@example.com", "secret-123", "US", null)
        preferences.accessToken = askerToken
        // An empty SavedStateHandle gives the view model no saved values, so it starts a new
        // question.
        val viewModel = WriteQuestionViewModel(repository, SavedStateHandle())
        viewModel.showValidationError()
        // Both casts expect the state at this point to be ContentState holding LoadedContent;
        // either cast throws otherwise.
        val form = (viewModel.state.value as ScreenState.ContentState).type.let { (it as LoadedContent).get() }

        viewModel.onSaveClicked()
        assertTrue(form.isExpanded) // nothing typed: the question is flagged
        assertTrue(form.question.isFlagged())
        // The state is still ContentState and not QuestionCreatedEvent, so nothing was created.
        assertTrue(viewModel.state.value is ScreenState.ContentState)

        viewModel.updateQuestion("Twin stroller recommendations?")
        // The form is expected to start with at least two option entries; indexes 0 and 1 are
        // filled here.
        viewModel.onOptionValueChanged(form.options[0], "Side by side")
        viewModel.onOptionValueChanged(form.options[1], "Tandem")
        viewModel.onSaveClicked()
        // The save finishes on a network thread, so the looper is run until the content type turns
        // into QuestionCreatedEvent.
        awaitMain { (viewModel.state.value as? ScreenState.ContentState)?.type is QuestionCreatedEvent }
        val questionId = ((viewModel.state.value as ScreenState.ContentState).type as QuestionCreatedEvent).get()
        // A positive id shows the server assigned one to the new question.
        assertTrue(questionId > 0)

        preferences.accessToken = readerToken
        // The fetch runs as the second account, so the question must reach someone other than its
        // asker; filtering by questionId ignores any other questions in the result.
        val inbox = runBlocking { repository.fetchCommunityData("3510") }.data
        assertEquals(listOf("Twin stroller recommendations?"), inbox.filter { it.questionId == questionId }.map { it.questionText })
    }

    @Test
    fun anEmptyFirstOptionIsFlaggedAndNotSent() {
        val (_, token) = server.state.signUp("cy@example.com", "secret-123", "US", null)
        preferences.accessToken = token
        val viewModel = WriteQuestionViewModel(repository, SavedStateHandle())
        viewModel.showValidationError()
        val form = (viewModel.state.value as ScreenState.ContentState).type.let { (it as LoadedContent).get() }

        viewModel.updateQuestion("Crib or bassinet?")
        // Only options[1] is filled, so the first option is the one left empty.
        viewModel.onOptionValueChanged(form.options[1], "Bassinet")
        viewModel.onSaveClicked()
        assertTrue(form.options[0].isFlagged())
        // The state stays ContentState, so the flagged form was not sent.
        assertTrue(viewModel.state.value is ScreenState.ContentState)
    }

    /** Runs the main looper until [done] holds (answers arrive on OkHttp's threads). */
    private fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // The loop throws "timed out" after timeoutMs; between checks it runs the main looper's
        // queued tasks and sleeps 10 ms.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
