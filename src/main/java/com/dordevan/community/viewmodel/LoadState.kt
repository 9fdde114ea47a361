/*
 * Models the loading of question lists: a loading marker, and a completed result that carries the
 * lists.
 */
package com.dordevan.community.viewmodel

import com.britezo.ovia.viewmodel.ViewState
import app.community.ui.QuestionLists

internal sealed interface LoadState : ViewState {
    class Loading : ViewState
    data class LoadingComplete(val value: QuestionLists) : LoadState
}
