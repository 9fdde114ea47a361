/*
 * Runs a screen of community questions: it shows the questions, lets the user pick an answer
 * option, and reads, posts and flags comments. initData fills the observable questions list,
 * either from the repository cache or from a single fetch when a question id was passed.
 * loadQuestionDetails then fetches missing answer state for the shown item and its neighbours, and
 * starts a polling job for comments. Picking an option flips the option flags at once, then
 * submits the answer, and restores the flags if the request fails. Network work runs in
 * viewModelScope inside safeNetworkCall, and failures appear through mutableState or
 * mutableProgress.
 */
package com.dordevan.community.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dordevan.community.data.model.QuestionDetails
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.data.repository.CommunityRepository
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.dordevan.community.data.model.ui.AnswerState
import com.dordevan.community.data.model.ui.AnswerUi
import com.dordevan.community.data.model.ui.CommentDetailsUi
import com.dordevan.community.data.model.ui.AnswerOption

class QuestionViewModel(
    private val repository: CommunityRepository,
    arguments: SavedStateHandle
) : AbstractViewModel() {

    /**
     * Holds the comment polling coroutine; ensureCommentRefresh treats null as "nothing is
     * polling", and cancelCommentRefresh resets it to null.
     */
    private var refreshJob: Job? = null
    /**
     * Set by loadQuestionDetails; the poll loop reads it again on every pass, so polling follows
     * the latest selection.
     */
    private var selectedQuestion: CommunityUi? = null

    /**
     * -1 means no question id was passed, and initData uses this to choose between the cache and a
     * single fetch.
     */
    private val questionId = arguments.get<Int>("question_id") ?: -1

    private val communityInbox = arguments.get<Boolean>("is_community_inbox") ?: true

    var answerSubmitting by mutableStateOf(false)

    var commentText by mutableStateOf("")

    var commentPosted by mutableStateOf(false)

    var loading by mutableStateOf(false)

    /**
     * Every loadQuestionDetails call appends here, so the same id can appear more than once.
     */
    val loadedQuestionIds = mutableListOf<Int>()

    /**
     * initData reassigns this instead of clearing it, and each ContentState wraps whichever list
     * is current at that moment.
     */
    var questions = mutableStateListOf<CommunityUi>()

    /**
     * Finds the first answer state whose comments contain an equal comment and removes it there;
     * if none matches, nothing happens.
     */
    private fun removeComment(comment: CommentDetailsUi) {
        val answerState = questions
            .mapNotNull { q -> q.answerState }
            .firstOrNull { a -> a.comments?.contains(comment) == true }
        answerState?.comments?.remove(comment)
    }

    /**
     * Cancels any earlier poll, then starts a new one only when the selected question's answer
     * state is open; otherwise refreshJob becomes null.
     */
    private fun scheduleCommentRefresh() {
        refreshJob?.cancel()
        refreshJob = selectedQuestion?.takeIf { it.answerState?.isOpen == true }?.let {
            viewModelScope.launch {
                safeNetworkCall {
                    // Poll the selected question's comments until the job is cancelled
                    while (isActive) {
                        delay(POLLING_COMMENTS_DELAY)
                        // With no selection the id is -1, so no question matches and the fetched
                        // comments are dropped.
                        fetchComments(selectedQuestion?.questionId ?: -1)
                    }
                }
            }
        }
    }

    private fun updateAnswer(details: AnswerState, option: AnswerOption, previousAnswer: AnswerUi?) {
        answerSubmitting = true
        viewModelScope.launch {
            safeNetworkCall {
                // Matches by identity to find the question that owns this exact answer state;
                // first() throws if none does.
                val question = questions.first { q -> q.answerState === details }
                // For example, question 12 with option value 3 is sent as "12.3".
                val result = repository.submitAnswer(
                    answer = "${question.questionId}.${option.value}",
                    isEditMode = question.isOviaQuestion,
                    adId = question.adId
                )
                if (result.isSuccess) {
                    details.selectedOptionId = option.value
                    details.updateAnswerCounts(previousAnswer)
                } else {
                    // selectedOptionId has not changed yet, so this restores the flags to the
                    // selection from before this attempt.
                    details.options.forEach { it.isSelected = it.value == details.selectedOptionId }
                    mutableProgress.value = DialogState.ErrorDialogState(RestError(null))
                }
                answerSubmitting = false
            }
        }
    }

    /**
     * Changing an answer moves one vote from the old choice to the new one and leaves the total as
     * it is. A first vote adds one to the total and rebuilds the counts from originalCount plus
     * one on the chosen answer. Example: counts 3 and 1 with a total of 4, and a first vote on the
     * second answer, give counts 3 and 2, a total of 5 and percentages 0.6 and 0.4.
     */
    private fun AnswerState.updateAnswerCounts(previousAnswer: AnswerUi?) {
        val currentAnswer = selectedAnswer
        if (previousAnswer != null && currentAnswer != null) {
            currentAnswer.count += 1
            previousAnswer.count -= 1
        } else {
            totalCount += 1
            answers.forEach { a ->
                if (a === currentAnswer) {
                    a.count = a.originalCount + 1
                } else {
                    a.count = a.originalCount
                }
            }
        }
        // Each percentage is a fraction of totalCount, not a value out of 100.
        answers.forEach { a ->
            a.percentage = a.count.toFloat() / totalCount
        }
    }

    /**
     * On success, the question's comment list is replaced with a fresh state list, not appended
     * to, and comments by the current user are filtered out. On a REST error, a dialog is shown
     * and the existing comments stay as they are.
     */
    private suspend fun fetchComments(questionId: Int, commentId: Int? = null, postingComment: Boolean = false) {
        val response = repository.fetchComments(questionId, commentId)

        if (response.hasRestError()) {
            mutableProgress.value = DialogState.ErrorDialogState(RestError(null))
            return
        }

        val comments = response.data.map { it.toUi() }.filterNot { comment -> comment.isCurrentUser }
        val question = questions.firstOrNull { question -> question.questionId == questionId }
        question?.answerState?.comments = comments.toMutableStateList()
        // Only set to true here; nothing in this class sets it back.
        if (postingComment) {
            commentPosted = true
        }
    }

    fun initData() {
        questions = repository.getCachedCommunities(communityInbox).toMutableStateList()

        when {
            // No cached questions and no id leaves nothing to show.
            questions.isEmpty() && questionId == -1 -> mutableState.value = ScreenState.ErrorState(RestError(null))

            questions.isNotEmpty() && questionId == -1 -> {
                // Every cached question is marked opened before the list is shown.
                questions.forEach { q -> q.isOpened = true }
                mutableState.value = ScreenState.ContentState(QuestionListState(questions))
            }

            else -> viewModelScope.launch {
                safeNetworkCall {
                    val response = repository.fetchQuestion(questionId)
                    if (response.hasRestError()) {
                        // The !! assumes that hasRestError() being true means restError is set.
                        mutableState.value = ScreenState.ErrorState(response.restError!!)
                        return@safeNetworkCall
                    }
                    questions = mutableStateListOf(QuestionDetails.toCommunityUi(response.data))
                    mutableState.value = ScreenState.ContentState(QuestionListState(questions))
                }
            }
        }
    }

    fun loadMoreComments(community: CommunityUi) {
        loading = true
        val questionId = community.questionId
        // Uses the id of the last comment shown as the anchor; null when there are no comments
        // yet.
        val topCommentId = community.answerState?.comments?.lastOrNull()?.id
        viewModelScope.launch {
            safeNetworkCall {
                fetchComments(questionId, topCommentId)
                // Runs after fetchComments returns, including when it returned early on an error.
                loading = false
            }
        }
    }

    /**
     * position must be a valid index into questions, or the lookup throws.
     */
    fun loadQuestionDetails(position: Int) {
        val modelAtPosition = questions[position]
        selectedQuestion = modelAtPosition
        loadedQuestionIds.add(modelAtPosition.questionId)
        viewModelScope.launch {
            safeNetworkCall {
                // Load details for the current question and its direct neighbours if missing
                val itemsToUpdate = mutableListOf<CommunityUi>()
                // For example, position 0 in a three-item list checks items 0 and 1 and fetches
                // only those without answer state.
                if (modelAtPosition.answerState == null) {
                    itemsToUpdate.add(modelAtPosition)
                }
                if (position - 1 >= 0 && questions[position - 1].answerState == null) {
                    itemsToUpdate.add(questions[position - 1])
                }
                if (position + 1 < questions.size && questions[position + 1].answerState == null) {
                    itemsToUpdate.add(questions[position + 1])
                }

                var detailsFailed = false
                itemsToUpdate.forEach { question ->
                    val response = repository.fetchQuestion(question.questionId, question.adId, question.isOviaQuestion)

                    if (!response.hasRestError()) {
                        question.answerState = response.data.toQuestionState()
                    } else if (progress.value == DialogState.IdleProgress) {
                        mutableProgress.value = DialogState.ErrorDialogState(RestError(null))
                        detailsFailed = true
                    }
                }
                // Rescheduled after the fetch so the isOpen check sees the newly loaded answer
                // state.
                scheduleCommentRefresh()
                if (!detailsFailed) {
                    mutableProgress.value = DialogState.IdleProgress
                }
            }
        }
    }

    /**
     * Tapping the option that is already selected does nothing.
     */
    fun selectOption(details: AnswerState, option: AnswerOption) {
        if (option.isSelected) {
            return
        }

        // Captured before the flags change, so the count update can tell a change of answer from a
        // first vote.
        val previousAnswer = details.selectedAnswer

        details.options.forEach { it.isSelected = false }
        option.isSelected = true

        updateAnswer(details, option, previousAnswer)
    }

    fun postComment(questionId: Int) {
        // Only an empty string is ignored; text made only of spaces is still posted.
        if (commentText.isEmpty()) {
            return
        }
        loading = true
        viewModelScope.launch {
            safeNetworkCall {
                val result = repository.postQuestionComment(questionId, commentText)

                if (!result.isSuccess) {
                    mutableProgress.value = DialogState.ErrorDialogState(RestError(null))
                } else {
                    // Cleared only on success, so after a failure the user's text stays in place
                    // for another try.
                    commentText = ""
                    fetchComments(questionId, postingComment = true)
                }
                loading = false
            }
        }
    }

    /**
     * Removes by equality; discardQuestion below does exactly the same.
     */
    fun removeQuestion(item: CommunityUi) {
        questions.remove(item)
    }

    fun discardQuestion(item: CommunityUi) {
        questions.remove(item)
    }

    fun ensureCommentRefresh() {
        // Restarts polling only when nothing is polling and a question has been selected, such as
        // after cancelCommentRefresh.
        if (refreshJob == null && selectedQuestion != null) {
            scheduleCommentRefresh()
        }
    }

    fun cancelCommentRefresh() {
        refreshJob?.cancel()
        refreshJob = null
    }

    fun updatePostAudience(questionId: Int) {
        // An id that matches no question is ignored without any message.
        val question = questions.find { q -> q.questionId == questionId } ?: return
        viewModelScope.launch {
            safeNetworkCall {
                val response = repository.fetchQuestion(questionId)

                if (response.hasRestError()) {
                    // Unlike the other calls, a failure here replaces the whole screen with an
                    // error state instead of showing a dialog.
                    mutableState.value = ScreenState.ErrorState(RestError(null))
                    return@safeNetworkCall
                }

                // A new instance replaces the old list entry so the list registers a change;
                // answerState is carried over explicitly alongside the new criteria string.
                val updatedQuestion = question.copy().apply {
                    criteriaDisplayString = response.data.criteriaDisplayString.orEmpty()
                    answerState = question.answerState
                }
                // The index is looked up again after the fetch; if the question was removed in the
                // meantime it is -1 and nothing is replaced.
                val index = questions.indexOf(question)
                if (index >= 0) {
                    questions[index] = updatedQuestion
                }
            }
        }
    }

    fun flagAsInappropriate(comment: CommentDetailsUi) {
        loading = true
        viewModelScope.launch {
            safeNetworkCall {
                val result = repository.updateCommentStatus(comment.id)
                // On success, the comment is also removed from the local list so it disappears
                // without a refetch.
                if (result.isSuccess) {
                    removeComment(comment)
                } else {
                    mutableProgress.value = DialogState.ErrorDialogState(RestError(null))
                }
                loading = false
            }
        }
    }

    fun showComment(comment: CommentDetailsUi) {
        mutableProgress.value = DialogState.AboutDialogShown(CommentPreview(comment))
    }

    companion object {
        /**
         * Milliseconds to wait between comment polls.
         */
        private const val POLLING_COMMENTS_DELAY = 5000L
    }
}
