/*
 * Opens the question screen, passing whether the page is the first one and the post's current
 * index in the live list, or -1 if it is gone.
 */
package com.dordevan.community.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.community.data.model.ui.CommunityUi

class OpenQuestionAction(
    private val fragment: CommunityHomeFragment,
    private val currentPage: Int,
    private val list: SnapshotStateList<CommunityUi>,
    private val community: CommunityUi,
) : Function0<Unit> {
    override fun invoke() {
        CommunityHomeFragment.startQuestionScreen(
            fragment,
            currentPage == 0,
            list.indexOf(community)
        )
    }
}
