package com.dordevan.community.data.model.ui

import java.time.LocalDateTime

/**
 * A comment as shown under a question; a nonzero adId marks a sponsored comment.
 */
class CommentDetailsUi(
    val id: Int,
    val adId: Int,
    val nickname: NicknameUi,
    userText: String,
    val isCurrentUser: Boolean,
    val adButtonText: String,
    val adUrl: String,
    val timestamp: LocalDateTime,
    val isFlagged: Boolean = false,
) {
    val text: String = userText

    val isSponsored: Boolean get() = adId != 0
    val url: String get() = adUrl
    val actionLabel: String get() = adButtonText
}
