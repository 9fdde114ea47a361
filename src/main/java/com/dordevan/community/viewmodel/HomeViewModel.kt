package com.dordevan.community.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.data.repository.CommunityRepository
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch
import app.community.ui.InboxTabsState

class HomeViewModel(
    private val repository: CommunityRepository,
) : AbstractViewModel() {

    val listState = InboxTabsState()

    var isLoading by mutableStateOf(false)

    private val openedIds = mutableSetOf<Int>()

    // Shows the number of unopened inbox items on the first tab
    private fun updateCount() {
        val count = listState.inbox.count { !it.isOpened }
        listState.tabItems[0].count = count
    }

    /**
     * Load posts and inbox items
     */
    fun loadData() {
        viewModelScope.launch {
            safeNetworkCall {
                // Passing the ids opened so far lets the inbox fetch account for items the user
                // already opened, so that state is kept across reloads.
                val inboxResult = repository.fetchCommunityData("3510", openedIds)
                val postsResult = repository.fetchCommunityData("3502")

                // Both requests finish before anything is applied, so a failure in either leaves
                // the current lists as they were. The inbox error wins when both fail.
                mutableState.value = when {
                    inboxResult.hasRestError() -> ScreenState.ErrorState(inboxResult.restError!!)
                    postsResult.hasRestError() -> ScreenState.ErrorState(postsResult.restError!!)
                    else -> {
                        listState.inbox.clear()
                        listState.posts.clear()
                        listState.posts.addAll(postsResult.data.map { it.toUi(true) })
                        listState.inbox.addAll(inboxResult.data.map { it.toUi() })

                        updateCount()

                        ScreenState.ContentState(CommunityState(listState))
                    }
                }
                isLoading = false
            }
        }
    }

    fun removeItem(item: CommunityUi) {
        listState.inbox.remove(item)
        updateCount()
    }

    fun dismissItem(item: CommunityUi) {
        listState.posts.remove(item)
    }

    fun markOpened(idsOpened: IntArray) {
        // These ids are kept so that every later loadData passes them to the inbox fetch.
        openedIds.addAll(idsOpened.toList())

        idsOpened.forEach { questionId ->
            listState.inbox.find { it.questionId == questionId }?.let {
                val index = listState.inbox.indexOf(it)
                // The stored element is replaced with a modified copy rather than having its flag
                // set in place.
                listState.inbox[index] = it.copy().apply {
                    isOpened = true
                }
            }
        }
    }

    fun updatePostAudience(questionId: Int) {
        val item = listState.posts.find { questionId == it.questionId } ?: return

        viewModelScope.launch {
            safeNetworkCall {
                val resp = repository.fetchQuestion(questionId)
                if (resp.hasRestError()) {
                    mutableState.value = ScreenState.ErrorState(RestError(null))
                    return@safeNetworkCall
                }

                // The index is looked up after the request returns because the posts list may have
                // changed meanwhile.
                val index = listState.posts.indexOf(item)
                listState.posts[index] = item.copy().apply {
                    // A missing criteria string is stored as empty.
                    criteriaDisplayString = resp.data.criteriaDisplayString ?: ""
                }
            }
        }
    }
}
