/*
 * Sets up the plain e-mail form with a fixed description, fixed button strings and resend shown,
 * and leaves title, address, editability and cancelling to the caller.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import com.britezo.pregnancy.R

class EmailVerificationDefaultForm(
    titleResId: Int,
    email: String,
    editable: Boolean,
    cancellable: Boolean
) : EmailVerificationFormModel(
    titleResId = titleResId,
    descriptionResId = R.string.EW_Verify_Email_Desc,
    email = email,
    primaryButtonResId = R.string.EW_Verify,
    secondaryButtonResId = R.string.EW_Resend_Code,
    editable = editable,
    cancellable = cancellable,
    showResend = true
)
