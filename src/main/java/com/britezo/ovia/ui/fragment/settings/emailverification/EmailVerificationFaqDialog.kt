/*
 * Shows a branded dialog with the identity-verification FAQ text and an empty neutral button slot;
 * dismissal goes straight to onDismiss, which does nothing by default.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.britezo.pregnancy.R

@Composable
fun ShowHelpDialog(
    onDismiss: () -> Unit = {}
) {
    BrandedDialog(
        message = stringResource(
            R.string.WALLET_IDENTITY_VERIFICATION_CTA_FAQ
        ),
        neutralButton = { },
        onDismiss = onDismiss
    )
}
