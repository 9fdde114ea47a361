package com.dordevan.healthplan.viewmodel

import com.britezo.ovia.viewmodel.ViewState

/**
 * Dialog state shown when the partner could not verify the member; the values go to the support
 * request the dialog offers.
 */
data class VerificationFailed(val value: HashMap<String, String>) : ViewState
