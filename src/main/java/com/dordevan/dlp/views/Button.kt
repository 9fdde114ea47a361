/*
 * Renders a log section's button group as wrapping pills, a segmented radio row or rows of large
 * icon tiles, depending on the group's button type. ButtonGroup composes nothing unless the
 * section reports the group as selected. It reads each button's selected state from the section
 * and reports taps to onclick with the button and the opposite of its current state. The private
 * button composables keep no selection of their own. They only animate colors and font weight
 * between the section's color category and the neutral theme values as isSelected changes. Pills
 * and tiles share Checkmark as their selected badge, and button types with no branch here produce
 * an empty column.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class, androidx.compose.material.ExperimentalMaterialApi::class)

package com.dordevan.dlp.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.borderWidth
import com.dordevan.branding.theme.checkmarkSize
import com.dordevan.branding.theme.cornerRadiusLarge
import com.dordevan.branding.theme.fontSizeMicro
import com.dordevan.branding.theme.fontSizePill
import com.dordevan.branding.theme.fontSizeSmall
import com.dordevan.branding.theme.iconSize
import com.dordevan.branding.theme.letterSpacingNarrow
import com.dordevan.branding.theme.letterSpacingWide
import com.dordevan.branding.theme.neutralBackground
import com.dordevan.branding.theme.paddingStart
import com.dordevan.branding.theme.pillIconSize
import com.dordevan.branding.theme.pillWidth
import com.dordevan.branding.theme.spacingLarge
import com.dordevan.branding.theme.spacingMedium
import com.dordevan.branding.theme.spacingSmall
import com.dordevan.branding.theme.spacingXLarge
import com.dordevan.branding.theme.extensions.sizeWithOffset
import com.dordevan.branding.theme.icons.IconSet
import com.dordevan.dlp.R
import com.dordevan.dlp.data.model.ButtonType
import com.dordevan.dlp.data.model.ButtonsItemModel
import com.dordevan.dlp.data.model.ListItemModel
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.dordevan.dlp.data.model.LogSection
import com.dordevan.dlp.data.repository.resolve

/**
 * Entry point for one ButtonsItemModel. Selection comes from sectionUiModel on every composition,
 * so a highlight changes only after the caller updates the section and this recomposes.
 */
@Composable
fun ButtonGroup(
    buttonGroup: ButtonsItemModel,
    sectionUiModel: LogSection,
    onclick: (ListItemModel, Boolean) -> Unit,
) {
    // One color category per section, so every button in the group uses the same palette when
    // selected.
    val colorCategory = sectionUiModel.sectionDetails.colorCategory
    // When the group is not selected, not even the Column is composed, so the group takes no
    // space.
    if (sectionUiModel.isComponentSelected(buttonGroup)) {
        Column(Modifier.fillMaxWidth()) {
            when (buttonGroup.buttonType) {
                ButtonType.SIMPLE,
                ButtonType.SIMPLE_ICONIFIED -> {
                    // SIMPLE and SIMPLE_ICONIFIED share this path. Whether a pill gets an icon is
                    // decided per button in PillButton, from whether its icon name resolves to a
                    // non-empty string.
                    FlowRow(
                        Modifier.padding(spacingSmall),
                        horizontalArrangement = Arrangement.spacedBy(spacingMedium),
                        verticalArrangement = Arrangement.spacedBy(spacingSmall),
                    ) {
                        buttonGroup.buttons.forEach { button ->
                            val isSelected = sectionUiModel.isButtonSelected(button)
                            PillButton(
                                button = button,
                                colorCategory = colorCategory,
                                isSelected = isSelected,
                            ) {
                                // The boolean is the requested new state, not the current one, so
                                // a selected pill reports false.
                                onclick(button, !isSelected)
                            }
                        }
                    }
                }

                ButtonType.SEGMENTED_CONTROL -> {
                    // The same value goes to SegmentedButton as the border width, so the negative
                    // spacing overlaps neighbours by exactly one border.
                    val borderSize = 1.dp
                    // selectableGroup lets accessibility services treat the segments as one radio
                    // group.
                    FlowRow(
                        Modifier
                            .selectableGroup()
                            .padding(spacingSmall),
                        // negative spacing lets neighbouring segments share one border line
                        horizontalArrangement = Arrangement.spacedBy(-borderSize),
                        verticalArrangement = Arrangement.spacedBy(spacingSmall),
                    ) {
                        // first and last come from list position, not from the visual row. If the
                        // FlowRow wraps, the rounded corners stay on the list's first and last
                        // items. With one button both flags are true, and SegmentedButton takes
                        // the first shape.
                        buttonGroup.buttons.forEachIndexed { index, button ->
                            val isSelected = sectionUiModel.isButtonSelected(button)
                            SegmentedButton(
                                button = button,
                                isSelected = isSelected,
                                colorCategory = colorCategory,
                                first = index == 0,
                                last = index == buttonGroup.buttons.size - 1,
                                borderSize = borderSize,
                            ) {
                                onclick(button, !isSelected)
                            }
                        }
                    }
                }

                // Tiles are laid out four per row, so 6 buttons give rows of 4 and 2. Because each
                // tile has weight(1f), the two in the short row share the full width and are wider
                // than the four above.
                ButtonType.BIG_ICONIFIED -> {
                    buttonGroup.buttons.chunked(4).forEach { buttonRow ->
                        Row(
                            Modifier
                                .padding(spacingSmall)
                                .height(IntrinsicSize.Min),
                            horizontalArrangement = Arrangement.spacedBy(spacingXLarge),
                            verticalAlignment = Alignment.Top,
                        ) {
                            buttonRow.forEach { button ->
                                val isSelected = sectionUiModel.isButtonSelected(button)
                                BigButton(
                                    button = button,
                                    colorCategory = colorCategory,
                                    isSelected = isSelected,
                                ) {
                                    onclick(button, !isSelected)
                                }
                            }
                        }
                    }
                }

                else -> {
                }
            }
        }
    }
}

/**
 * One segment of the segmented control. The caller supplies its position flags and border width so
 * adjacent segments form one continuous outlined bar.
 */
@Composable
private fun FlowRowScope.SegmentedButton(
    button: ListItemModel,
    isSelected: Boolean,
    colorCategory: LogPageColorCategory,
    first: Boolean,
    last: Boolean,
    borderSize: Dp,
    onclick: () -> Unit,
) {
    // Segment corners reuse the small spacing value as their radius.
    val cornerRadius = spacingSmall
    val shape =
        when {
            // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, so the first
            // segment rounds only its start side and the last only its end side. Middle segments
            // are square.
            first -> RoundedCornerShape(cornerRadius, 0.dp, 0.dp, cornerRadius)
            last -> RoundedCornerShape(0.dp, cornerRadius, cornerRadius, 0.dp)
            else -> RoundedCornerShape(0)
        }

    // The border stays accentDark whether or not the segment is selected. Only fill, text color
    // and weight change.
    val buttonBorder = BorderStroke(borderSize, colorCategory.accentDark)

    // Each animate*AsState call keeps its own animation across recompositions and glides to the
    // new target when isSelected flips.
    val textColor by animateColorAsState(
        if (isSelected) {
            colorCategory.text
        } else {
            BrandedThemeValues.colors.text
        },
        label = "text color",
    )
    val backgroundColor by animateColorAsState(
        if (isSelected) {
            colorCategory.accentLight
        } else {
            neutralBackground
        },
        label = "background color",
    )
    // Weight is animated as a plain Int and rebuilt into FontWeight on every frame, moving between
    // the Normal and Bold weight values.
    val fontWeight by animateIntAsState(
        if (isSelected) FontWeight.Bold.weight else FontWeight.Normal.weight,
        label = "font weight",
    )

    // The lowercased text is used both for display and for the length test below.
    val buttonText = button.text.resolve().lowercase()

    // The length threshold counts lowercased characters: "moderate" (8) gets the wide spacing and
    // "medium" (6) the narrow one.
    val letterSpacing: TextUnit =
        if (buttonText.length > 7) {
            letterSpacingWide
        } else {
            letterSpacingNarrow
        }

    // A null ripple configuration, together with indication = null, removes any press feedback.
    // The animated fill is the only visual response.
    CompositionLocalProvider(LocalRippleConfiguration provides null) {
        // weight(1f) splits each flow line equally among its segments. selectable calls onClick
        // even when the segment is already selected, so tapping the active segment still reports
        // false to the caller.
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .heightIn(min = spacingLarge)
                    .selectable(
                        selected = isSelected,
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        role = Role.RadioButton,
                        onClick = { onclick() },
                    ).background(backgroundColor, shape)
                    .border(buttonBorder, shape)
                    .padding(horizontal = paddingStart),
            contentAlignment = Alignment.Center,
        ) {
            // hidden two-line placeholder so every segment reserves the height of two lines
            Text(
                text = " \n ",
                modifier = Modifier.clearAndSetSemantics {},
                maxLines = 2,
                minLines = 2,
            )
            // Drawn in the same centered Box as the placeholder, so one- and two-line labels both
            // sit in a segment of two-line height.
            Text(
                text = buttonText,
                color = textColor,
                fontSize = fontSizePill,
                fontWeight = FontWeight(fontWeight),
                letterSpacing = letterSpacing,
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
        }
    }
}

/**
 * A large square-cornered tile with an icon, a label and an optional subtitle. It acts as a
 * checkbox, so several tiles can be selected at once.
 */
@Composable
private fun RowScope.BigButton(
    button: ListItemModel,
    colorCategory: LogPageColorCategory,
    isSelected: Boolean,
    onclick: () -> Unit,
) {
    val iconColor by animateColorAsState(
        if (isSelected) {
            colorCategory.icon
        } else {
            BrandedThemeValues.colors.icon
        },
        label = "icon color",
    )

    val textColor by animateColorAsState(
        if (isSelected) {
            colorCategory.text
        } else {
            BrandedThemeValues.colors.text
        },
        label = "text color",
    )
    val backgroundColor by animateColorAsState(
        if (isSelected) {
            colorCategory.accentLight
        } else {
            neutralBackground
        },
        label = "background color",
    )
    val fontWeight by animateIntAsState(
        if (isSelected) FontWeight.Bold.weight else FontWeight.Normal.weight,
        label = "font weight",
    )

    // fillMaxHeight works together with the parent Row's IntrinsicSize.Min height, so all tiles in
    // a row match the tallest tile's content. The border uses the animated icon color, so it
    // changes with selection.
    Box(
        modifier =
            Modifier
                .weight(1f)
                .toggleable(
                    value = isSelected,
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Checkbox,
                    onValueChange = { onclick() },
                ).background(backgroundColor, RoundedCornerShape(cornerRadiusLarge))
                .border(borderWidth, iconColor, RoundedCornerShape(cornerRadiusLarge))
                .fillMaxHeight(),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            Modifier.padding(vertical = spacingLarge),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon resource is looked up by the resolved icon name on every composition, and
            // the tile always draws an icon.
            Icon(
                painter =
                    painterResource(
                        id = IconSet.INSTANCE.getIcons().getIconResourceByName(button.icon.resolve()),
                    ),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = iconColor,
            )
            // The label is lowercased like the other button texts.
            Text(
                text = button.text.resolve().lowercase(),
                modifier = Modifier.padding(horizontal = paddingStart),
                color = textColor,
                fontSize = fontSizeSmall,
                fontWeight = FontWeight(fontWeight),
                textAlign = TextAlign.Center,
            )
            // The subtitle is used as given, neither resolved nor lowercased, and it is omitted
            // when empty.
            if (button.secondaryText.isNotEmpty()) {
                Text(
                    text = button.secondaryText,
                    modifier = Modifier.padding(horizontal = paddingStart),
                    color = textColor,
                    fontSize = fontSizeMicro,
                    fontWeight = FontWeight(fontWeight),
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The checkmark is placed at the tile's top-end corner, on top of the content column
        // rather than in its flow. It fades and scales in and out without moving the icon or text.
        androidx.compose.animation.AnimatedVisibility(
            visible = isSelected,
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = spacingMedium, end = spacingMedium),
            enter = fadeIn() + scaleIn(),
            exit = fadeOut() + scaleOut(),
        ) {
            Checkmark(colorCategory = colorCategory)
        }
    }
}

/**
 * A rounded pill toggle with an optional leading icon, a label and a trailing checkmark while
 * selected.
 */
@Composable
private fun PillButton(
    button: ListItemModel,
    colorCategory: LogPageColorCategory,
    isSelected: Boolean,
    onclick: () -> Unit,
) {
    val iconColor by animateColorAsState(
        if (isSelected) {
            colorCategory.icon
        } else {
            BrandedThemeValues.colors.icon
        },
        label = "icon color",
    )

    val textColor by animateColorAsState(
        if (isSelected) {
            colorCategory.text
        } else {
            BrandedThemeValues.colors.text
        },
        label = "text color",
    )
    val backgroundColor by animateColorAsState(
        if (isSelected) {
            colorCategory.accentLight
        } else {
            neutralBackground
        },
        label = "background color",
    )
    val fontWeight by animateIntAsState(
        if (isSelected) FontWeight.Bold.weight else FontWeight.Normal.weight,
        label = "font weight",
    )

    // Density is needed to turn pillWidth into pixels for sizeWithOffset's horizontal offset.
    val density = LocalDensity.current
    // Holds the width last reported through onWidthChanged and feeds it back to sizeWithOffset as
    // width on the next composition. It is -1 until the first report.
    var widthWithOffset: Int by remember { mutableIntStateOf(-1) }
    Row(
        Modifier
            .toggleable(
                value = isSelected,
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Checkbox,
                onValueChange = { onclick() },
            ).background(backgroundColor, CircleShape)
            .border(borderWidth, iconColor, CircleShape)
            .padding(vertical = spacingSmall)
            .sizeWithOffset(
                horizontalOffset = with(density) { pillWidth.roundToPx() },
                width = widthWithOffset,
                onWidthChanged = {
                    widthWithOffset = it
                },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The pill gets an icon only when the icon name resolves to a non-empty string. The name
        // is resolved again for the lookup.
        if (button.icon.resolve().isNotEmpty()) {
            Icon(
                painter =
                    painterResource(
                        id = IconSet.INSTANCE.getIcons().getIconResourceByName(button.icon.resolve()),
                    ),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(pillIconSize)
                        .padding(end = spacingMedium),
                tint = iconColor,
            )
        }

        Text(
            text = button.text.resolve().lowercase(),
            color = textColor,
            fontSize = fontSizePill,
            fontWeight = FontWeight(fontWeight),
        )
        // expandHorizontally and shrinkHorizontally let the pill grow and shrink its width as the
        // checkmark appears and disappears, instead of jumping.
        AnimatedVisibility(
            visible = isSelected,
            enter = fadeIn() + scaleIn() + expandHorizontally(),
            exit = fadeOut() + scaleOut() + shrinkHorizontally(),
        ) {
            Checkmark(colorCategory = colorCategory)
        }
    }
}

/**
 * Shared selected badge for pills and tiles. It has no content description, so screen readers rely
 * on the toggleable's checked state rather than this icon.
 */
@Composable
private fun Checkmark(colorCategory: LogPageColorCategory) {
    // The start padding keeps the badge apart from the pill label. It is tinted with the
    // category's dark accent, the same color as the segment borders.
    Icon(
        painter = painterResource(id = R.drawable.ic_log_checkmark),
        contentDescription = null,
        modifier =
            Modifier
                .padding(start = spacingSmall)
                .size(checkmarkSize),
        tint = colorCategory.accentDark,
    )
}
