package com.dordevan.reportloss.viewmodel

import com.britezo.ovia.viewmodel.ViewState

/** The finish-loss page for a loss on this date (already formatted for display). */
internal data class PregnancyFinishLossContent(val lossDate: String) : ViewState
