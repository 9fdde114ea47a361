package com.dordevan.community.viewmodel

import com.dordevan.community.data.model.ui.CommentDetailsUi

/**
 * Dialog content that shows one comment in full.
 */
class CommentPreview(val comment: CommentDetailsUi)
