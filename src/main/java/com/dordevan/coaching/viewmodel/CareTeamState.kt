package com.dordevan.coaching.viewmodel

import com.britezo.ovia.viewmodel.ViewState
import inbox.model.InboxDataUi

/**
 * The coaching inbox's content: the conversations and the care team that can be messaged.
 */
class CareTeamState(val inboxData: InboxDataUi) : ViewState
