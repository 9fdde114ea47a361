package com.dordevan.community.viewmodel

import app.community.ui.CommunityWithAction

/*
 * The dialogs of a community post's context menu (ContextMenuViewModel), written for the build from
 * its callers: each holds the post and what is done once the server has taken it off.
 */

/** The actions on a question in the inbox: remove it from the inbox, or flag it as inappropriate. */
class InboxActions(val model: CommunityWithAction)

/** The actions on the member's own post: hide it, or delete it. */
class ProviderFormState(val model: CommunityWithAction)

/** Asks before a question is removed from the inbox. */
class RemoveActions(val model: CommunityWithAction)
