/*
 * Chooses what one pager page shows. The second page (index 1) shows the empty-posts view when the
 * model has no posts, and every other case shows the post list for that page.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.community.data.model.ui.CommunityUi
import app.community.ui.InboxTabsState

class PagerPageContent(
    private val model: InboxTabsState,
    private val fragment: CommunityHomeFragment,
    private val pagerItems: List<SnapshotStateList<CommunityUi>>,
    private val lazyListStates: List<LazyListState>,
) {
    @Composable
    fun invoke(pagerScope: PagerScope, pageIndex: Int) {
        if (pageIndex == 1 && model.posts.isEmpty()) {
            CommunityHomeFragment.invokeEmptyPosts(fragment)
        } else {
            // pageIndex indexes both pagerItems and lazyListStates, so each needs one entry per
            // page.
            CommunityHomeFragment.invokePostList(
                fragment,
                pagerItems[pageIndex],
                pageIndex,
                lazyListStates[pageIndex],
            )
        }
    }
}
