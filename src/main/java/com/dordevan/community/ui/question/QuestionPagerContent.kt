/*
 * Renders the detail view of one community question as a scrolling list topped by the post,
 * followed by its answer options and then either an explanation or a comment section.
 * QuestionPagerContent decides which list items appear from the CommunityUi model and its optional
 * answer state, and hands every user action back to the caller through the lambda parameters. The
 * private composables draw single pieces: the explanation, the comment count, the status line and
 * the comment input box. Comment visibility is worked out once as showComments and shared by the
 * count text, the comment list and the input box, so all three switch together.
 */
package com.dordevan.community.ui.question

import com.dordevan.community.data.model.ui.AnswerState
import com.dordevan.community.data.model.ui.AnswerOption
import com.dordevan.community.data.model.ui.CommentDetailsUi

import app.community.ui.CommunityCovidPhrases
import resources.R

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource

import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.MessageBox
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.ui.CommunityPost

@Composable
private fun CommentMessageBox(commentText: String, onValueChange: (String) -> Unit, postComment: () -> Unit) {
    // The controller can be null when no software keyboard is available, hence the safe call
    // below.
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    MessageBox(
        commentText,
        stringResource(R.string.str_addcomment),
        onValueChange,
        {
            // The keyboard is hidden before postComment runs, so the send action also closes the
            // keyboard.
            softwareKeyboardController?.hide()
            postComment()
        },
    )
}

@Composable
private fun Explanation(details: AnswerState) {
    AnimatedVisibility(
        visible = details.isVisible,
        modifier = Modifier.padding(horizontal = Sizes.spacingMedium()),
        enter = slideInVertically() + fadeIn(),
    ) {
        // Requires at least one selected option whenever the explanation is visible, because first
        // throws when no option matches.
        val option = details.options.first { it.isSelected }
        // Cross-fades the text whenever the selected option's text changes, rather than replacing
        // it instantly.
        AnimatedContent(targetState = option.text, label = "AnimateExplanation") { targetState ->
            Text(text = targetState)
        }
    }
}

@Composable
private fun NumberOfCommentsText(showComments: Boolean, commentsCount: Int) = AnimatedContent(
    targetState = if (showComments) {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 1 comment and 3 comments get different strings.
        pluralStringResource(
            R.plurals.comments_count,
            commentsCount,
            commentsCount,
        )
    } else {
        stringResource(R.string.comments_hidden)
    },
    label = "AnimateNumberOfComments",
) { targetState ->
    Text(text = targetState)
}

@Composable
fun QuestionPagerContent(
    model: CommunityUi,
    updatingAnswer: Boolean,
    listState: LazyListState,
    openAudienceFragment: (questionId: Int) -> Unit,
    removeFromInbox: () -> Unit,
    removeFromPosts: () -> Unit,
    onOptionSelected: (details: AnswerState, option: AnswerOption) -> Unit,
    commentText: String,
    onCommentValueChange: (String) -> Unit,
    postComment: () -> Unit,
    onLoadMoreComments: () -> Unit,
    flagInappropriate: (comment: CommentDetailsUi) -> Unit,
    infoBannerData: CommunityCovidPhrases,
) {
    // The post owner always sees comments. Other users see them only once the answer state is
    // visible. A null answerState yields false.
    val showComments = if (model.isPostOwner) true else model.answerState?.isVisible == true
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) lets the list fill the space left over, which keeps the message box below it
        // pinned at the bottom.
        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.weight(1f),
        ) {
            item {
                CommunityPost(
                    question = model,
                    isViewDetail = true,
                    openAudienceFragment = { openAudienceFragment(model.questionId) },
                    removeFromInbox = removeFromInbox,
                    removeFromPosts = removeFromPosts,
                )
            }

            val details = model.answerState
            // With no answer state, only an empty item follows the post.
            if (details == null) item {
            } else {
                item {
                    AnswerOptions(
                        details = details,
                        isPostOwner = model.isPostOwner,
                        isUpdatingReplyCount = updatingAnswer,
                    ) { option ->
                        onOptionSelected(details, option)
                    }
                }

                // Ovia questions show just the explanation, with no count, banner, sponsored
                // comment, comments or input box.
                if (model.isOviaQuestion) {
                    item { Explanation(details = details) }
                } else {
                    // Only the post owner sees the status text
                    if (model.isPostOwner && details.selectedIndex != -1) {
                        item { StatusText(text = details.options[details.selectedIndex].text) }
                    }
                    item { NumberOfCommentsText(showComments = showComments, commentsCount = details.comments.size) }
                    item { InfoBanner(question = model, infoBannerData = infoBannerData) }
                    if (details.sponsoredComment != null) {
                        item { SponsoredComment(comment = details.sponsoredComment) }
                    }
                    if (showComments) {
                        details.comments.let {
                            // The load-more button appears above the comments only once 20 or more
                            // are loaded. With 19 there is no button.
                            if (it.size >= 20) {
                                item { LoadMoreButton(onLoadMoreComments) }
                            }

                            // Keying items by comment id keeps each row's state tied to its
                            // comment as the list changes, so ids must be unique because
                            // LazyColumn rejects duplicate keys.
                            items(
                                items = it,
                                key = { comment -> comment.id },
                                itemContent = { comment ->
                                    Comment(
                                        comment = comment,
                                        onLongPress = if (comment.isFlagged) {
                                            // Already flagged comments get no long-press handler,
                                            // so they cannot be flagged again.
                                            null
                                        } else {
                                            { flagInappropriate(comment) }
                                        },
                                    )
                                },
                            )
                        }
                    }
                }
            }
        }

        // Sits outside the LazyColumn so it does not scroll away. It appears under the same
        // conditions as the comment list.
        AnimatedVisibility(visible = showComments && !model.isOviaQuestion) {
            CommentMessageBox(commentText, onCommentValueChange, postComment)
        }
    }
}

/**
 * The background is applied before padding, so the colour also fills the padded area across the
 * full width.
 */
@Composable
private fun StatusText(text: String) = Text(
    text = text,
    modifier = Modifier
        .background(BrandColorNames.statusBackground())
        .padding(horizontal = Sizes.spacingMedium(), vertical = Sizes.spacingSmall())
        .fillMaxWidth(),
    fontSize = Sizes.textSize(),
)
