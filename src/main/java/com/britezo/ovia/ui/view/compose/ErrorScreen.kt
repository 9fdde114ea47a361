/*
 * Draws a column that fills the given space with 24 dp of padding, centred both ways. It holds a
 * bold title, the message below it and a retry button whose label comes from the retry string
 * resource.
 */
package com.britezo.ovia.ui.view.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.britezo.ovia.utils.error.ErrorContent
import com.britezo.pregnancy.R

/**
 * Full-screen error: the error's title and message, and a retry button that calls [onRetry].
 */
@Composable
fun ErrorScreen(errorInfo: ErrorContent, modifier: Modifier = Modifier, onRetry: () -> Unit) {
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null title is shown as an empty string, so this Text and its 16 dp top padding still
        // take their place in the column.
        Text(
            text = errorInfo.title.orEmpty(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 16.dp)
        )
        // A null message is shown as an empty string, in the same way as the title.
        Text(
            text = errorInfo.message.orEmpty(),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp)
        )
        // onRetry is handed straight to the button, so each tap calls it. The screen keeps no
        // state of its own.
        Button(onClick = onRetry, modifier = Modifier.padding(top = 16.dp)) {
            Text(text = stringResource(R.string.retry))
        }
    }
}
