package com.dordevan.community.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.viewmodel.ContextMenuViewModel
import com.dordevan.community.viewmodel.InboxActions
import com.dordevan.community.viewmodel.ProviderFormState
import com.dordevan.community.viewmodel.RemoveActions
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.pregnancy.R

/*
 * The context menu of a community post (ContextMenuViewModel's dialogs), written for the build: an
 * inbox question is removed from the inbox (property 3515, after a confirmation) or flagged as
 * inappropriate (3512); the member's own post is hidden (status 5) or deleted (status 6), as the
 * older community home (BaseCommunityHomeFragment) sends them. Only the post the dialog is for
 * draws it.
 */

/** Removal from the inbox, once the server has taken it. */
private const val HIDE_INBOX_QUESTION = "3515"

/** Flagging as inappropriate, which also takes the question off the inbox. */
private const val FLAG_QUESTION = "3512"

private const val POST_HIDDEN = 5
private const val POST_DELETED = 6

@Composable
internal fun CommunityPostMenu(contextMenu: ContextMenuViewModel, question: CommunityUi) {
    val state = contextMenu.progress.collectAsState().value as? DialogState.AboutDialogShown ?: return
    when (val dialog = state.dialog) {
        is InboxActions -> if (dialog.model.community == question) AlertDialog(
            title = stringResource(R.string.communityInboxActions),
            confirmButtonText = stringResource(R.string.communityRemoveFromInbox),
            onConfirm = { contextMenu.openRemoveActions(question, dialog.model.onClick) },
            cancelButtonText = stringResource(R.string.communityFlagQuestion),
            onCancel = {
                contextMenu.hideProgress()
                contextMenu.removeFromInbox(dialog.model, FLAG_QUESTION)
            },
            onDismiss = contextMenu::hideProgress,
        )

        is RemoveActions -> if (dialog.model.community == question) AlertDialog(
            title = stringResource(R.string.communityRemoveFromInboxConfirm),
            confirmButtonText = stringResource(R.string.communityPostRemove),
            onConfirm = {
                contextMenu.hideProgress()
                contextMenu.removeFromInbox(dialog.model, HIDE_INBOX_QUESTION)
            },
            onCancel = contextMenu::hideProgress,
        )

        is ProviderFormState -> if (dialog.model.community == question) AlertDialog(
            title = stringResource(R.string.communityPostActions),
            confirmButtonText = stringResource(R.string.communityDeletePost),
            onConfirm = {
                contextMenu.hideProgress()
                contextMenu.removeFromPosts(dialog.model, POST_DELETED)
            },
            cancelButtonText = stringResource(R.string.communityHidePost),
            onCancel = {
                contextMenu.hideProgress()
                contextMenu.removeFromPosts(dialog.model, POST_HIDDEN)
            },
            onDismiss = contextMenu::hideProgress,
        )
    }
}
