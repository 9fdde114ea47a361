/*
 * Drives a coaching conversation screen: loadConversation fetches the conversation from the
 * repository flow, publishes it as content and then starts a coroutine that refetches every five
 * seconds, republishing only when the message count changes. Posting a message and changing or
 * removing the profile image set a loading state, call the repository inside safeNetworkCall, and
 * on success reload without a progress indicator, which restarts polling. The isPolling flag and
 * pollingJob are shared by loading and polling, and loadConversation stops any running poll before
 * it fetches again. conversationState holds the last published conversation.
 */
package com.dordevan.coaching.viewmodel

import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.dordevan.coaching.data.repository.ConversationRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import inbox.model.ConversationUi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * View model for displaying a coaching conversation.
 *
 * A conversation id of -1 means there is no remote conversation to post messages to.
 */

class ConversationViewModel(
    private val config: AppPreferences,
    private val repository: ConversationRepository,
) : AbstractViewModel() {

    /**
     * Used for fetching, sending, deleting and the away message, while postMessage tests the
     * loaded conversation's id instead.
     */
    var conversationId: Long = -1
    private var pollingJob: Job? = null
    /**
     * Set true once a conversation loads; the poll loop checks it before its first wait and after
     * each pass, so clearing it ends the loop at the next check.
     */
    private var isPolling: Boolean = false
    /**
     * Starts as a default ConversationUi, and polling compares fetched message counts against it.
     */
    private val conversationState = MutableStateFlow<ConversationUi>(ConversationUi())
    /**
     * Only a non-empty URL replaces the stored avatar, so an empty result keeps the previous
     * value.
     */
    private suspend fun updateAvatarUrl() {
        val url = repository.getAvatarUrl()
        if (url.isNotEmpty()) {
            config.avatarUrl = url
        }
    }

    /**
     * Only clears the flag, so a running poll loop returns at its next check.
     */
    override fun onCleared() {
        isPolling = false
    }

    fun stopPolling() {
        pollingJob?.cancel()
        isPolling = false
    }

    private fun startPollingForConversation(conversationId: Long) {
        pollingJob = viewModelScope.launch {
            safeNetworkCall {
                // Returns at once if polling was stopped before this coroutine started.
                if (!isPolling) return@safeNetworkCall
                delay(5000L)

                while (true) {
                    // Each pass collects the whole flow before waiting again; with 4 stored
                    // messages a fetch of 4 publishes nothing, while a fetch of 5 replaces the
                    // state and republishes.
                    repository.fetchConversationFlow(conversationId).collect { (conversation, error) ->
                        if (error != null) {
                            mutableState.value = ScreenState.ErrorState(error)
                        } else if (conversation != null) {
                            // Only publish when the message count changed
                            if (conversation.messages.size != conversationState.value.messages.size) {
                                conversationState.value = conversation
                                mutableState.value = ScreenState.ContentState(ContentType.LoadingComplete(conversation))
                            }
                        }
                    }

                    if (!isPolling) return@safeNetworkCall
                    delay(5000L)
                }
            }
        }
    }

    fun updateProfilePicture() {
        mutableState.value = ScreenState.LoadingState
        viewModelScope.launch {
            safeNetworkCall {
                val result = repository.updateMessage(212, config.avatarUrl)
                // On success the stored avatar is refreshed before the updated state is published
                // and the conversation reloads.
                if (result.isSuccess) {
                    updateAvatarUrl()
                    mutableState.value = ScreenState.ContentState(ContentType.ProfileImageUpdated)
                    loadConversation(false)
                } else {
                    onError(Exception(result.errorMessage))
                }
            }
        }
    }

    fun loadConversation(showProgress: Boolean) {
        // Cancels the current poll before a new fetch, since a fresh poll is started for each
        // conversation emitted below.
        if (isPolling) stopPolling()

        if (showProgress) {
            mutableState.value = ScreenState.LoadingState
        }

        viewModelScope.launch {
            safeNetworkCall {
                repository.fetchConversationFlow(conversationId).collect { (conversation, error) ->
                    if (error != null) {
                        mutableState.value = ScreenState.ErrorState(error)
                    } else if (conversation != null) {
                        conversationState.value = conversation
                        mutableState.value = ScreenState.ContentState(ContentType.LoadingComplete(conversation))
                        // Must be set before the poll starts, because the poll coroutine returns
                        // immediately while the flag is false.
                        isPolling = true
                        startPollingForConversation(conversationId)
                    }
                }
            }
        }
    }

    fun postMessage(text: String, isCoachingOpen: Boolean) {
        mutableState.value = ScreenState.LoadingState

        viewModelScope.launch {
            safeNetworkCall {
                // An id of -1 means no remote conversation, so the current conversation is
                // republished to leave the loading state and nothing is sent.
                if (conversationState.value.id == -1L) {
                    mutableState.value = ScreenState.ContentState(ContentType.LoadingComplete(conversationState.value))
                    return@safeNetworkCall
                } else {
                    val result = repository.sendMessage(conversationId, conversationState.value.senderId, text)
                    if (result.isSuccess) {
                        // When the coaching status flag is set and coaching is not open, an away
                        // message is recorded for this conversation before reloading.
                        if (config.isCoachingStatusState && !isCoachingOpen) {
                            config.addCoachingAwayMessage(conversationId)
                        }
                        loadConversation(false)
                    } else {
                        onError(Exception(result.errorMessage))
                    }
                }
            }
        }
    }

    fun removeConversation() {
        viewModelScope.launch {
            safeNetworkCall {
                val result = repository.deleteConversation(conversationId)
                if (result.isSuccess) {
                    // Closing does not reload or restart polling.
                    mutableState.value = ScreenState.ContentState(ContentType.ConversationClosed)
                } else {
                    onError(Exception(result.errorMessage))
                }
            }
        }
    }

    fun removeProfileImage() {
        mutableState.value = ScreenState.LoadingState
        viewModelScope.launch {
            safeNetworkCall {
                val result = repository.deleteMessage(212)
                if (result.isSuccess) {
                    mutableState.value = ScreenState.ContentState(ContentType.ProfileImageRemoved)
                    // The stored avatar is cleared after publishing the removal and before the
                    // reload.
                    config.avatarUrl = null
                    loadConversation(false)
                } else {
                    onError(Exception(result.errorMessage))
                }
            }
        }
    }

}
