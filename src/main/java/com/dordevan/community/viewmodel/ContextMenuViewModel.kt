/*
 * Drives the context menus for community items. Each open method posts a dialog to mutableProgress
 * that pairs the item with its optional callback. Each remove method sends an update through the
 * repository and calls the model's onClick only if the update succeeds.
 */
package com.dordevan.community.viewmodel

import androidx.lifecycle.viewModelScope
import app.community.ui.CommunityWithAction
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.data.repository.CommunityRepository
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.BaseErrorType
import kotlinx.coroutines.launch

class ContextMenuViewModel(
    private val repository: CommunityRepository
) : AbstractViewModel() {

    /**
     * InboxActions, ProviderFormState and RemoveActions each wrap the same item and callback pair
     * and differ only in the dialog they select.
     */
    fun openInboxActions(community: CommunityUi, onRemove: (() -> Unit)?) {
        mutableProgress.value = DialogState.AboutDialogShown(
            InboxActions(CommunityWithAction(community, onRemove)))
    }

    /**
     * The caller picks the property key, and questionId is sent under "question_id"; a failed
     * result calls nothing.
     */
    fun removeFromInbox(model: CommunityWithAction, property: String) {
        viewModelScope.launch {
            safeNetworkCall {
                val ub = UpdatableBuilder.Builder().
                addBasicProperty(property, "question_id", model.community.questionId)
                    .build(true)
                val result = repository.submitUpdate(ub)
                if (result.isSuccess) {
                    model.onClick?.invoke()
                }
            }
        }
    }

    fun openPostActions(community: CommunityUi, onRemove: (() -> Unit)?) {
        mutableProgress.value = DialogState.AboutDialogShown(
            ProviderFormState(CommunityWithAction(community, onRemove)))
    }

    fun openRemoveActions(community: CommunityUi, onRemove: (() -> Unit)?) {
        mutableProgress.value = DialogState.AboutDialogShown(
            RemoveActions(CommunityWithAction(community, onRemove)))
    }

    /**
     * Here the key is fixed, and the payload carries both question_id and the status the caller
     * chose.
     */
    fun removeFromPosts(model: CommunityWithAction, newStatus: Int) {
        viewModelScope.launch {
            safeNetworkCall {
                val ub = UpdatableBuilder.Builder()
                    .addBasicMappedProperty("3507",
                        mapOf(
                            "question_id" to model.community.questionId,
                            "status" to newStatus
                        )).build(true)
                val result = repository.submitUpdate(ub)

                if (result.isSuccess) {
                    model.onClick?.invoke()
                }
            }
        }
    }

    /**
     * The exception and its type are both ignored, so every failure shows the same dialog with an
     * empty RestError.
     */
    override fun onError(e: Exception, errorType: BaseErrorType?) {
        mutableProgress.value = DialogState.ErrorDialogState(RestError(null))
    }
}
