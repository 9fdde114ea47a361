package com.dordevan.branding.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Written for the build (missing in the first commit): the theme values the profile screen imports
 * by name as top-level values (the Ovia+ member badge beside its label).
 */
val spacingTiny: Dp = Sizes.spacingTiny()
val iconSizeSmall: Dp = 16.dp

/**
 * [buildContentWithBoldText] called on the text itself, as the profile's goal dialogs and cycle
 * tracking layout call it.
 */
@androidx.compose.runtime.Composable
fun String.buildContentWithBoldText(boldText: Array<String>): androidx.compose.ui.text.AnnotatedString =
    buildContentWithBoldText(text = this, textToBold = boldText)
