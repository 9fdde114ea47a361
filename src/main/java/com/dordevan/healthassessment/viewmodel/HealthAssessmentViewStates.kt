package com.dordevan.healthassessment.viewmodel

import assessment.AssessmentQuestionState
import com.britezo.ovia.viewmodel.ViewState

/** The health assessment screen's content: the question to answer. */
class QuestionViewState(val question: AssessmentQuestionState) : ViewState

/** The health assessment screen's content once no question is left. */
data object AssessmentCompleted : ViewState
