/*
 * Runs a question-by-question health assessment: on creation it reads the retake flag and child id
 * from saved state and loads the current question, then each submit or skip sends answers and
 * shows whatever question the repository returns next. Screen state moves through loading, error
 * and content, where content is a question view or, once percentComplete reaches 100, the
 * completed state. selections holds one flag per option of the shown question; toggleOption and
 * selectOption edit it, and submitSelections turns it into answer strings.
 */
package com.dordevan.healthassessment.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.SavedStateHandle
import analytics.Analytics
import app.main.AppPreferences
import com.dordevan.healthassessment.model.HealthAssessmentQuestion
import com.dordevan.healthassessment.remote.HealthAssessmentRepository
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import assessment.AssessmentQuestionState
import dagger.Lazy
import providers.ProviderCache

@HiltViewModel
class  HealthAssessmentViewModel @Inject constructor(
    private val repository: HealthAssessmentRepository,
    private val savedStateHandle: SavedStateHandle,
    private val configuration: AppPreferences
) : AbstractViewModel() {

    /**
     * Lazy, so the ProviderCache is only obtained when clearNativeCache runs on completion.
     */
    @Inject lateinit var nativeHealthDataSource: Lazy<ProviderCache>

    private var isRetake = false

    /**
     * Starts from saved state and is then replaced by each question's childId, so every later
     * submission uses the child of the question last shown.
     */
    private var childId: Int? = null

    /**
     * Index i matches question.options[i] of the question currently shown.
     */
    var selections = mutableStateListOf<Boolean>()
        private set

    var answerEnabled by mutableStateOf(false)

    /**
     * Set when submit is pressed with nothing selected; cleared by a skip or a valid submit.
     */
    var selectionWarning by mutableStateOf(false)

    init {
        loadHealthAssessment()
    }

    private fun showQuestion(question: HealthAssessmentQuestion) {
        val questionState = question.toQuestionState()

        // At 100 percent the assessment is marked completed in preferences and the provider cache
        // is cleared; below that, the question id and percent are tracked instead.
        val viewState = if (questionState.percentComplete == 100) {
            repository.logEvent("5362", if (isRetake) "2" else "1")
            Analytics.logScreen("HAcomp")
            configuration.setHealthAssessmentCompleted(true)
            clearNativeCache()
            AssessmentCompleted
        } else {
            repository.trackEvent(
                "5382",
                questionState.questionId.toString(),
                questionState.percentComplete.toString()
            )
            Analytics.logScreen("HAqd")
            QuestionViewState(questionState)
        }

        mutableState.value = ScreenState.ContentState(viewState)

        // Reset options
        selections = List(question.options.size) { false }.toMutableStateList()
        answerEnabled = true
        childId = question.childId
    }

    private fun loadHealthAssessment() {
        safeLaunch {
            if (savedStateHandle.contains("IsRetake")) {
                // Comparing with true treats a stored null as not a retake.
                isRetake = savedStateHandle.get<Boolean>("IsRetake") == true
            }

            if (savedStateHandle.contains("childId")) {
                childId = savedStateHandle.get<Int>("childId")
            }

            val response = repository.loadAssessment(isRetake, childId)
            if (response.hasRestError) {
                mutableState.value = ScreenState.ErrorState(response.restError!!)
            } else {
                showQuestion(response.data)
            }
        }
    }

    private fun submitResponse(answers: List<String>) {
        // Answering stays disabled until showQuestion re-enables it, so an error response leaves
        // it disabled.
        answerEnabled = false
        mutableState.value = ScreenState.LoadingState
        safeLaunch {
            // Answers are joined with commas, so ["12.3", "12.5"] is sent as "12.3,12.5"; retake
            // is sent as 1 or 0.
            val updatable = UpdatableBuilder.Builder()
                .addBasicMappedProperty(
                    "3901", mutableMapOf(
                        Pair("answer", answers.joinToString(",")),
                        Pair("retake", if (isRetake) 1 else 0),
                        Pair("state", 0),
                        Pair("reset", 0)
                    )
                )
                .build()
            val response = repository.submitAnswers(updatable, childId)
            if (response.hasRestError()) {
                mutableState.value = ScreenState.ErrorState(response.restError!!)
            } else {
                showQuestion(response.data)
            }
        }
    }

    fun skipQuestion(question: AssessmentQuestionState) {
        selectionWarning = false
        repository.trackEvent(
            "5384", question.questionId.toString(), question.percentComplete.toString()
        )
        Analytics.logScreen("HAqsk")
        // A skip sends one answer with option id 999999, so skipping question 12 sends
        // "12.999999".
        submitResponse(listOf("${question.questionId}.999999"))
    }

    fun submitSelections(question: AssessmentQuestionState) {
        // With no option selected only the warning is shown and nothing is submitted.
        if (!selections.contains(true)) {
            selectionWarning = true
        } else {
            selectionWarning = false
            val answers = mutableListOf<String>()

            for (i in selections.indices) {
                // For question 7 with option ids 1, 2, 3 and selections [true, false, true],
                // answers become ["7.1", "7.3"].
                if (selections[i]) answers.add("${question.questionId}.${question.options[i].optionId}")
            }
            repository.trackEvent(
                "5383", question.questionId.toString(), question.percentComplete.toString()
            )
            Analytics.logScreen("HAqsub")
            submitResponse(answers)
        }
    }

    fun toggleOption(question: AssessmentQuestionState, position: Int) {
        val tmpList = selections
        // An exclusive option, when turned on, clears all others and, when pressed again, turns
        // off; a non-exclusive option flips and clears every exclusive one, so with A exclusive
        // and [true, false, false], toggling B gives [false, true, false].
        if (question.options[position].optionExclusive == 1) {
            if (tmpList[position].not()) {
                tmpList[position] = true
                for (i in tmpList.indices) {
                    if (i != position) tmpList[i] = false
                }
            } else tmpList[position] = false
        } else {
            for (i in tmpList.indices) {
                if (i == position) tmpList[i] = tmpList[i].not()
                else {
                    if (question.options[i].optionExclusive == 1) tmpList[i] = false
                }
            }
        }

        selections = tmpList
    }

    /**
     * Single choice: the given position becomes the only selected entry.
     */
    fun selectOption(position: Int) {
        val tmpList = selections
        for (i in tmpList.indices) {
            if (i == position) {
                tmpList[i] = true
            } else {
                tmpList[i] = false
            }
        }
        selections = tmpList
    }

    private fun clearNativeCache() {
        nativeHealthDataSource.get().clear("")
    }

    fun trackQuestionEscape(questionId: Int?, percentComplete: Int?) {
        // The escape is only logged when both the question id and percent are known.
        if (null != questionId && null != percentComplete) {
            repository.trackEvent("5385", questionId.toString(), percentComplete.toString())
            Analytics.logScreen("HAesc")
        }
    }

    companion object
}
