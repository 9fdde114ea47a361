/*
 * Draws a full-screen, vertically centred column with a centred error message above two full-width
 * buttons. It keeps no state of its own. Each button click goes straight to the caller's lambda,
 * so the caller decides what contacting support or going back does.
 */
package com.dordevan.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.britezo.pregnancy.R

/**
 * The wallet verification screen's error: a general error message, a button that opens a support
 * conversation (onContactSupport) and one that leaves the screen (onBackPressed).
 */
@Composable
fun ErrorContent(
    onContactSupport: () -> Unit,
    onBackPressed: () -> Unit,
) {
    // Filling the whole screen and centring vertically keeps the message and both buttons grouped
    // in the middle rather than at the top.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The message has the text padding on both sides and is centred, so a long message wraps
        // into centred lines.
        Text(
            text = stringResource(id = R.string.something_went_wrong_error_message),
            modifier = Modifier.padding(start = Sizes.textPadding(), end = Sizes.textPadding()),
            textAlign = TextAlign.Center
        )
        // Full width minus the horizontal button padding on each side, and the button top padding
        // sets the gap below the message.
        PrimaryButton(
            text = stringResource(id = R.string.contactSupport),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = Sizes.buttonHorizontalPadding(), top = Sizes.buttonTopPadding(), end = Sizes.buttonHorizontalPadding()),
            onClick = onContactSupport
        )
        // Same horizontal padding as the button above, but its top gap uses the text padding
        // instead of the button top padding.
        InverseButton(
            text = stringResource(id = R.string.close),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = Sizes.buttonHorizontalPadding(), top = Sizes.textPadding(), end = Sizes.buttonHorizontalPadding()),
            onClick = onBackPressed
        )
    }
}
