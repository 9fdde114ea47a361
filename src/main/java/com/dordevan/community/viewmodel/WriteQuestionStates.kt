package com.dordevan.community.viewmodel

import app.community.ui.QuestionOptionsState
import com.britezo.ovia.viewmodel.ViewState

/** The question form, shown again with its fields flagged. */
class LoadedContent(private val form: QuestionOptionsState) : ViewState {
    fun get(): QuestionOptionsState = form
}

/** The server created the question; the value is its id. */
class QuestionCreatedEvent(private val questionId: Int) : ViewState {
    fun get(): Int = questionId
}
