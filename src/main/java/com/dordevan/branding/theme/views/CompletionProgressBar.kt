/*
 * Draws a circular percentage indicator whose ring and number count up from zero to the given
 * progress when it first appears. An Int animation drives the label, and a Float animation of the
 * same target divided by 100 drives the ring. Both use the same 700 ms tween, so they move
 * together. A remembered flag, set by a launched effect, switches the shared target from 0 to
 * progress.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes

/**
 * progress is read as a percent, so 45 shows the label 45 and fills the ring to 0.45.
 */
@Composable
fun CompletionProgressBar(
    modifier: Modifier = Modifier,
    size: Dp = Sizes.progressBarSize(),
    progress: Int = 100,
    backgroundColor: Color = BrandColorNames.progressTrackColor(),
    foregroundColor: Color = BrandColorNames.progressColor(),
    contDesc: String = "",
) {
    // clearAndSetSemantics replaces the children's semantics, so accessibility services read only
    // contDesc and never the two labels. The padding applies only below the indicator.
    val outerContainerModifier = modifier
        .clearAndSetSemantics { contentDescription = contDesc }
        .fillMaxWidth()
        .padding(0.dp, 0.dp, 0.dp, Sizes.progressBarBottomPadding())

    // Create a modifier for the circular progress indicator
    val circularModifier =
        Modifier.size(size)

    // Center alignment stacks the ring and the label column on the same center point.
    Box(
        modifier = outerContainerModifier,
        contentAlignment = Alignment.Center,
    ) {
        // Add a state to track whether animation has played
        var animationPlayed = remember { mutableStateOf(false) }

        // Target 0 until the first effect has run, then animate up to progress
        val targetProgress = if (animationPlayed.value) progress else 0

        // Animate to the target value
        val progressAnimation =
            animateIntAsState(
                targetValue = targetProgress,
                animationSpec = tween(durationMillis = 700, easing = FastOutSlowInEasing),
            )

        // Calculate animated progress for the progress indicator
        val animatedProgress by animateFloatAsState(
            targetValue = (targetProgress / 100f),
            animationSpec = tween(durationMillis = 700, easing = FastOutSlowInEasing),
        )

        // The constant key makes this effect run once while the composable stays composed, after a
        // frame with target 0. Setting the flag recomposes with target progress and starts both
        // animations. Later changes to progress animate straight from the current value because
        // the flag stays true.
        LaunchedEffect(true) {
            // Set animation as played after first render
            animationPlayed.value = true
        }

        // animatedProgress moves from 0f toward progress / 100f, which sets how much of the ring
        // is filled.
        CircularProgressIndicator(
            progress = animatedProgress,
            modifier = circularModifier,
            color = foregroundColor,
            strokeWidth = Sizes.progressStrokeWidth(),
            backgroundColor = backgroundColor,
        )

        // The number and the percent sign sit one above the other, centered horizontally.
        Column(
            modifier = Modifier.padding(Sizes.progressLabelPadding()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Shows the intermediate Int value, so the label counts through values such as 0, 12,
            // 30 and 45 while the ring fills.
            Text(
                text = progressAnimation.value.toString(),
                style = TextStyle(
                    color = foregroundColor,
                    fontSize = Sizes.progressValueTextSize(),
                    fontFamily = AppTypography.getPrimaryFontFamily(),
                ),
            )
            // The percent sign is a separate Text so it can use its own font size.
            Text(
                text = "%",
                style = TextStyle(
                    color = foregroundColor,
                    fontSize = Sizes.percentSignTextSize(),
                    fontFamily = AppTypography.getPrimaryFontFamily(),
                ),
            )
        }
    }
}
