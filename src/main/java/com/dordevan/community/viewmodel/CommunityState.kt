package com.dordevan.community.viewmodel

import app.community.ui.InboxTabsState
import com.britezo.ovia.viewmodel.ViewState

/**
 * The community home's content: the inbox and posts lists with their tabs.
 */
class CommunityState(private val state: InboxTabsState) : ViewState {
    fun inbox(): InboxTabsState = state
}
