/*
 * Fills a lazy list with one row per post of a page, keyed by questionId and drawn by one shared
 * row renderer.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.community.data.model.ui.CommunityUi

class CommunityPostListBuilder(
    private val list: SnapshotStateList<CommunityUi>,
    private val currentPage: Int,
    private val fragment: CommunityHomeFragment,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // The same list feeds the rows and the index lookup that question navigation uses.
        val postContent = CommunityPostItemContent(list, currentPage, fragment, list)
        lazyListScope.items(
            count = list.size,
            key = CommunityPostKeyAt(CommunityPostKeySelector, list),
            contentType = CommunityPostContentTypeAt(list),
            itemContent = { index -> postContent(this, index) }
        )
    }
}
