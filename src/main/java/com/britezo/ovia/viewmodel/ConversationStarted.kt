package com.britezo.ovia.viewmodel

/**
 * A new coaching conversation was created on the server.
 */
object ConversationStarted : ViewState
