package com.dordevan.community.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.community.ui.CriteriaSectionState
import resources.R
import com.dordevan.community.data.model.ui.TargetCriterionUi
import com.dordevan.community.data.repository.CommunityRepository
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch

class AudienceViewModel(
    private val repository: CommunityRepository,
    arguments: SavedStateHandle
) : AbstractViewModel() {

    /**
     * Set only by loadData; the public methods other than emitModelState and loadData throw if
     * called before it completes.
     */
    lateinit var model: CriteriaSectionState

    /**
     * -1 means no question, which hasQuestion checks.
     */
    private var questionId: Int = arguments.get<Int>("question_id") ?: -1

    private var dataLoaded = false

    /**
     * Expanded is true only when no like-me criterion is checked and the single extra selection is
     * the none option.
     */
    private fun updateSelectAll() {
        val containSelected = model.likeMeCriteria.any { it.selectedState.value }
        if (containSelected) {
            model.upExpanded(false)
        } else {
            val selectedCrit = model.selectedCriterion
            model.upExpanded(selectedCrit != null && selectedCrit.isNoneOption)
        }
    }

    private fun getSelectedOptions(): List<TargetCriterionUi> {
        // create a mutable list to store the selected options
        val selectedOptions = model.likeMeCriteria.filter { it.selectedState.value }.toMutableList()
        // only add the "other criterion" if it's not a none option
        val otherCriterion = model.selectedCriterion
        // The none option is a placeholder and is never sent as a criterion.
        if (otherCriterion != null && !otherCriterion.isNoneOption) {
            selectedOptions.add(otherCriterion)
        }
        return selectedOptions
    }

    private suspend fun loadSelections(): Boolean {
        val response = repository.fetchQuestion(questionId)
        return if (response.hasRestError()) {
            mutableState.value = ScreenState.ErrorState(RestError(null))
            false
        } else {
            var otherUpdated = false
            response.data.criteria?.forEach { crit ->
                val answers = crit.options?.map { it.id }
                model.likeMeCriteria.filter { crit.id == it.criterionId && answers != null && answers.contains(it.optionId) }
                    .forEach { it.selectedState.value = true }
                // selectedCriterion holds one value, so only the first matching extra option
                // across all criteria is kept.
                if (!otherUpdated) {
                    val exOption = model.extraCriteria.firstOrNull {
                        it.criterionId == crit.id && answers != null && answers.contains(it.optionId)
                    }
                    if (exOption != null) {
                        model.upSelectedCriterion(exOption)
                        otherUpdated = true
                    }
                }
            }
            true
        }
    }

    fun setSelectAll(selectAll: Boolean) {
        model.upExpanded(selectAll)
        if (selectAll) {
            model.likeMeCriteria.forEach { it.selectedState.value = false }
            // Selecting all clears the like-me checks and falls back to the none option.
            model.upSelectedCriterion(model.extraCriteria.first())
        }
    }

    fun selectCriterion(criterion: TargetCriterionUi) {
        model.upSelectedCriterion(criterion)
        updateSelectAll()
    }

    fun setCriterionChecked(criterion: TargetCriterionUi, isChecked: Boolean) {
        criterion.selectedState.value = isChecked
        updateSelectAll()
    }

    fun onSaveNextClicked() {
        // If we have a question id, it means we're coming from a question. So we should update the question criteria
        if (hasQuestion()) {
            viewModelScope.launch {
                safeNetworkCall {
                    val response = repository.updateQuestionCriteria(questionId, getSelectedOptions())
                    if (response.isSuccess()) {
                        mutableState.value = ScreenState.ContentState(AudienceSaved)
                    } else {
                        // A failed update shows an error dialog and leaves the current content
                        // state in place.
                        mutableProgress.value = DialogState.ErrorDialogState(RestError(null))
                    }
                }
            }
        } else {
            mutableState.value = ScreenState.ContentState(AudienceWriteQuestion(getSelectedOptions()))
        }
    }

    fun emitModelState() {
        // Only do it if we have previously loaded the model and its selections. Otherwise loadData() will do it anyway
        if (dataLoaded) {
            mutableState.value = ScreenState.ContentState(AudienceLoaded(model))
        }
    }

    val titleRes: Int get() = if (hasQuestion()) R.string.like_me else R.string.audience_title

    fun hasQuestion() = questionId != -1

    fun loadData() {
        // If the model and its selections are already loaded, no need to re-fetch the criteria
        if (dataLoaded) {
            mutableState.value = ScreenState.ContentState(AudienceLoaded(model))
            return
        }
        viewModelScope.launch {
            safeNetworkCall {
                val response = repository.fetchTargetCriteriaOptions()
                if (response.hasRestError()) {
                    mutableState.value = ScreenState.ErrorState(RestError(null))
                    return@safeNetworkCall
                }
                val data = response.data
                // The category name comes from the first entry, so an empty response makes first()
                // throw inside the network call.
                val likeMeCategory = data.first().toUi().categoryName
                val likeMeCriteria = data
                    .filter { it.categoryId == 1 }
                    .map { it.toUi() }
                    .toMutableList().onEach { it.selectedState = mutableStateOf(false) }
                val moreCriteria = data
                    .filter { it.categoryId != 1 }
                    .map { it.toUi() }
                    .toMutableList()
                // The model must be assigned before loadSelections, which reads likeMeCriteria and
                // extraCriteria.
                model = CriteriaSectionState(likeMeCategory, likeMeCriteria, moreCriteria)
                // add the "none" option at the top of the extra criteria
                model.extraCriteria.add(0, TargetCriterionUi(isNoneOption = true))
                // select it by default
                model.upSelectedCriterion(model.extraCriteria.first())

                if (hasQuestion()) {
                    // If we have a question id, it means we're coming from a question. So we should load the selected criteria
                    if (!loadSelections()) return@safeNetworkCall
                }

                // Update the "select all" state based on the selected criteria (if any)
                updateSelectAll()
                dataLoaded = true
                mutableState.value = ScreenState.ContentState(AudienceLoaded(model))
            }
        }
    }

    companion object
}
