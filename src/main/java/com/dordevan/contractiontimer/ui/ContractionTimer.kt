/*
 * Compose pieces for a contraction timer screen: section headers, a table of past contractions, a
 * row of intensity buttons, and a start button that crossfades into the running elapsed time. The
 * table header and each entry share one column layout: four equal-weight columns, then a trailing
 * slot. In the header that slot is a spacer; in an entry it is the delete button. Entry rows and
 * header rows clear their children's semantics, so screen readers hear one description per row or
 * nothing. All state arrives as parameters, and clicks go back out through callbacks.
 */
package com.dordevan.contractiontimer.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight

import accessibility.isReduceMotion
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.AccentPaleHeading
import com.dordevan.contractiontimer.data.model.ContractionUi
import com.dordevan.contractiontimer.data.model.CurrentContraction
import com.britezo.pregnancy.model.contractiontimer.Intensity
import res.R

/**
 * Uses the same start, top and bottom padding as TableHeaderRow, so the date lines up with the
 * column labels. Its single weighted header takes the full row width.
 */
@Composable
fun ContractionDayHeader(
    date: String,
) {
    Row(
        modifier = Modifier
            .padding(start = Sizes.medium(), top = Sizes.medium(), bottom = Sizes.small()),
    ) {
        ColumnHeader(date)
    }
}

/**
 * The weight(1f) splits the row evenly among every ColumnHeader in it. This matches the weight(1f)
 * on each cell in ContractionEntry, so labels sit over their values.
 */
@Composable
private fun RowScope.ColumnHeader(
    label: String,
) {
    Text(
        modifier = Modifier.weight(1f),
        text = label,
        color = BrandColorNames.primary(),
        fontSize = Sizes.labelTextSize(),
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
fun ContractionEntry(
    contraction: ContractionUi,
    isToday: Boolean = true,
    onDeleteClicked: () -> Unit,
) {
    val resources = LocalContext.current.resources
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Sizes.medium()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The flag is true when the frequency text wraps onto more lines. It starts false, so the
        // first frame uses single-line padding. Once EntryText reports a wrap, the state changes
        // and the row recomposes with multi-line padding. Only the last EntryText is given the
        // callback, so only that column affects the padding.
        val numberOfLines = remember { mutableStateOf(value = false) }
        val onMultiLine: (Boolean) -> Unit = { numberOfLines.value = it }
        val startVerticalPadding = if (numberOfLines.value) {
            Sizes.multiLineTopPadding()
        } else {
            Sizes.singleLineTopPadding()
        }

        // clearAndSetSemantics drops the children's own semantics and replaces them with one
        // description built from the contraction. The delete IconButton sits outside this inner
        // row, so it stays a separate accessibility node.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(top = startVerticalPadding)
                .clearAndSetSemantics {
                    contentDescription = contraction.contentDescription(resources, isToday)
                },
            verticalAlignment = Alignment.Top,
        ) {
            EntryIntensity(intensity = contraction.intensity)
            EntryText(text = contraction.startTime(resources))
            EntryText(text = contraction.duration())
            // An empty frequency text is shown as "--", so the column is never blank.
            EntryText(
                contraction.durationText(resources).takeIf { it.isNotEmpty() }
                    ?: "--",
                onMultiLine,
            )
        }
        IconButton(onClick = onDeleteClicked) {
            Icon(
                painter = painterResource(R.drawable.ic_trash),
                contentDescription = null,
                tint = BrandColorNames.primary(),
            )
        }
    }
}

/**
 * The row is weighted like the other cells, so it keeps its column width even when no drops are
 * drawn.
 */
@Suppress("ComplexCondition")
@Composable
private fun RowScope.EntryIntensity(
    intensity: Intensity,
) {
    Row(
        modifier = Modifier.weight(1f),
    ) {
        // For NONE nothing is drawn inside the row. For any other level there are always
        // Intensity.HIGH.value drops. For an intensity whose value is 2, drops i = 0 and i = 1
        // pass i + 1 <= 2 and take the primary color; any later drops take the secondary color.
        if (intensity != Intensity.NONE) {
            for (i in 0 until Intensity.HIGH.value) {
                Icon(
                    painter = painterResource(R.drawable.ic_drop),
                    contentDescription = null,
                    tint = if (i + 1 <= intensity.value) {
                        BrandColorNames.primary()
                    } else {
                        BrandColorNames.secondary()
                    },
                    modifier = Modifier
                        .height(Sizes.medium())
                        .padding(horizontal = Sizes.iconSpacing()),
                )
            }
        }
    }
}

/**
 * onTextLayout runs after every layout pass and reports whether lineCount > 1. It can therefore
 * flip the caller's state back when the text later fits on one line. The default callback ignores
 * the report.
 */
@Composable
private fun RowScope.EntryText(
    text: String,
    multipleLineCallback: (Boolean) -> Unit = {},
) {
    Text(
        text = text,
        color = BrandColorNames.primary(),
        fontSize = Sizes.bodyTextSize(),
        modifier = Modifier.weight(weight = 1f),
        onTextLayout = { textLayoutResult ->
            multipleLineCallback(textLayoutResult.lineCount > 1)
        },
    )
}

@Composable
fun ContractionHeaderText() {
    Text(
        text = stringResource(R.string.contraction_header_text),
        color = BrandColorNames.primary(),
        fontSize = Sizes.bodyTextSize(),
        modifier = Modifier.padding(horizontal = Sizes.medium(), vertical = Sizes.verticalPadding()),
    )
}

/**
 * The title is always shown. The column-label row and divider appear only when showHeaderRow is
 * true.
 */
@Composable
fun ContractionHistoryHeader(showHeaderRow: Boolean) {
    AccentPaleHeading(text = stringResource(R.string.contraction_history))
    if (showHeaderRow) {
        TableHeaderRow()
        GrayDivider()
    }
}

/**
 * The empty clearAndSetSemantics block removes these labels from the accessibility tree. Entry
 * rows and intensity buttons carry their own spoken descriptions instead. The spacer takes the
 * width of the delete button column.
 */
@Composable
private fun TableHeaderRow() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Sizes.medium(), top = Sizes.medium(), bottom = Sizes.small())
            .clearAndSetSemantics { },
    ) {
        ColumnHeader(label = stringResource(R.string.intensity))
        ColumnHeader(label = stringResource(R.string.start_time))
        ColumnHeader(label = stringResource(R.string.duration))
        ColumnHeader(label = stringResource(R.string.frequency))
        Spacer(modifier = Modifier.width(Sizes.deleteButtonWidth()))
    }
}

/**
 * The caller's modifier comes first, and the horizontal padding is then added to it.
 */
@Composable
fun GrayDivider(modifier: Modifier = Modifier) {
    Divider(
        modifier.padding(horizontal = Sizes.medium()),
        color = BrandColorNames.divider(),
        thickness = Sizes.strokeWidth(),
    )
}

/**
 * Unlike ContractionHistoryHeader, this one always includes the column-label row and divider.
 */
@Composable
fun ContractionTodayHeader() {
    Column {
        AccentPaleHeading(text = stringResource(R.string.contraction_today))
        TableHeaderRow()
        GrayDivider()
    }
}

@Composable
fun ContractionIntensityButtons(
    enabled: Boolean,
    selected: Intensity,
    onIntensityClicked: (Intensity) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.verticalPadding()),
        horizontalArrangement = Arrangement.Center,
    ) {
        // Only three buttons are built; NONE has no button. Each button is weighted to 1f, so they
        // share the row width equally.
        listOf(Intensity.LOW, Intensity.MEDIUM, Intensity.HIGH).forEach { intensity ->
            val contentColor by animateColorAsState(
                targetValue = if (!enabled) {
                    BrandColorNames.disabled()
                } else if (intensity != selected) {
                    BrandColorNames.primary()
                } else {
                    BrandColorNames.onPrimary()
                },
                label = "intensity-content-color",
            )
            // The background ignores enabled, so a selected button stays filled while disabled.
            // Only its content color and outline switch to the disabled color.
            val backgroundColor by animateColorAsState(
                targetValue = if (intensity != selected) BrandColorNames.onPrimary() else BrandColorNames.primary(),
                label = "intensity-background-color",
            )
            val outlineColor by animateColorAsState(
                targetValue = if (enabled) BrandColorNames.primary() else BrandColorNames.disabled(),
                label = "intensity-outline-color",
            )
            // Column name followed by the level's description
            val description = listOf(
                stringResource(R.string.intensity),
                stringResource(intensity.descriptionRes),
            ).joinToString()
            // stateDescription lets a screen reader announce the selected or not-selected state
            // apart from the label.
            val selectedDescription = if (selected == intensity) {
                stringResource(R.string.selected)
            } else {
                stringResource(R.string.not_selected)
            }
            OutlinedButton(
                modifier = Modifier
                    .padding(horizontal = Sizes.buttonSpacing())
                    .fillMaxWidth()
                    .weight(1f)
                    .semantics {
                        contentDescription = description
                        stateDescription = selectedDescription
                    },
                onClick = { onIntensityClicked(intensity) },
                enabled = enabled,
                shape = CircleShape,
                border = BorderStroke(Sizes.strokeWidth(), outlineColor),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = backgroundColor,
                    contentColor = contentColor,
                ),
                contentPadding = PaddingValues(vertical = Sizes.small()),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The number of drop icons equals the level's value. The drops are tinted with
                    // the same animated content color as the text.
                    repeat(intensity.value) {
                        Icon(
                            painter = painterResource(R.drawable.ic_drop),
                            contentDescription = null,
                            tint = contentColor,
                            modifier = Modifier
                                .height(Sizes.medium())
                                .padding(horizontal = Sizes.iconSpacing()),
                        )
                    }
                    // The visible label is cleared from semantics so it is not read a second time
                    // after the button's contentDescription.
                    Text(
                        text = stringResource(intensity.stringRes),
                        fontSize = Sizes.bodyTextSize(),
                        color = contentColor,
                        modifier = Modifier
                            .padding(start = Sizes.iconTextSpacing())
                            .clearAndSetSemantics { },
                    )
                }
            }
        }
    }
}

/**
 * The Crossfade switches between two layouts based on the Boolean from contraction.state(). On
 * true it shows the elapsed-time label; on false it shows a round start button that calls
 * startTimer when clicked.
 */
@Composable
fun ContractionStartButtonElapsedTime(
    contraction: CurrentContraction,
    startTimer: () -> Unit,
) {
    val context = LocalContext.current
    // With reduce motion on, snap makes the swap between the two layouts instant instead of a
    // timed fade.
    val animationSpec = if (context.isReduceMotion()) {
        snap<Float>()
    } else {
        tween<Float>()
    }
    Crossfade(
        targetState = contraction.state(),
        animationSpec = animationSpec,
        label = "contraction-timer-start",
    ) { isTimerRunning ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Sizes.startButtonSize()),
        ) {
            if (isTimerRunning) {
                // The FocusRequester is remembered inside the running branch, so a new one is
                // created each time that branch enters composition.
                val focusRequester = remember { FocusRequester() }
                // focusable() is needed so the requester has a focus target. The semantics add a
                // spoken description alongside the visible label text.
                Text(
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .semantics {
                            contentDescription = contraction.contentDescription(
                                context.resources,
                            )
                        }
                        .focusRequester(focusRequester)
                        .focusable(),
                    text = contraction.label(),
                    fontSize = Sizes.timerTextSize(),
                    color = BrandColorNames.primary(),
                )

                // LaunchedEffect(Unit) runs once each time the running branch enters composition.
                // It moves focus to the timer text as soon as the timer starts.
                LaunchedEffect(Unit) {
                    focusRequester.requestFocus()
                }
            } else {
                // The string is resolved here because stringResource is composable and cannot be
                // called inside the semantics block.
                val description = stringResource(R.string.start_timer)
                Box(
                    modifier = Modifier
                        .size(Sizes.startButtonSize())
                        .background(
                            color = BrandColorNames.secondary(),
                            shape = CircleShape,
                        )
                        .align(Alignment.Center)
                        .clickable(onClick = startTimer)
                        .clearAndSetSemantics {
                            // The clickable Box is not a Button component, so it is given
                            // Role.Button and a single description, and its icon's semantics are
                            // cleared.
                            contentDescription = description
                            role = Role.Button
                        },
                ) {
                    val size = Sizes.playIconSize()
                    // The icon is centered in the circle and then shifted right by
                    // Sizes.iconSpacing().
                    Icon(
                        modifier = Modifier
                            .size(size)
                            .align(Alignment.Center)
                            .offset(x = Sizes.iconSpacing()),
                        painter = painterResource(R.drawable.ic_play),
                        contentDescription = null,
                        tint = BrandColorNames.primary(),
                    )
                }
            }
        }
    }
}
