package com.dordevan.community.viewmodel

import com.britezo.ovia.viewmodel.ViewState
import com.dordevan.community.data.model.ui.CommunityUi
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * The questions the question pager pages through.
 */
class QuestionListState(val models: SnapshotStateList<CommunityUi>) : ViewState
