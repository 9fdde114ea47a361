/*
 * Handles a tap on a tab by logging an analytics event for tabs 0 and 1, then animating the pager
 * to that tab.
 */
package com.dordevan.community.ui

import analytics.Analytics
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TabClickAction(
    private val index: Int,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
) : Function0<Unit> {
    override fun invoke() {
        if (index == 0) {
            Analytics.logScreen("CommunityInboxTapped")
        } else if (index == 1) {
            Analytics.logScreen("CommunityYourPostsTapped")
        }
        // animateScrollToPage suspends, so it runs in a launched coroutine, and other indexes
        // still scroll without logging.
        coroutineScope.launch {
            pagerState.animateScrollToPage(index)
        }
    }
}
