/*
 * Draws the comments under a question in Compose: plain comments, sponsored comments with a
 * collapsible body and an action button, and a "load more" row. Comment and SponsoredComment both
 * draw the writer's avatar through AnimalIcon and take their text colours from the NicknameUi.
 * Comment builds one accessibility node and adds long-press handling only when a callback is
 * passed. SponsoredComment keeps its own expanded flag, which starts true; collapsing the comment
 * hides the button, cuts the text to two lines and turns the arrow.
 */
package com.dordevan.community.ui.question

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.community.data.model.ui.NicknameUi
import com.britezo.ovia.utils.LinkRouter
import kotlinx.coroutines.launch
import com.dordevan.community.data.model.ui.CommentDetailsUi
import com.britezo.pregnancy.R

@Composable
fun Comment(comment: CommentDetailsUi, onLongPress: (() -> Unit)?) {
    // Sponsored comments show a fixed localized nickname. Other comments show the nickname's name
    // in lower case, matching the label used by the visible text and by the accessibility
    // description.
    val nickname = if (comment.isSponsored) {
        stringResource(R.string.sponsorNickname)
    } else {
        comment.nickname.name.lowercase()
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clearAndSetSemantics {
                // clearAndSetSemantics drops the semantics of the children, so a screen reader
                // hears this single description, such as "name: text", instead of the separate
                // Text nodes.
                contentDescription = "$nickname: ${comment.text}"
                // The accessibility long-click action exists only when a callback is given. It
                // returns true to report the action as handled.
                onLongPress?.let {
                    onLongClick { it(); true }
                }
            }
            .then(
                onLongPress?.let { longPressAction ->
                    val coroutineScope = rememberCoroutineScope()
                    // The haptic handle and the coroutine scope are captured here, in composition,
                    // because the gesture lambda below runs outside composition.
                    val haptic = LocalHapticFeedback.current
                    // The remembered source links the indication modifier to the presses emitted
                    // below, so that manual presses produce the visual press effect.
                    val interactionSource = remember { MutableInteractionSource() }
                    Modifier
                        .indication(interactionSource, LocalIndication.current)
                        .pointerInput(Unit) {
                            // Only long presses are detected here, so a short tap on a comment
                            // triggers nothing.
                            detectTapGestures(onLongPress = {
                                // Emit a press so the indication is shown while the long press is handled
                                coroutineScope.launch {
                                    // The press carries the long-press position, so the indication
                                    // starts where the finger is.
                                    val press = PressInteraction.Press(it)
                                    interactionSource.emit(press)
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    longPressAction.invoke()
                                    // Release is emitted only after the action returns, so the
                                    // press effect stays visible while the action runs. Without
                                    // this release the indication would remain in its pressed
                                    // state.
                                    interactionSource.emit(PressInteraction.Release(press))
                                }
                            })
                        }
                } ?: Modifier
            )
            .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.verticalPadding()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The avatar sits at the start of the row, and the name and text are stacked beside it.
        AnimalIcon(comment.nickname)
        Column(
            modifier = Modifier.padding(start = Sizes.spacing()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "$nickname:",
                color = comment.nickname.primaryColor,
                fontSize = Sizes.fontSizeSmall(),
                fontWeight = FontWeight.Medium
            )
            Text(
                text = comment.text,
                color = BrandColorNames.secondaryText(),
                fontSize = Sizes.fontSizeSmall()
            )
        }
    }
}

@Composable
fun LoadMoreButton(onLoadMore: () -> Unit) {
    // clickable is applied before fillMaxWidth, and minimumInteractiveComponentSize enlarges the
    // touch target to the Material minimum, so the whole full-width row reacts to taps.
    Text(
        text = stringResource(R.string.loadMore),
        color = BrandColorNames.secondaryText(),
        fontSize = Sizes.fontSizeSmall(),
        modifier = Modifier
            .clickable(onClick = onLoadMore)
            .fillMaxWidth()
            .minimumInteractiveComponentSize(),
        textAlign = TextAlign.Center
    )
}


@Composable
fun SponsoredComment(comment: CommentDetailsUi) {
    // The state is held with plain remember, so it goes back to expanded whenever this comment
    // leaves composition and comes back.
    var isExpanded by remember { mutableStateOf(true) }
    Column(
        modifier = Modifier
            .background(comment.nickname.primaryColor.copy(alpha = 0.15f))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}
                .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.verticalPadding())
        ) {
            AnimalIcon(comment.nickname)
            Column(modifier = Modifier.padding(start = Sizes.spacing())) {
                // Unlike in Comment, the name is shown as stored, without lower-casing and without
                // a trailing colon.
                Text(text = comment.nickname.name, color = comment.nickname.primaryColor, fontSize = Sizes.fontSizeSmall(), fontWeight = FontWeight.Medium)
                Text(
                    text = stringResource(R.string.sponsoredLabel),
                    fontSize = Sizes.fontSizeExtraSmall(),
                    modifier = Modifier.padding(bottom = Sizes.spacingSmall())
                )
                Text(
                    text = comment.text,
                    fontSize = Sizes.fontSizeSmall(),
                    fontWeight = FontWeight.Medium,
                    maxLines = if (isExpanded) Int.MAX_VALUE else 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The action button is shown only while the comment is expanded, and its appearance and
        // removal are animated.
        AnimatedVisibility(
            visible = isExpanded,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            val context = LocalContext.current
            Button(
                shape = RoundedCornerShape(Sizes.cornerRadius()),
                colors = ButtonDefaults.buttonColors(backgroundColor = comment.nickname.primaryColor),
                onClick = { LinkRouter.openUrl(context, comment.url) }
            ) {
                Text(text = comment.actionLabel, fontSize = Sizes.fontSizeSmall(), style = AppTypography.captionStyle())
            }
        }
        Row(
            modifier = Modifier
                .padding(end = Sizes.horizontalPadding())
                .align(Alignment.End)
                .clickable { isExpanded = !isExpanded }
                .semantics(mergeDescendants = true) { role = Role.Button }
                .minimumInteractiveComponentSize(),
            horizontalArrangement = Arrangement.spacedBy(Sizes.spacing()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label names the next action: "collapse" while expanded and "expand" while
            // collapsed.
            val textStringId = if (isExpanded) R.string.collapse else R.string.expand
            Text(
                text = stringResource(textStringId).lowercase(),

                color = comment.nickname.primaryColor,
                fontSize = Sizes.fontSizeSmall()
            )
            // The arrow sits at 0° when expanded and turns to 180° when collapsed, animating
            // between the two.
            val arrowDirection by animateFloatAsState(
                targetValue = if (isExpanded) 0f else 180f,
                label = "arrow direction"
            )
            // The arrow's content description is null because the merged row already gets its
            // spoken label from the text.
            Icon(
                painter = painterResource(R.drawable.arrow),
                tint = comment.nickname.primaryColor,
                modifier = Modifier
                    .size(Sizes.iconSize())
                    .rotate(arrowDirection),
                contentDescription = null
            )
        }
    }
}

@Composable
private fun AnimalIcon(nickname: NicknameUi) {
    // The avatar is a fixed 40dp circle with a 1.5dp border in the icon colour.
    // clearAndSetSemantics {} hides it from accessibility as decoration.
    Box(
        modifier = Modifier
            .size(40.dp)
            .border(BorderStroke(1.5.dp, nickname.iconColor), CircleShape)
            .clearAndSetSemantics {}
    ) {
        // The icon is padded inside the circle so that it does not touch the border.
        Icon(
            painter = painterResource(nickname.icon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(Sizes.spacingSmall()),
            tint = nickname.iconColor
        )
    }
}
