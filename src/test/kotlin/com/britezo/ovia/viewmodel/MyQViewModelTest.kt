/*
 * Runs MyQViewModel against an AccountTestNetwork, made afresh for each test with one account's
 * address and stopped after it. open builds a view model from that network's rest service and
 * preferences and waits until its state is ContentState. The first test answers a question. It
 * then checks that a second view model on the same network lists the question as selected and no
 * longer among the open questions.
 */
package com.britezo.ovia.viewmodel

import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** My questions: the questions come from the server; an answer is sent and kept for the next visit. */
@RunWith(RobolectricTestRunner::class)
class MyQViewModelTest {

    private lateinit var network: AccountTestNetwork

    @Before
    fun setUp() {
        network = AccountTestNetwork(RuntimeEnvironment.getApplication(), "ada@example.com")
    }

    @After
    fun tearDown() = network.stop()

    @Test
    fun anAnsweredQuestionIsSentAndShownAnsweredNextTime() {
        val first = open()
        assertTrue(first.getSelectedQuestions().isEmpty())
        val question = first.getQuestionList().first { it.questionText == "How many hours do you sleep a night?" }
        val option = question.options.first { it.optionText == "6 to 8" }

        // The chosen option is set on the question object itself; sendUpdate is given only the
        // option's answer id.
        question.chosenAnswer = option
        first.sendUpdate(option.answerId)
        awaitMain { !first.isLoading() }
        first.showQuestion(question.questionId)
        first.saveAnswers()

        val second = open()
        val answered = second.getSelectedQuestions().single()
        assertEquals(question.questionId, answered.questionId)
        assertEquals("6 to 8", answered.chosenAnswer?.optionText)
        assertEquals(100, answered.options.first { it.optionText == "6 to 8" }.stat)
        assertTrue(second.getQuestionList().none { it.questionId == question.questionId })
    }

    @Test
    fun aFailedAnswerUpdateStopsTheLoading() {
        val viewModel = open()
        val option = viewModel.getQuestionList().first().options.first()
        // With the server stopped, the update cannot succeed, and the test passes only once
        // isLoading reads false.
        network.server.stop()

        viewModel.sendUpdate(option.answerId)
        awaitMain { !viewModel.isLoading() }
    }

    private fun open(): MyQViewModel {
        val viewModel = MyQViewModel(network.restService, network.preferences)
        awaitMain { viewModel.state.value is ScreenState.ContentState }
        return viewModel
    }
}
