/*
 * Backs a screen for writing a question with answer options, holding the form, the target criteria
 * and several UI indices that UI callbacks change. An edit revalidates a field only when that
 * field is already flagged, so an error clears as the user types but does not appear early. Saving
 * runs a full validation first and stops if anything is flagged. Otherwise it shows loading and
 * sends the question, option texts and criteria to the repository. It then publishes either a
 * created event or the form again with an error dialog.
 */
package com.dordevan.community.viewmodel

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dordevan.community.data.model.ui.TargetCriterionUi
import com.dordevan.community.data.repository.CommunityRepository
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch
import com.britezo.pregnancy.R
import app.community.ui.QuestionOptionsState

class WriteQuestionViewModel(
    private val repository: CommunityRepository,
    arguments: SavedStateHandle
) : AbstractViewModel() {

    private val form = QuestionOptionsState()
    /**
     * Read once from the saved-state arguments under "criteria"; if the entry is absent, the list
     * is empty, and that empty list is still sent on save.
     */
    private val criteria = arguments.get<List<TargetCriterionUi>>("criteria") ?: emptyList()
    private val selectedCriteria = mutableStateOf<List<Int>>(emptyList())
    /**
     * The three index fields start at -1, and removing an option puts the selected index back to
     * -1.
     */
    private val lastAddedIndex = mutableIntStateOf(-1)
    private val focusedIndex = mutableIntStateOf(-1)
    private val selectedIndex = mutableIntStateOf(-1)

    fun setSelectedIndex(index: Int) {
        selectedIndex.intValue = index
    }

    fun setLastAddedIndex(index: Int) {
        lastAddedIndex.intValue = index
    }

    fun setFocusedIndex(index: Int) {
        focusedIndex.intValue = index
    }

    val getSelectedIndex get() = selectedIndex.intValue
    val getLastAddedIndex get() = lastAddedIndex.intValue
    val getFocusedIndex get() = focusedIndex.intValue
    val getForm: QuestionOptionsState get() = form
    val getSelectedCriteria: List<Int> get() = selectedCriteria.value

    fun setSelectedCriteria(value: List<Int>) {
        selectedCriteria.value = value
    }

    fun addOption() {
        form.options.add(
            QuestionItemState(
                key = "",
                counter = R.string.option_counter_long,
                payload = MutableTransitionState(false)
            )
        )
        // Stores the size after the add, so with two options the new one sits at index 2 and the
        // stored value is 3.
        setLastAddedIndex(form.options.size)
    }

    fun onOptionRemoved(option: QuestionItemState<String>) {
        form.options.remove(option)
        setSelectedIndex(-1)
    }

    fun onOptionFocused(option: QuestionItemState<String>, index: Int) {
        val focusIndex: Int
        val lastIndex = form.options.size
        // An index equal to the list size is one past the end, so focus moves to the last option:
        // with 3 options, index 3 focuses index 2 while the selected index stays 3.
        if (index == lastIndex) {
            focusIndex = index - 1
        } else {
            focusIndex = index
        }
        setFocusedIndex(focusIndex)
        setSelectedIndex(index)
        option.setSelected(false)
    }

    fun onOptionValueChanged(option: QuestionItemState<String>, value: String) {
        option.value = value
        if (option.isFlagged())
            validateOption(option)
    }

    fun updateQuestion(value: String) {
        form.question.value = value
        if (form.question.isFlagged())
            validateQuestion()
    }

    private fun validateOption(option: QuestionItemState<String>) {
        // The text is trimmed before the membership check, so a removed option still has its text
        // trimmed.
        option.value = option.value.trim()
        val optionNumber = form.options.indexOf(option)
        // An option no longer in the list is left unvalidated
        if (optionNumber < 0) return
        if (option.value.isEmpty()) {
            // When empty, only the second option (index 1) gets the invalid strings; every other
            // empty option gets the long ones.
            if (optionNumber == 1) {
                option.counter = R.string.option_counter_invalid
                option.setIndex(R.string.option_index_invalid)
            } else {
                option.counter = R.string.option_counter_long
                option.setIndex(R.string.option_index_long)
            }
            option.setFlagged(true)
        } else {
            // Compares against the other options' current text, so during validateForm the later
            // options are still untrimmed when the earlier ones are checked.
            if (isDuplicate(option.value)) {
                option.counter = R.string.option_counter_duplicate
                option.setIndex(R.string.option_index_duplicate)
                option.setFlagged(true)
            } else
                option.setFlagged(false)
        }
    }

    private fun validateQuestion() {
        form.question.setFlagged(form.question.value.isEmpty())
    }

    fun validateForm() {
        validateQuestion()
        form.options.forEach {
            validateOption(it)
        }
        // Set when the question or any option is flagged
        form.upExpanded(
            if (form.question.isFlagged()) true
            else form.options.any {
                it.isFlagged()
            }
        )
        // Selected criteria are rebuilt only when something is flagged, and otherwise the previous
        // list is kept. The question's index goes first, then each distinct option index once.
        if (form.isExpanded) {
            val ids = mutableListOf<Int>()
            if (form.question.isFlagged())
                ids.add(form.question.getIndex())
            val optionIds = form.options.filter {
                it.isFlagged()
            }.map {
                it.getIndex()
            }
            optionIds.distinct().forEach {
                ids.add(it)
            }
            setSelectedCriteria(ids)
        }
    }

    private fun isDuplicate(data: String): Boolean {
        // The option itself is counted, so a count above one means another option has the same
        // text.
        return form.options.count { it.value == data } > 1
    }

    fun showValidationError() {
        mutableState.value = ScreenState.ContentState(LoadedContent(form))
    }

    fun onSaveClicked() {
        validateForm()
        // A flagged field ends the save before the loading state is shown.
        if (form.isExpanded) return
        mutableState.value = ScreenState.LoadingState
        viewModelScope.launch {
            safeNetworkCall {
                val result = repository.saveQuestion(
                    form.question.value,
                    form.options.map {
                        it.value
                    }, criteria
                )
                // A result of -1 marks a failed save, so the form is shown again with an error
                // dialog.
                if (result != -1) {
                    mutableState.value =
                        ScreenState.ContentState(QuestionCreatedEvent(result))
                } else {
                    showValidationError()
                    mutableProgress.value = DialogState.ErrorDialogState(RestError(null))
                }
            }
        }
    }

    companion object
}
