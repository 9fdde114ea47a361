/*
 * Loads today's insight questions and splits them into questions not yet stored as seen and seen
 * ones restored with their stored answers, then publishes screen state wrapping LoadingComplete.
 * Construction records a notification time, sets the loading state and starts fetchData. Because
 * model is lateinit, showQuestion, openQuestion, findQuestion and showMenu need a successful fetch
 * first. questionList and selectedQuestions are Compose state: showQuestion moves a question to
 * the front of the selected list, and saveAnswers writes ids and chosen answers back to config.
 * sendUpdate posts a single answer and keeps the loading flag raised while the call runs.
 */
package com.britezo.ovia.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.InsightQuestionUi
import com.britezo.ovia.model.InsightsDataUi
import com.britezo.ovia.model.toUiModel
import com.britezo.ovia.network.OviaRestService
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

class MyQViewModel(
    private val restService: OviaRestService,
    private val config: AppPreferences
) : AbstractViewModel() {

    /**
     * Compose flag read through isLoading; only sendUpdate raises it, around its network call.
     */
    private val loading = mutableStateOf(false)

    /**
     * Questions whose ids are not among the stored seen ids.
     */
    private val questionList = mutableStateOf<List<InsightQuestionUi>>(arrayListOf())

    /**
     * Questions already seen; showQuestion puts the newest one first.
     */
    private val selectedQuestions = mutableStateOf<List<InsightQuestionUi>>(emptyList())

    /**
     * Assigned only in fetchData, when the first response element maps to a UI model.
     */
    private lateinit var model: InsightsDataUi

    init {

        config.recordMyqNotificationTime()

        // The loading state is set before fetchData, so the screen shows loading until the
        // coroutine publishes content or an error.
        mutableState.value = ScreenState.LoadingState
        fetchData()
    }


    /**
     * Empties all three stored lists; saveAnswers is what writes them again.
     */
    private fun clearStoredSelections() {
        // clear the stored sets
        config.setMyqUnansweredQuestions(emptyList())
        config.setMyqQuestions(emptyList())
        config.setMyqAnswers(emptyList())
    }

    /**
     * Example: model ids [1,2,3] and stored seen ids [2] give questionList [1,3] and
     * selectedQuestions [2], with question 2's answerId taken from the stored answers; both lists
     * keep the model's order.
     */
    private fun partitionQuestions() {
        val answeredIds = config.getMyqQuestions()
        val questions = model.insightsUiList
        val answers = config.getMyqAnswers()

        // set the questions that aren't known to 'the ones'
        var theOnes = questions.filterNot { answeredIds.contains(it.questionId) }

        // Grab the questions we've seen
        var knownQuestions = questions.filter { answeredIds.contains(it.questionId) }

        // Associate an answer with each of the questions we've seen
        knownQuestions.forEach { question ->
            question.answerId = question.filterForAnswer(answers)
        }

        questionList.value = theOnes
        selectedQuestions.value = knownQuestions

        // Must come after the reads above, so each load uses the stored ids and answers only once.
        clearStoredSelections()

    }

    fun setSelectedQuestions(value: List<InsightQuestionUi>) {
        selectedQuestions.value = value
    }

    fun setQuestionList(value: List<InsightQuestionUi>) {
        questionList.value = value
    }

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun fetchData() {
        viewModelScope.launch {
            safeNetworkCall {
                val today = LocalDate.now()
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                // The date is sent as a four-digit year, a two-digit month and a two-digit day
                // joined by hyphens.
                val formattedDate = today.format(formatter)

                val insightResponse = restService.getInsightsData(dataType = "1021", date = formattedDate)

                // Handle potential errors here
                val responseBody = if (insightResponse.isSuccessful) {
                    insightResponse.body()
                } else {
                    // Handle the error case
                    mutableState.value = ScreenState.ErrorState(RestError(null))
                    // Returns only from the safeNetworkCall lambda, leaving the error state
                    // published.
                    return@safeNetworkCall
                }

                // Only the first element of the response body is used.
                val uiModel = responseBody?.get(0)?.toUiModel()
                // When the body or its mapping is null, nothing is published and the screen stays
                // in LoadingState.
                if(uiModel != null) {
                    model = uiModel

                    partitionQuestions()

                    // questionId keeps its default of 0 here.
                    val loadingComplete = LoadingComplete(model, 2)
                    mutableState.value = ScreenState.ContentState(loadingComplete)
                }
            }
        }
    }

    /**
     * Example: questionList [1,3] and selected [2]; showQuestion(3) leaves questionList [1] and
     * selected [3,2], then publishes content focused on 3.
     */
    fun showQuestion(questionId: Int) {
        val theQuestionToShow = findQuestion(questionId)

        // These locals shadow the state fields, which change only through the setters below.
        val selectedQuestions = mutableListOf<InsightQuestionUi>()
        selectedQuestions.add(theQuestionToShow)

        val questionList = getQuestionList()
            .filter { it.questionId != questionId }

        getSelectedQuestions().forEach {
            selectedQuestions.add(it)
        }

        setQuestionList(questionList)
        setSelectedQuestions(selectedQuestions)

        val loadingComplete = LoadingComplete(model, 2, questionId)
        mutableState.value = ScreenState.ContentState(loadingComplete)
    }

    /**
     * Changes only the focused question id; neither list is touched.
     */
    fun openQuestion(questionId: Int) {
        val loadingComplete = LoadingComplete(model, 2, questionId)
        mutableState.value = ScreenState.ContentState(loadingComplete)
    }

    /**
     * Example: questionList has 1 (answered) and 3 (unanswered), selected is [2], and the stored
     * seen ids are empty; afterwards the stored seen ids are [2,1], the unanswered ids are [3],
     * and the answers hold the chosen answer of 2.
     */
    fun saveAnswers() {
        // divide those questions we have answered and those we haven't
        val answeredQuestions = getQuestionList()
            .filter { it.isAnswered }
            .map { it.questionId }
        val unansweredQuestions = getQuestionList()
            .filterNot { it.isAnswered }
            .map { it.questionId }

        // One entry per selected question in selected order, null where nothing was chosen, so it
        // lines up with getSelectedQuestions and not with the stored id list.
        val choices: List<String?> = getSelectedQuestions()
            .map { val chosenAnswer = it.chosenAnswer
                chosenAnswer?.answerId
            }

        // bind those questions we've answered with the questions we'd seen before
        config.setMyqQuestions( config.getMyqQuestions().apply {
            getSelectedQuestions().forEach {
                add(it.questionId)
            }
            addAll(answeredQuestions)
        })

        // set that associated with our unanswered question list
        config.setMyqUnansweredQuestions(
            config.getMyqUnansweredQuestions().apply {
                addAll(unansweredQuestions)
            })

        // associate the selected choices with our knowledge base
        config.setMyqAnswers(choices)
    }

    fun sendUpdate(answerId: String) {

        viewModelScope.launch {
            // Set before the call so the UI shows loading while the request runs.
            setLoading(true)
            safeNetworkCall {
                try {
                    val builder = UpdatableBuilder.Builder()
                        .addBasicMappedProperty("1022", mapOf("answer" to answerId) )
                        .build(true)

                    restService.updateDataCoroutine(builder)
                } finally {
                    // Loading is cleared once the update call ends, whether it succeeded or not.
                    setLoading(false)
                }
            }
        }
    }

    /**
     * Returns a new list with the unseen questions first, then the selected ones; changing it does
     * not change either state list.
     */
    fun getAllQuestions(): List<InsightQuestionUi> {
        val all = mutableListOf<InsightQuestionUi>()
        getQuestionList().forEach {
            all.add(it)
        }
        getSelectedQuestions().forEach {
            all.add(it)
        }
        return all
    }

    fun getSelectedQuestions(): List<InsightQuestionUi> = selectedQuestions.value

    /**
     * Searches the whole model, not just questionList; an unknown id falls back to the first
     * unseen question, and throws NoSuchElementException when questionList is empty.
     */
    fun findQuestion(id: Int): InsightQuestionUi {
        return model.insightsUiList.firstOrNull {
            it.questionId == id
        } ?: getQuestionList().first()
    }

    fun getQuestionList() = questionList.value

    fun isLoading() = loading.value

    /**
     * Goes through the dialog channel, mutableProgress, and leaves the screen state as it is.
     */
    fun showEmpty() {
        mutableProgress.value = DialogState.AboutDialogShown(EmptyContent)
    }

    fun showMenu(menuSelection: Int) {
        val loadingComplete = LoadingComplete(model, menuSelection)
        mutableState.value = ScreenState.ContentState(loadingComplete)
    }

    /**
     * Uses the model passed in, not the stored one. Direction 0 goes to the next question, 1 to
     * the previous one, and any other value stays put. From index 2, direction 0 gives index 3 and
     * direction 1 gives index 1; moving past either end throws IndexOutOfBoundsException.
     */
    fun navigateToQuestion(
        model: InsightsDataUi,
        currentQuestion: InsightQuestionUi,
        direction: Int
    ) {
        val currentIndex = model.insightsUiList.indexOf(currentQuestion)
        val question = when (direction) {
            0 -> model.insightsUiList[currentIndex+1]
            1 -> model.insightsUiList[currentIndex-1]
            else -> model.insightsUiList[currentIndex]
        }
        // update the model on screen
        val loadingComplete = LoadingComplete(model, 2, question.questionId)
        mutableState.value = ScreenState.ContentState(loadingComplete)
    }

    companion object
}
