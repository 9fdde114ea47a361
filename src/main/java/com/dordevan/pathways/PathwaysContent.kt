package com.dordevan.pathways

import com.britezo.ovia.viewmodel.ViewState
import model.HealthPathwayData

/**
 * The loaded health pathway, shown as the screen's content.
 */
class PathwaysContent(val memberData: HealthPathwayData) : ViewState
