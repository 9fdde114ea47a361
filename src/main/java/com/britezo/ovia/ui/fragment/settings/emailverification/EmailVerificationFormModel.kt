/*
 * Holds the fixed labels, flags and optional callbacks that set up one verification form. Three
 * Compose state fields are written in place by both the view model and the UI. Subclasses only
 * choose the constructor values.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

abstract class EmailVerificationFormModel(
    val titleResId: Int,
    val descriptionResId: Int,
    val email: String,
    val primaryButtonResId: Int,
    val secondaryButtonResId: Int,
    val editable: Boolean,
    val analyticsParams: HashMap<String, Any>? = null,
    val onRequestSent: (() -> Unit)? = null,
    val onRequestError: (() -> Unit)? = null,
    val onVerifyResult: ((Boolean) -> Unit)? = null,
    val showResend: Boolean = false,
    val cancellable: Boolean = false,
    val backVisible: Boolean = false
) {

    /**
     * Backed by mutableStateOf, so a change made by the view model recomposes readers without a
     * new screen state being published.
     */
    var loading by mutableStateOf(false)
    var resendLocked by mutableStateOf(false)
    var emailInput by mutableStateOf("")
}
