package com.dordevan.reportloss.viewmodel

import com.britezo.ovia.viewmodel.ViewState

/** The date of loss was saved; the finish-loss page follows with this display date. */
internal data class LossDateSaved(val date: String) : ViewState
