/*
 * Renders one post row by looking up the post by index, possibly showing an ad above it, and
 * binding the post's callbacks to action objects that hold the fragment and that post.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.dordevan.community.data.model.ui.CommunityUi

class CommunityPostItemContent(
    private val items: List<CommunityUi>,
    private val currentPage: Int,
    private val fragment: CommunityHomeFragment,
    private val list: SnapshotStateList<CommunityUi>,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val community = items[index]
        Column {
            // The ad shows only above the third row (index 2) of the first page, and only while
            // readRefreshing returns true for the fragment.
            if (currentPage == 0 && index == 2 && CommunityHomeFragment.readRefreshing(fragment)) {
                CommunityHomeFragment.invokeAd(fragment)
            }
            // Each callback object captures this post, so a tap acts on that post even after the
            // list changes.
            CommunityPost(
                community = community,
                modifier = with(lazyItemScope) { Modifier.animateItem() },
                animatePost = false,
                onNavigation = OpenQuestionAction(fragment, currentPage, list, community),
                onAudience = StartAudienceAction(fragment, community),
                onRemove = RemoveCommunityAction(fragment, community),
                onDismiss = DismissCommunityAction(fragment, community),
            )
        }
    }
}
