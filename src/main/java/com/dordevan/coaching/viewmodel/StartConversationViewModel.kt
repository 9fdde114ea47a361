package com.dordevan.coaching.viewmodel

import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.dordevan.coaching.data.model.SenderUi
import com.dordevan.coaching.data.repository.ConversationRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ConversationStarted
import com.dordevan.coaching.viewmodel.InitialState
import com.britezo.ovia.viewmodel.ScreenState.ContentState
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.launch

/**
 * ViewModel for starting a new conversation with a coach.
 * Manages the state of creating a new conversation, including handling successful and failed attempts.
 *
 * @property repository The [ConversationRepository] responsible for creating conversations.
 * @property config The [AppPreferences] storing application preferences.
 */
internal class StartConversationViewModel(
    private val repository: ConversationRepository,
    private val config: AppPreferences
) : AbstractViewModel(ContentState(InitialState.INSTANCE)) {

    /**
     * Starts a new conversation with the specified sender.
     *
     * @param sender The [SenderUi] to start the conversation with.
     * @param subject The subject of the conversation.
     * @param message The initial message to send.
     */
    fun startConversation(sender: SenderUi, subject: String, message: String) {
        viewModelScope.launch {
            safeNetworkCall {
                val status = repository.createConversation(sender.id.toLong(), subject, message)
                if (status.isSuccess) {
                    // The id comes back as text and may be absent. It is used only for the
                    // away-message record below.
                    val conversationId = status.getExtraInfo("conv_id")
                    // Handle case where coach may be out of office
                    if (sender.hasAvailabilityWindow) {
                        val now = ZonedDateTime.now(ZoneOffset.UTC)
                        // Remember the new conversation if the sender is currently unavailable
                        if (!sender.isWithinAvailability(now) && conversationId != null) {
                            // `toLong` throws if the id is not numeric text.
                            config.addCoachingAwayMessage(conversationId.toLong())
                        }
                    }
                    // The conversation counts as started whether or not an away-message was
                    // recorded.
                    mutableState.value = ContentState(ConversationStarted)
                } else {
                    // A failed create never reaches `ConversationStarted`. The status error
                    // message is passed to `onError`.
                    onError(Exception(status.errorMessage))
                }
            }
        }
    }
}
