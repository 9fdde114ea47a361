/*
 * Sets up the identity-verification form with fixed wallet identity strings for the title,
 * description and buttons, and shows a back button. It passes in the three callbacks that the view
 * model connects to analytics. The address is also wrapped in a MultilineString under one
 * analyticsParams key.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import com.dordevan.helpshiftwrapper.MultilineString
import com.britezo.pregnancy.R

class EmailVerificationIdentityForm(
    email: String,
    editable: Boolean,
    onRequestSent: () -> Unit,
    onRequestError: () -> Unit,
    onVerifyResult: (Boolean) -> Unit
) : EmailVerificationFormModel(
    titleResId = R.string.WALLET_IDENTITY_VERIFICATION_TITLE,
    descriptionResId = R.string.WALLET_IDENTITY_VERIFICATION_TITLE,
    email = email,
    primaryButtonResId = R.string.WALLET_IDENTITY_VERIFICATION_CTA_CODE_SEND,
    secondaryButtonResId = R.string.WALLET_IDENTITY_VERIFICATION_CTA_CODE_RESEND,
    editable = editable,
    analyticsParams = hashMapOf(
        "ovia_wallet_identity_verification_email" to MultilineString(email)
    ),
    onRequestSent = onRequestSent,
    onRequestError = onRequestError,
    onVerifyResult = onVerifyResult,
    backVisible = true
)
