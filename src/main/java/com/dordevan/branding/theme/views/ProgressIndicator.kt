/*
 * Draws a loading animation of four coloured dots that slide sideways through a shared centre
 * point, and also wraps the Material linear bar. ProgressIndicator builds the backdrop box and
 * accessibility label, then hands a fixed four-colour list to ProgressDots, which drives every dot
 * from one InfiniteTransition. For each dot, transitionOffset supplies an 1800 ms left-to-right
 * sweep and transitionAlpha supplies 900 ms fades that reverse, so one fade in and out lasts as
 * long as one sweep. The dots are staggered by quarter-cycle delays. BlockingProgressIndicator
 * shows the same view and swallows back presses while it is composed.
 */
package com.dordevan.branding.theme.views

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.StartOffsetType
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import com.britezo.pregnancy.R

@Composable
fun BlockingProgressIndicator(
    modifier: Modifier = Modifier,
    setSemantics: Boolean = true,
    fullPage: Boolean = true,
    dotSize: Dp = Sizes.defaultDotSize(),
    backgroundColor: Color = BrandColorNames.progressIndicatorBackground(),
) {
    // Consumes back presses while the indicator is shown
    BackHandler {}
    // Every parameter is passed straight through, so this looks identical to ProgressIndicator and
    // differs only in back-press handling, which returns to normal once this leaves composition.
    ProgressIndicator(modifier, setSemantics, fullPage, dotSize, backgroundColor)
}

@Composable
fun LinearProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = BrandColorNames.linearProgressIndicatorColor(),
    backgroundColor: Color = BrandColorNames.linearProgressIndicatorBackground(),
) {
    // The name is fully qualified to reach the Material component, because this function has the
    // same name; with no progress value it is the indeterminate, endlessly moving form.
    androidx.compose.material.LinearProgressIndicator(
        modifier = modifier.fillMaxWidth(),
        color = color,
        backgroundColor = backgroundColor,
    )
}

/**
 * Expects at least four colours, read at indices 0 to 3; a shorter list throws. The dots add no
 * layout of their own, so they stack at the caller's Box alignment and differ only by their
 * animated x offset.
 */
@Composable
private fun ProgressDots(
    dotSize: Dp,
    colors: ImmutableList<Color>,
    backgroundColor: Color
) {
    val infiniteTransition = rememberInfiniteTransition("infinite transition")

    // The animate calls sit in a loop with a fixed count, so their order in composition stays the
    // same on every recomposition.
    repeat(4) { index ->
        val startOffsetMillis = 1800 * index / 4
        val startOffset = StartOffset(startOffsetMillis, StartOffsetType.Delay)
        // One offset value is read per dot and shared by both layers, so the background and
        // foreground circles always move together.
        val dotModifier = Modifier.size(dotSize).let { parentModifier ->
            parentModifier
                .offset(
                    x = transitionOffset(
                        infiniteTransition,
                        startOffset,
                        dotSize,
                    ).dp,
                )
        }
        // Each dot has two stacked circles with the same delay. The background circle uses the
        // alternate easing of transitionAlpha and the foreground uses the default, so the two fade
        // at different rates.
        Dot(
            color = colors[index],
            backgroundColor = backgroundColor,
            backgroundModifier = dotModifier.then(
                Modifier.alpha(
                    alpha = transitionAlpha(
                        infiniteTransition,
                        StartOffset(startOffsetMillis),
                        fadeIn = false,
                    )
                )
            ),
            foregroundModifier = dotModifier.then(
                Modifier.alpha(
                    alpha = transitionAlpha(
                        infiniteTransition,
                        startOffset
                    )
                )
            )
        )
    }
}

@Composable
fun ProgressIndicator(
    modifier: Modifier = Modifier,
    setSemantics: Boolean = true,
    fullPage: Boolean = true,
    dotSize: Dp = Sizes.defaultDotSize(),
    backgroundColor: Color = BrandColorNames.progressIndicatorBackground(),
) {
    // This is read outside the semantics block because stringResource is composable and cannot be
    // called inside that lambda.
    val inProgress = stringResource(R.string.in_progress)
    val outerModifier = modifier
        .background(backgroundColor)
        .let { parentModifier ->
            if (setSemantics) {
                // Replaces the semantics of everything inside, including the dots, with one node
                // carrying the label, so screen readers announce a single description.
                parentModifier.clearAndSetSemantics {
                    contentDescription = inProgress
                }
            } else {
                parentModifier
            }
        }.let { parentModifier ->
            if (fullPage) {
                parentModifier.fillMaxSize()
            } else {
                parentModifier
            }
        }
    // Center alignment puts every dot's rest position in the middle, and the offsets move the dots
    // to either side of it.
    Box(
        modifier = outerModifier,
        contentAlignment = Alignment.Center,
    ) {
        ProgressDots(
            dotSize,
            persistentListOf(
                BrandedThemeValues.colors.progressDot1,
                BrandedThemeValues.colors.progressDot2,
                BrandedThemeValues.colors.progressDot3,
                BrandedThemeValues.colors.progressDot4,
            ),
            backgroundColor,
        )
    }
}

/**
 * Two circles of the same size are layered in a Box, and the later foreground child draws on top
 * of the background child.
 */
@Composable
private fun Dot(
    color: Color,
    backgroundColor: Color,
    backgroundModifier: Modifier = Modifier,
    foregroundModifier: Modifier = Modifier,
) {
    Box {
        Box(
            modifier = backgroundModifier
                .clip(CircleShape)
                .background(backgroundColor),
        )
        Box(
            modifier = foregroundModifier
                .clip(CircleShape)
                .background(color),
        )
    }
}

@Composable
private fun transitionAlpha(
    transition: InfiniteTransition,
    startOffset: StartOffset,
    fadeIn: Boolean = true,
): Float {
    // Returns the current value of a 0-to-1 animation that plays forward over 900 ms and then
    // reverses, so one full rise and fall takes 1800 ms.
    return transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 900,
                easing = if (fadeIn) {
                    CubicBezierEasing(0.4f, 0.0f, 0.0f, 1.0f)
                } else {
                    // A y value of 2.0 on the second control point makes this curve overshoot past
                    // the target before it settles.
                    CubicBezierEasing(0.3f, 0.0f, 0.0f, 2.0f)
                }
            ),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = startOffset
        ),
        label = "alpha"
    ).value
}

@Composable
private fun transitionOffset(
    transition: InfiniteTransition,
    startOffset: StartOffset,
    dotSize: Dp,
): Float {
    // The dot size is truncated to whole units first. For example, 8.5 dp becomes 8, times 0.875
    // gives 7, and times 4 gives a sweep from -28 to 28.
    val transitionAmount =  4 * (dotSize.value.toInt() * 0.875f)
    // Restart makes each sweep jump back to the left end instead of travelling back.
    return transition.animateFloat(
        initialValue = -transitionAmount,
        targetValue = transitionAmount,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1800,
                easing = CubicBezierEasing(0.0f, 0.4f, 1.0f, 0.6f)
            ),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = startOffset,
        ),
        label = "offset"
    ).value
}
