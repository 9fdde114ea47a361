package com.dordevan.community.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.viewmodel.ContextMenuViewModel
import com.britezo.pregnancy.R

/**
 * One community question as a card: the asker's nickname, the title and the text (cut to three
 * lines in a list, whole on the question screen). The asker's own post shows its audience, which
 * opens the audience screen, and can be discarded; a question from others can be removed from the
 * inbox. Both go through the post's context menu (ContextMenuViewModel), which tells the server and
 * then calls removeFromInbox or removeFromPosts. An inbox question not opened yet is marked as new.
 * onClick, when given, opens the question.
 */
@Composable
fun CommunityPost(
    question: CommunityUi,
    isViewDetail: Boolean,
    openAudienceFragment: () -> Unit,
    removeFromInbox: () -> Unit,
    removeFromPosts: () -> Unit,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    val contextMenu: ContextMenuViewModel = viewModel()
    CommunityPostMenu(contextMenu, question)
    Card(
        modifier = modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        elevation = if (isViewDetail) 0.dp else 2.dp,
    ) {
        Column(modifier = Modifier.padding(Sizes.spacingMedium())) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(question.nickname.primaryColor, CircleShape)
                )
                Text(
                    text = question.nickname.name,
                    color = question.nickname.primaryColor,
                    fontSize = Sizes.fontSizeSmall(),
                    modifier = Modifier.padding(start = Sizes.spacingSmall()).weight(1f),
                )
                if (!question.isOpened && !question.isPostOwner) {
                    Text(
                        text = stringResource(R.string.communityPostNew),
                        color = BrandColorNames.primary(),
                        fontSize = Sizes.fontSizeSmall(),
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            if (question.title.isNotEmpty()) {
                Text(
                    text = question.title,
                    fontWeight = FontWeight.Bold,
                    fontSize = Sizes.textSize(),
                    color = BrandColorNames.primaryText(),
                    modifier = Modifier.padding(top = Sizes.spacingSmall()),
                )
            }
            Text(
                text = question.questionText,
                color = BrandColorNames.primaryText(),
                fontSize = Sizes.textSize(),
                maxLines = if (isViewDetail) Int.MAX_VALUE else 3,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = Sizes.spacingSmall()),
            )
            if (question.expires.isNotEmpty()) {
                Text(
                    text = question.expires,
                    color = BrandColorNames.secondaryText(),
                    fontSize = Sizes.fontSizeSmall(),
                    modifier = Modifier.padding(top = Sizes.spacingSmall()),
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (question.isPostOwner) {
                    TextButton(onClick = openAudienceFragment, modifier = Modifier.weight(1f)) {
                        Text(
                            text = stringResource(R.string.communityPostAudience, question.criteriaDisplayString),
                            color = BrandColorNames.secondaryText(),
                            fontSize = Sizes.fontSizeSmall(),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    TextButton(onClick = { contextMenu.openPostActions(question, removeFromPosts) }) {
                        Text(text = stringResource(R.string.communityPostDiscard), color = BrandColorNames.primary())
                    }
                } else {
                    TextButton(onClick = { contextMenu.openInboxActions(question, removeFromInbox) }) {
                        Text(text = stringResource(R.string.communityPostRemove), color = BrandColorNames.primary())
                    }
                }
            }
        }
    }
}

/**
 * A post of a community home page (CommunityPostItemContent): a tap navigates to the question, the
 * audience line opens the audience screen, remove takes an inbox question off the inbox and discard
 * takes the member's own post off her posts. animatePost animates the card's size changes.
 */
@Composable
fun CommunityPost(
    community: CommunityUi,
    modifier: Modifier,
    animatePost: Boolean,
    onNavigation: () -> Unit,
    onAudience: () -> Unit,
    onRemove: () -> Unit,
    onDismiss: () -> Unit,
) {
    CommunityPost(
        question = community,
        isViewDetail = false,
        openAudienceFragment = onAudience,
        removeFromInbox = onRemove,
        removeFromPosts = onDismiss,
        modifier = if (animatePost) modifier.animateContentSize() else modifier,
        onClick = onNavigation,
    )
}
