package com.dordevan.coaching.viewmodel

import com.britezo.ovia.viewmodel.ViewState
import inbox.model.ConversationUi

/**
 * What a coaching conversation screen shows: the loaded conversation, or one of the one-off
 * outcomes of the user's actions.
 */
object ContentType {
    val InitialState: ViewState = com.dordevan.coaching.viewmodel.InitialState.INSTANCE
    val ProfileImageRemoved: ViewState = com.dordevan.coaching.viewmodel.ProfileImageRemoved.INSTANCE
    val ProfileImageUpdated: ViewState = com.dordevan.coaching.viewmodel.ProfileImageUpdated.INSTANCE

    object ConversationClosed : ViewState

    class LoadingComplete(val conversation: ConversationUi) : ViewState
}
