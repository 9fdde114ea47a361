/*
 * Holds one composable lambda, created once, that draws the text field icon.
 */
package com.dordevan.branding.theme.views

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import com.britezo.pregnancy.R

// Composable lambdas of PrimaryTextField.kt kept as singletons
object ComposableSingletonsPrimaryTextField {
    val textFieldIcon = composableLambdaInstance(
        -1538885349, false,
        @Composable {
            // The null description makes this icon decorative for accessibility, and with no tint
            // given, Icon colors it from the current content color and alpha.
            Icon(
                painter = painterResource(R.drawable.ic_text_field),
                contentDescription = null
            )
        })
}
