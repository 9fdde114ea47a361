/*
 * Asks the fragment's view model to dismiss the post this action was created for.
 */
package com.dordevan.community.ui

import com.dordevan.community.data.model.ui.CommunityUi

class DismissCommunityAction(
    private val fragment: CommunityHomeFragment,
    private val community: CommunityUi,
) : Function0<Unit> {
    override fun invoke() {
        CommunityHomeFragment.readViewModel(fragment).dismissItem(community)
    }
}
