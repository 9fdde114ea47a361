/*
 * Opens the audience screen for a post, which reaches the fragment only as its questionId.
 */
package com.dordevan.community.ui

import com.dordevan.community.data.model.ui.CommunityUi

class StartAudienceAction(
    private val fragment: CommunityHomeFragment,
    private val community: CommunityUi,
) : Function0<Unit> {
    override fun invoke() {
        CommunityHomeFragment.startAudienceScreen(fragment, community.questionId)
    }
}
