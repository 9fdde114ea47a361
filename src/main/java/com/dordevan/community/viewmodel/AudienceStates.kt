package com.dordevan.community.viewmodel

import app.community.ui.CriteriaSectionState
import com.britezo.ovia.viewmodel.ViewState
import com.dordevan.community.data.model.ui.TargetCriterionUi

/** The audience choices are loaded and shown. */
class AudienceLoaded(val model: CriteriaSectionState) : ViewState

/** A new question goes on to be written for the chosen audience. */
class AudienceWriteQuestion(val criteria: List<TargetCriterionUi>) : ViewState

/** A question's new audience was saved. */
object AudienceSaved : ViewState
