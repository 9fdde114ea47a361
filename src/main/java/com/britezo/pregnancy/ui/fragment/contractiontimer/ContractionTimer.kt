/*
 * Jetpack Compose building blocks for a contraction timer screen: a start button that crossfades
 * into an elapsed-time readout, a selector for low, medium or high intensity, reset and save
 * buttons, and a table of recorded contractions with day and column headers and dividers. The
 * table header row and each entry row use the same layout: equal weighted columns followed by a
 * trailing delete-button slot, so the labels sit over the intensity, duration, start time and
 * interval cells. Callers pass in the contraction data, selection and enabled flags and receive
 * clicks through lambdas. Several rows and buttons use clearAndSetSemantics so that a screen
 * reader announces one summary label instead of each child.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import android.content.res.Resources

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.dordevan.branding.theme.Dimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.ThemeFonts
import com.dordevan.branding.theme.views.ViewsHeader
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.contractiontimer.ContractionUi
import com.britezo.pregnancy.model.contractiontimer.CurrentContraction
import com.britezo.pregnancy.model.contractiontimer.Intensity

import settings.AnimationSettings

/**
 * Each header takes weight 1f, so every labelled column gets an equal share of the width left
 * after unweighted children such as the trailing Spacer. The RowScope receiver is needed to use
 * weight.
 */
@Composable
private fun RowScope.ColumnHeader(label: String) {
    Text(
        text = label,
        modifier = Modifier.weight(1f),
        color = ThemeColors.foreground(),
        fontSize = Dimens.captionFontSize(),
        fontWeight = FontWeight.d.f()
    )
}

@Composable
private fun TableHeaderRow() {
    // The empty clearAndSetSemantics block removes the whole row from the accessibility tree. Each
    // entry row carries its own spoken summary instead.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Dimens.spacingMedium(), top = Dimens.spacingMedium(), bottom = Dimens.spacingSmall())
            .clearAndSetSemantics {
                // Hide the header row from accessibility services.
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // This order must match the cell order in ContractionEntry (intensity, duration, start
        // time, interval), or labels end up over the wrong values.
        ColumnHeader(stringResource(R.string.contraction_intensity))
        ColumnHeader(stringResource(R.string.contraction_duration))
        ColumnHeader(stringResource(R.string.contraction_time))
        ColumnHeader(stringResource(R.string.contraction_frequency))
        // Reserves an unlabelled slot at the end, the place where entry rows put their delete
        // button, so that the four weighted headers share the remaining width the way the entry
        // cells do.
        Spacer(Modifier.width(Dimens.iconButtonWidth()))
    }
}

/**
 * Reuses the column-label styling for a date line. Unlike the table header, it keeps its
 * semantics, so screen readers read the date.
 */
@Composable
fun ContractionDayHeader(date: String) {
    Row(
        modifier = Modifier.padding(start = Dimens.spacingMedium(), top = Dimens.spacingMedium(), bottom = Dimens.spacingSmall()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        ColumnHeader(label = date)
    }
}

/**
 * onTextLayout reports after every layout whether the text wrapped past one line. The default
 * callback ignores this, so only callers that pass a lambda react to wrapping.
 */
@Composable
private fun RowScope.EntryText(
    text : String,
    multipleLineCallback : (Boolean) -> Unit = {}
) {
    Text(
        text = text,
        modifier = Modifier.weight(1f),
        color = ThemeColors.foreground(),
        fontSize = Dimens.bodyFontSize(),
        onTextLayout = { multipleLineCallback(it.lineCount > 1) }
    )
}

/**
 * Takes one weighted column like the text cells, so the columns stay aligned even when no icons
 * are drawn.
 */
@Composable
private fun RowScope.EntryIntensity(intensity : Intensity) {
    Row(
        modifier = Modifier.weight(1f),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        if (intensity != Intensity.NONE) {
            // Always draws the full HIGH scale and uses the tint to show the level. If
            // intensity.value were 2 and HIGH.value 3, icons 0 and 1 would use the foreground tint
            // and icon 2 the accent tint. With NONE the column stays empty.
            repeat(Intensity.HIGH.value) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_contraction_intensity),
                    contentDescription = null,
                    modifier = Modifier
                        .height(Dimens.spacingMedium())
                        .padding(horizontal = Dimens.iconHorizontalPadding()),
                    tint = if (it < intensity.value) ThemeColors.foreground() else ThemeColors.accent()
                )
            }
        }
    }
}

@Composable
fun ContractionEntry(
    contraction: ContractionUi,
    isToday: Boolean = true,
    onDeleteClicked: () -> Unit
) {
    // Resources are read here because the semantics block and the string helpers on ContractionUi
    // need them outside of stringResource.
    val context = LocalContext.current
    val resources: Resources = context.resources
    // Different top padding based on whether the row has one or multiple lines.
    var hasMultipleLines by remember { mutableStateOf(false) }
    // hasMultipleLines starts as false and is set by the interval cell's layout callback. When it
    // becomes true, the row recomposes with the multi-line padding.
    val topPadding = if (hasMultipleLines) Dimens.entryTopPaddingMultiLine() else Dimens.entryTopPaddingSingleLine()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Dimens.spacingMedium()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted inner row replaces all of its children's semantics with one description
        // built by the model. The isToday flag is passed along, so the spoken text can differ for
        // today's entries and for history entries.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(top = topPadding)
                .clearAndSetSemantics {
                    contentDescription = contraction.getContentDescription(
                        resources,
                        isToday
                    )
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            EntryIntensity(intensity = contraction.intensity)
            EntryText(text = contraction.getDurationString(resources))
            EntryText(text = contraction.startTime)
            // An empty interval string is shown as "--". Only this cell reports wrapping, so only
            // its line count picks topPadding.
            EntryText(
                text = contraction.getIntervalString(resources).ifEmpty { "--" },
                multipleLineCallback = { hasMultipleLines = it })
        }
        // The delete button sits outside the cleared row, so it remains a separate accessibility
        // target with its own delete label. The icon's null description avoids reading the label
        // twice.
        IconButton(
            onClick = { onDeleteClicked() },
            modifier = Modifier.semantics(mergeDescendants = false) {
                contentDescription =
                    resources.getString(R.string.delete)
            }) {
            Icon(
                imageVector = Icons.Filled.Delete,
                contentDescription = null,
                tint = ThemeColors.foreground()
            )
        }
    }
}

@Composable
fun ContractionHeaderText() {
    val text = stringResource(id = R.string.contraction_description_header)
    Text(
        text = text,
        modifier = Modifier
            .padding(
                horizontal = Dimens.spacingMedium(),
                vertical = Dimens.sectionVerticalPadding()
            ),
        color = ThemeColors.foreground(),
        fontSize = Dimens.bodyFontSize()
    )
}

/**
 * Stacks the "today" title, the column labels and a divider, in that order, inside its own Column.
 */
@Composable
fun ContractionTodayHeader() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ViewsHeader(text = stringResource(id = R.string.today))
        TableHeaderRow()
        GrayDivider()
    }
}

/**
 * The caller's modifier comes first and the horizontal padding is added after it, so the divider
 * is always inset by spacingMedium on both sides.
 */
@Composable
fun GrayDivider(modifier: Modifier = Modifier) {
    Divider(
        modifier = modifier
            .padding(horizontal = Dimens.spacingMedium()),
        color = ThemeColors.divider(),
        thickness = Dimens.borderWidth()
    )
}

/**
 * Emits its children straight into the caller's layout, with no wrapping container, so the parent
 * decides how they stack. The column labels and divider appear only when showHeaderRow is true.
 */
@Composable
fun ContractionHistoryHeader(showHeaderRow: Boolean) {
    ViewsHeader(text = stringResource(id = R.string.contraction_history))
    if (showHeaderRow) {
        TableHeaderRow()
        GrayDivider()
    }
}

/**
 * weight(1f) inside the row makes each of these buttons take an equal share of the width. The text
 * colour is set explicitly to buttonColor, so it does not change when the button is disabled; any
 * disabled look has to come from the colour the caller passes.
 */
@Composable
private fun RowScope.RectangleOutlineButton(
    label: String,
    buttonColor: Color,
    enabled: Boolean,
    onClick: () -> Unit
) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .padding(horizontal = Dimens.spacingSmall())
            .fillMaxWidth()
            .weight(1f),
        enabled = enabled,
        shape = RoundedCornerShape(Dimens.cornerRadius()),
        border = BorderStroke(Dimens.borderWidth(), buttonColor),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = ThemeColors.buttonBackground(),
            contentColor = buttonColor
        )
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(start = Dimens.labelStartPadding()),
            color = buttonColor,
            fontSize = Dimens.bodyFontSize(),
            fontWeight = FontWeight.d.f(),
            letterSpacing = Dimens.buttonLetterSpacing(),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Both buttons share one enabled flag, so reset and save are always enabled or disabled together.
 * Reset is placed first and save second.
 */
@Composable
fun ResetSaveButtons(
    buttonColor: Color,
    enabled: Boolean,
    onResetClicked: () -> Unit,
    onSaveClicked: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = Dimens.buttonRowHorizontalPadding(),
                end = Dimens.spacingExtraSmall(),
                bottom = Dimens.buttonRowBottomPadding()
            ),
        horizontalArrangement = Arrangement.a.e(),
        verticalAlignment = Alignment.Top
    ) {
        RectangleOutlineButton(
            stringResource(id = R.string.reset),
            buttonColor,
            enabled,
            onResetClicked
        )
        RectangleOutlineButton(
            stringResource(id = R.string.finish_and_save),
            buttonColor,
            enabled,
            onSaveClicked
        )
    }
}

/**
 * Offers only LOW, MEDIUM and HIGH, so NONE can never be picked here. Clicking a button passes its
 * level back to the caller and keeps no local selection state.
 */
@Composable
fun ContractionIntensityButtons(
    enabled: Boolean,
    selected: Intensity,
    onIntensityClicked: (Intensity) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = Dimens.buttonRowHorizontalPadding(),
                vertical = Dimens.sectionVerticalPadding()
            ),
        horizontalArrangement = Arrangement.a.e(),
        verticalAlignment = Alignment.Top
    ) {
        val intensityOptions = listOf(
            Intensity.LOW,
            Intensity.MEDIUM,
            Intensity.HIGH
        )
        for (intensity in intensityOptions) {
            // The option list is fixed, so each iteration's animation state stays tied to the same
            // button across recompositions. For content colour, disabled wins first; otherwise
            // unselected buttons use foreground and the selected one uses surface.
            val contentColor by animateColorAsState(
                targetValue = when {
                    !enabled -> ThemeColors.disabled()
                    intensity != selected -> ThemeColors.foreground()
                    else -> ThemeColors.surface()
                },
                label = "intensity-content-color"
            )
            // The background depends only on selection, not on enabled, so a disabled selected
            // button keeps its filled background. Example: enabled with MEDIUM selected gives
            // MEDIUM a foreground fill with surface content, while LOW and HIGH get a surface fill
            // with foreground content.
            val backgroundColor by animateColorAsState(
                targetValue = if (intensity == selected) {
                    ThemeColors.foreground()
                } else {
                    ThemeColors.surface()
                },
                label = "intensity-background-color"
            )
            val outlineColor by animateColorAsState(
                targetValue = if (enabled) ThemeColors.foreground() else ThemeColors.disabled(),
                label = "intensity-outline-color"
            )
            // joinToString uses ", " by default, so the spoken label is the intensity heading
            // followed by this level's description resource.
            val contentDesc = listOf(
                stringResource(id = R.string.contraction_intensity),
                stringResource(id = intensity.descriptionRes)
            )
                .joinToString()
            // The selection state is given as a separate stateDescription, so screen readers
            // announce selected or unselected apart from the label.
            val selectedState =
                stringResource(id = if (intensity == selected) R.string.selected else R.string.unselected)
            OutlinedButton(
                onClick = { onIntensityClicked(intensity) },
                modifier = Modifier
                    .padding(horizontal = Dimens.spacingExtraSmall())
                    .fillMaxWidth()
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                                 contentDescription = contentDesc
                                 stateDescription = selectedState
                    },
                enabled = enabled,
                shape = CircleShape,
                border = BorderStroke(Dimens.borderWidth(), outlineColor),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = backgroundColor,
                    contentColor = contentColor
                ),
                contentPadding = PaddingValues(vertical = Dimens.spacingSmall())
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Draws as many icons as the level's value, all in the animated content
                    // colour, so a higher level shows more icons.
                    repeat(intensity.value) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_contraction_intensity),
                            contentDescription = null,
                            modifier = Modifier
                                .height(Dimens.spacingMedium())
                                .padding(horizontal = Dimens.iconHorizontalPadding()),
                            tint = contentColor
                        )
                    }
                    // The visible level name is removed from semantics because the button's
                    // contentDescription already names the level.
                    Text(
                        text = stringResource(id = intensity.stringRes),
                        modifier = Modifier
                            .padding(start = Dimens.labelStartPadding())
                            .clearAndSetSemantics { },
                        color = contentColor,
                        fontSize = Dimens.bodyFontSize()
                    )
                }
            }
        }
    }
}

@Composable
fun ContractionStartButtonElapsedTime(
    contraction: CurrentContraction,
    startTimer: () -> Unit
) {
    val context = LocalContext.current
    // Crossfade swaps between the start button and the elapsed-time readout whenever isRunning
    // changes. snap() makes the change instant when animations are disabled.
    Crossfade(
        targetState = contraction.isRunning,
        animationSpec = if (AnimationSettings.areAnimationsDisabled(context)) {
            // Switch between states instantly when animations are disabled.
            snap()
        } else {
            // Otherwise use a default tween.
            tween()
        },
        label = "contraction-timer-start"
    ) { contractionRunning ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Dimens.startButtonSize()),
            contentAlignment = Alignment.TopStart
        ) {
            // The branch is chosen by the crossfade's own state for that layer, not by
            // contraction.isRunning, so a layer that is fading out keeps its old content until it
            // disappears.
            if (contractionRunning) {
                // The focus requester lives only in the running branch. The effect is keyed on
                // Unit, so focus is requested once each time this branch enters composition, not
                // on every tick of elapsedTime.
                val focusRequester = remember { FocusRequester() }
                Text(
                    text = contraction.elapsedTime,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .semantics(mergeDescendants = false) {
                            // The spoken text uses getElapsedTimeString from the model, which can
                            // differ from the elapsedTime text shown on screen.
                            contentDescription = context.getString(
                                R.string.contraction_elapsed_time_content_description,
                                contraction.getElapsedTimeString(context.resources)
                            )
                        }
                        .focusRequester(focusRequester)
                        .focusable(),
                    color = ThemeColors.foreground(),
                    fontSize = Dimens.timerFontSize()
                )
                // Move focus to the elapsed time once it is shown.
                LaunchedEffect(key1 = Unit) {
                    focusRequester.requestFocus()
                }
            } else {
                val startLabel = stringResource(id = R.string.start_cap)

                // clickable comes before clearAndSetSemantics, and the block replaces the
                // play-glyph text with the start label, so a screen reader hears one "start"
                // action. The glyph is drawn in the icon font and shifted right by extra-small
                // spacing.
                Box(
                    modifier = Modifier
                        .size(Dimens.startButtonSize())
                        .background(color = ThemeColors.accent(), shape = CircleShape)
                        .align(Alignment.Center)
                        .clickable(onClick = startTimer)
                        .clearAndSetSemantics {
                            contentDescription = startLabel
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(id = R.string.ic_play),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .offset(x = Dimens.spacingExtraSmall()),
                        color = ThemeColors.foreground(),
                        fontSize = Dimens.playIconFontSize(),
                        fontFamily = ThemeFonts.iconFontFamily()
                    )
                }
            }
        }
    }
}
