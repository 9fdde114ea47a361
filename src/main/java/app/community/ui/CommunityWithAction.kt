/*
 * Pairs a community UI item with a click handler that may be null.
 */
package app.community.ui

import com.dordevan.community.data.model.ui.CommunityUi

class CommunityWithAction(
    val community: CommunityUi,
    val onClick: (() -> Unit)?
)
