/*
 * Holds a single composable lambda, created once, that draws the message box icon, so callers pass
 * the same instance each time instead of building a new one.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.britezo.pregnancy.R

// Composable lambdas of MessageBox.kt kept as singletons
object ComposableSingletonsMessageBox {
    val sendIcon = composableLambdaInstance(
        1771230780, false,
        @Composable {
            // The icon is fixed at 28 dp and tinted with the brand icon color, and its description
            // comes from string resources so it follows the device locale.
            Icon(
                painter = painterResource(R.drawable.ic_message_box),
                contentDescription = stringResource(R.string.message_box_icon_description),
                modifier = Modifier.size(28.dp),
                tint = com.dordevan.branding.theme.BrandColorNames.iconTint()
            )
        })
}
