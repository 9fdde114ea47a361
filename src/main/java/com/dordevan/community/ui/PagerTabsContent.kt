/*
 * Draws one tab per entry of tabs, handing each its index and the shared pager state. Every entry
 * is cast to RalriMexListMoreButton, so any other element type throws ClassCastException.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import app.community.ui.RalriMexListMoreButton
import kotlinx.collections.immutable.PersistentList

class PagerTabsContent(
    private val tabs: PersistentList<*>,
    private val fragment: CommunityHomeFragment,
    private val pagerState: PagerState,
) {
    @Composable
    fun invoke() {
        tabs.forEachIndexed { index, tab ->
            CommunityHomeFragment.invokeTab(
                fragment,
                index,
                tab as RalriMexListMoreButton,
                pagerState,
            )
        }
    }
}
