/*
 * Runs a question search and reports progress through the inherited screen state. It starts as
 * content holding Loading, switches to loading for each search, and ends either in an error state
 * or in content carrying the refilled searchResults.
 */
package com.dordevan.community.viewmodel

import androidx.lifecycle.viewModelScope
import app.community.ui.QuestionLists
import com.dordevan.community.viewmodel.LoadState.Loading
import com.dordevan.community.viewmodel.LoadState.LoadingComplete
import com.dordevan.community.data.repository.CommunityRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch

class CommunitySearchViewModel(
    private val repository: CommunityRepository
) : AbstractViewModel() {

    /**
     * Every successful search refills this one instance, so observers keep the same object and see
     * new contents.
     */
    val searchResults = QuestionLists()
    var keyword: String = ""

    init {
        mutableState.value = ScreenState.ContentState(Loading())
    }

    fun performSearch(keyword: String) {
        mutableState.value = ScreenState.LoadingState
        viewModelScope.launch {
            safeNetworkCall {
                val result = repository.fetchSearchResults(keyword)
                if (result.hasRestError()) {
                    mutableState.value = ScreenState.ErrorState(result.restError!!)
                } else {
                    val myQuestions = result.data.userQuestions
                    val otherQuestions = result.data.otherQuestions
                    // Both lists are cleared before refilling so that earlier results do not pile
                    // up; on an error the old results stay as they were.
                    searchResults.userQuestions.clear()
                    searchResults.otherQuestions.clear()
                    searchResults.userQuestions.addAll(myQuestions.map { it.toUi() })
                    searchResults.otherQuestions.addAll(otherQuestions.map { it.toUi() })
                    mutableState.value = ScreenState.ContentState(LoadingComplete(searchResults))
                }
            }
        }
    }
}
