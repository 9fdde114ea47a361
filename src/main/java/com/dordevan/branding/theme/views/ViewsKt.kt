/*
 * Shared Compose building blocks for the branded theme: headings, bullets, dividers,
 * required-field labels, avatars, info links and icons, and animated expand/collapse containers.
 * Most take their sizes from Sizes and their colors from BrandColorNames or BrandedThemeValues, so
 * they follow the theme. AccentPaleHeading hands off to Heading, and the String Bullet wraps its
 * text and calls the AnnotatedString Bullet. Callers own the collapse state. CollapsibleContent,
 * PlusToMinusCrossFade and ExpandableBox only read a collapsed flag, and ExpandableBox reports
 * taps through onClick so the caller can flip that flag. CopyTextIcon is the one composable here
 * that keeps its own state: the icon it shows.
 */
package com.dordevan.branding.theme.views

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.britezo.pregnancy.R
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.buildRequiredLabel
import com.squareup.phrase.Phrase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

/**
 * Copies value to the clipboard under the label title and briefly shows a check icon as
 * confirmation. If clipboardManager is null, a tap does nothing and the copy icon stays.
 */
@Composable
fun CopyTextIcon(
    title: String,
    value: String,
    clipboardManager: ClipboardManager?,
    modifier: Modifier = Modifier
) {
    val copyIconRes = R.drawable.ic_copy
    val checkIconRes = R.drawable.ic_check
    // Holds the drawable id being drawn. It is remembered across recompositions and is the key
    // that restarts the effect below.
    var copyIcon by remember { mutableIntStateOf(copyIconRes) }

    // Switch back to the copy icon one second after a successful copy.
    LaunchedEffect(copyIcon) {
        // Setting copyIcon to the check restarts this effect. The guard makes the run caused by
        // the switch back to the copy icon do nothing, so each copy produces exactly one reset.
        if (copyIcon == checkIconRes) {
            delay(1000L)
            copyIcon = copyIconRes
        }
    }

    Box(
        modifier =
            modifier
                .size(Sizes.copyIconBoxSize())
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                ) {
                    // The click has no ripple (indication is null), so the icon swap is the only
                    // visual feedback. A second tap while the check shows leaves the key
                    // unchanged, so the running delay is not restarted and the icon reverts one
                    // second after the first tap.
                    if (clipboardManager != null) {
                        val data = ClipData.newPlainText(title, value)
                        clipboardManager.setPrimaryClip(data)
                        copyIcon = checkIconRes
                    }
                }
                .semantics { contentDescription = "Copy $title to clipboard" },
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no description of its own because the Box semantics already announce the
        // copy action.
        Icon(
            painter = painterResource(id = copyIcon),
            contentDescription = null,
            modifier = Modifier.size(Sizes.copyIconSize()),
            tint = BrandColorNames.accent(),
        )
    }
}
/**
 * Heading preset with medium, accent-colored text on the pale accent background. It uses
 * headingPadding above and below instead of Heading's default vertical padding.
 */
@Composable
fun AccentPaleHeading(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = BrandedThemeValues.colors.accentPale,
    extraContent: (@Composable RowScope.() -> Unit)? = null,
) {
    Heading(
        text = text,
        modifier = modifier,
        backgroundColor = backgroundColor,
        textStyle =
            TextStyle(
                color = BrandColorNames.accent(),
                fontSize = Sizes.accentPaleHeadingFontSize(),
                fontWeight = FontWeight.Medium,
            ),
        topBottomPadding = Sizes.headingPadding(),
        extraContent = extraContent
    )
}

/**
 * Wraps plain text in an AnnotatedString so both overloads share one layout.
 */
@Composable
fun Bullet(text: String, modifier: Modifier = Modifier, style: TextStyle = TextStyle.Default) {
    Bullet(AnnotatedString(text), modifier, style)
}

@Composable
fun Bullet(
    text: AnnotatedString,
    modifier: androidx.compose.ui.Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
) {
    // mergeDescendants turns the row into one accessibility node, and clearAndSetSemantics drops
    // the bullet glyph from it, so screen readers hear only the item text.
    Row(modifier.semantics(mergeDescendants = true) {}) {
        Text(
            text = stringResource(R.string.bullet_point),
            modifier = Modifier.padding(end = Sizes.bulletEndPadding()).clearAndSetSemantics {},
            fontWeight = FontWeight.Medium,
            style = style,
            color = Color.Unspecified,
        )
        // With Color.Unspecified, the text takes its color from style, and falls back to the
        // ambient content color when style has none.
        Text(text = text, style = style, color = Color.Unspecified)
    }
}

@Composable
fun Divider(modifier: Modifier = Modifier, color: Color = BrandColorNames.divider()) {
    // This call resolves to the material Divider because thickness is a parameter only that
    // overload has.
    Divider(
        modifier = modifier,
        color = color,
        thickness = Sizes.dividerThickness(),
    )
}

@Composable
fun CollapsibleContent(collapsed: Boolean, content: @Composable () -> Unit) {
    // Both transitions are remembered so the same objects are reused on recomposition. Each lasts
    // 200 ms, growing from or shrinking toward the top edge while fading.
    val enter = remember {
        expandVertically(animationSpec = tween(200), expandFrom = Alignment.Top) + fadeIn(animationSpec = tween(200))
    }
    val exit = remember {
        shrinkVertically(animationSpec = tween(200), shrinkTowards = Alignment.Top) + fadeOut(animationSpec = tween(200))
    }

    // Content shows when collapsed is false. When collapsed becomes true, it stays composed until
    // the exit animation ends.
    AnimatedVisibility(
        visible = !collapsed,
        enter = enter,
        exit = exit,
    ) {
        content()
    }
}

/**
 * Draws text with the marker that buildRequiredLabel adds, while contentDescription gives screen
 * readers required_field_description formatted with text.
 */
@Composable
fun TextMarkedRequired(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = BrandedThemeValues.typography.bodyBase.default,
) {
    val accessibleText = stringResource(R.string.required_field_description, text)
    val annotatedString = buildRequiredLabel(text)
    Text(
        modifier =
            modifier.semantics {
                contentDescription =
                    accessibleText
            },
        style = style,
        text = annotatedString,

        )
}

/**
 * Legend for the required marker. Screen readers get the separate required_fields_description
 * wording through contentDescription.
 */
@Composable
fun TextRequiredFields(modifier: Modifier = Modifier) {
    val content = stringResource(R.string.required_fields)
    val description = stringResource(R.string.required_fields_description)

    Text(
        modifier =
            modifier.semantics {
                contentDescription =
                    description
            },
        text = content,
        style = AppTypography.smallStyle(),
    )
}

/**
 * Loads imagePath with Coil into a circle of the given size, cropping the image to fill it. The
 * placeholder drawable shows while loading, on error, and as the fallback when imagePath is null.
 */
@Composable
fun Avatar(
    imagePath: String?,
    placeholder: Int,
    size: Dp,
    modifier: Modifier = Modifier,
    cacheKey: String? = null,
) {
    val context = LocalContext.current
    AsyncImage(
        model =
            ImageRequest.Builder(context)
                .data(imagePath)
                .dispatcher(Dispatchers.IO)
                .memoryCacheKey(cacheKey)
                .diskCacheKey(cacheKey)
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
        contentDescription = null,
        modifier = modifier.clip(CircleShape).size(size),
        contentScale = ContentScale.Crop,
    )
}

/**
 * Full-width row holding uppercase text that is marked as a heading for accessibility, with
 * optional trailing content in the same row.
 */
@Composable
fun Heading(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = BrandedThemeValues.colors.headingBackground,
    textColor: Color = BrandedThemeValues.colors.headingText,
    textStyle: TextStyle =
        TextStyle(
            color = textColor,
            fontSize = Sizes.headingFontSize(),
            fontWeight = FontWeight.Medium,
        ),
    topBottomPadding: Dp = Sizes.headingVerticalPadding(),
    extraContent: (@Composable RowScope.() -> Unit)? = null,
) {
    Row(
        modifier.background(backgroundColor).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only start padding is applied horizontally, so any spacing at the end has to come from
        // extraContent.
        Text(
            text = text.uppercase(),
            modifier =
                Modifier
                    .padding(start = Sizes.headingPadding(), top = topBottomPadding, bottom = topBottomPadding)
                    .semantics { heading() },
            letterSpacing = Sizes.headingLetterSpacing(),
            style = LocalTextStyle.current.merge(textStyle),
        )
        // Runs in this RowScope so the extra content can use Row-only modifiers such as weight.
        extraContent?.invoke(this)
    }
}

/**
 * Shows a plus when isCollapsed is true and a minus when expanded, cross-fading between them over
 * 200 ms. Neither icon has a description, so a clickable parent has to announce the state, as
 * ExpandableBox does.
 */
@Composable
fun PlusToMinusCrossFade(tint: Color, modifier: Modifier = Modifier, isCollapsed: Boolean = false) {
    Crossfade(
        targetState = isCollapsed,
        modifier = modifier,
        animationSpec = tween(200),
        label = "Cross fade plus to minus"
    ) { collapsed ->
        if (collapsed) {
            Icon(
                painter = painterResource(R.drawable.ic_plus),
                contentDescription = null,
                tint = tint,
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_minus),
                contentDescription = null,
                tint = tint,
            )
        }
    }
}

/**
 * Info icon with optional link text, combined into one clickable button. clearAndSetSemantics
 * replaces the children's semantics with a single label.
 */
@Composable
fun WhatsThisInfoTextLink(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.whats_this),
    color: Color = BrandColorNames.link(),
    fontSize: TextUnit = BrandedThemeValues.typography.bodyBase.default.fontSize,
    description: String = "",
    onClick: () -> Unit
) {
    // For example, if description is empty and text is the default whats_this string, that text
    // becomes the spoken label.
    val noContentDescription = description.ifEmpty { text }
    Row(
        modifier = modifier.clickable(role = Role.Button, onClick = onClick).clearAndSetSemantics { contentDescription = noContentDescription },
        horizontalArrangement = Arrangement.spacedBy(Sizes.infoLinkSpacing()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_info),
            contentDescription = null,
            modifier = Modifier.size(Sizes.infoIconSize()),
            tint = color
        )
        // When text is empty only the icon is drawn, and the row stays clickable.
        if (text.isNotEmpty()) {
            Text(
                text = text,
                style = BrandedThemeValues.typography.bodyBase.default.copy(color = color, fontSize = fontSize)
            )
        }
    }
}

/**
 * Icon-only info button. Its description comes from whats_this_description, with description
 * inserted through Phrase under the "description" key, unless fullContentDesc is non-empty, in
 * which case that text is used as is.
 */
@Composable
fun WhatsThisInfoIcon(
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconColor: Color = BrandColorNames.accent(),
    fullContentDesc: String = ""
) {

    val context = LocalContext.current
    val contentDescription =
        if (fullContentDesc.isEmpty()) {
            Phrase.from(context, R.string.whats_this_description).put("description", description).format().toString()
        } else {
            fullContentDesc
        }

    Icon(
        painter = painterResource(R.drawable.ic_info),
        contentDescription = contentDescription,
        modifier =
            modifier.clickable(role = Role.Button, onClick = onClick)
                .minimumInteractiveComponentSize()
                .size(Sizes.infoIconSize()),
        tint = iconColor
    )
}

/**
 * Full-width, rippled container that calls onClick but never changes isCollapsed itself; the
 * caller flips the state and passes it back. Both the spoken state and the click label come from
 * isCollapsed.
 */
@Composable
fun ExpandableBox(
    modifier: Modifier = Modifier,
    isCollapsed: Boolean = false,
    onClick: () -> Unit = {},
    padding: PaddingValues = PaddingValues(Sizes.expandableBoxPadding()),
    content: @Composable BoxScope.() -> Unit,
) {
    val labelCollapsed = stringResource(R.string.expandable_box_collapsed)
    val labelExpanded = stringResource(R.string.expandable_box_expanded)
    // The click label names the action a tap performs: expand while collapsed, collapse while
    // expanded.
    val clickLabel = if (isCollapsed) {
        stringResource(R.string.expandable_box_expand)
    } else {
        stringResource(R.string.expandable_box_collapse)
    }
    Box(
        modifier =
            modifier.fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true, color = BrandColorNames.ripple()),
                    onClickLabel = clickLabel,
                    role = Role.Button,
                ) { onClick() }
                .padding(padding)
                .semantics { stateDescription = if (isCollapsed) labelCollapsed else labelExpanded },
    ) {
        content()
    }
}
