package com.britezo.ovia.ui.fragment.settings.emailverification

import com.britezo.pregnancy.R.string as StringRes

/**
 * Email flow form: resend shown, back hidden, and no callbacks, so the view model's null-safe
 * invokes do nothing.
 */
class EmailVerificationDefaultForm(
    titleResId: Int,
    email: String,
    editable: Boolean,
    cancellable: Boolean
) : EmailVerificationFormModel(
    titleResId = titleResId,
    descriptionResId = StringRes.EW_Verify_Email_Desc,
    email = email,
    primaryButtonResId = StringRes.EW_Verify,
    secondaryButtonResId = StringRes.EW_Resend_Code,
    editable = editable,
    cancellable = cancellable,
    showResend = true
)
