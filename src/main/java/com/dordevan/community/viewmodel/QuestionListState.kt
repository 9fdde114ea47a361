package com.dordevan.community.viewmodel

import com.britezo.ovia.viewmodel.ViewState
import com.dordevan.community.data.model.ui.CommunityUi

/**
 * The questions the question pager pages through.
 */
class QuestionListState(val models: List<CommunityUi>) : ViewState
