/*
 * Lays out the pathway screen as one vertically scrolling column: a care-team header, tabs when
 * there is more than one, then a horizontal pager whose pages show goals. The column's ScrollState
 * is shared with NestedScrollForwarder on the pager, so upward drags inside a page first scroll
 * the outer column and only the remainder reaches the page. Tabs get the same PagerState the pager
 * uses.
 */
package com.dordevan.pathways

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.Sizes
import com.dordevan.pathways.composables.CareTeam
import com.dordevan.pathways.composables.Tabs
import time.AccessibilityChecks
import model.HealthPathwayData

/**
 * Holds the data, header image and fragment that the header, tabs and pages are built from; the
 * fragment goes to the tap action and to each page.
 */
internal class ContentRenderer(
    private val memberData: HealthPathwayData,
    private val careTeamImage: String,
    private val fragment: HealthPathwaysFragment
) {
    @Composable
    fun BoxWithConstraintsScope.render() {
        val scrollState: ScrollState = rememberScrollState(0)
        // maxHeight is read from the BoxWithConstraints scope because verticalScroll measures its
        // children with unbounded height; pinning the pager column to it gives the pager one
        // viewport of height.
        val dpMaxHeight: Dp = maxHeight
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CareTeam(careTeamImage, CareTeamTappedAction(fragment))
            Column(
                modifier = Modifier.padding(top = Sizes.pagerTopSpacing(), bottom = Sizes.pagerBottomSpacing()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Starts on page 0 with no offset; the page count comes from PagerStateCount,
                // which reads memberData.pages.size when asked.
                val pagerState: PagerState = rememberPagerState(0, 0.0f, PagerStateCount(memberData))
                if (memberData.tabs.size > 1) {
                    Tabs(memberData.tabs, pagerState)
                }
                Column(
                    modifier = Modifier.height(dpMaxHeight),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // remember keeps a single forwarder across recompositions instead of building
                    // a new connection each time.
                    val scrollForwarder = remember { NestedScrollForwarder(scrollState) }
                    // Swiping is on only while accessibility checks report disabled. It is read
                    // again from the local Context on every composition.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth().nestedScroll(scrollForwarder),
                        verticalAlignment = Alignment.Top,
                        userScrollEnabled = !AccessibilityChecks.isAccessibilityEnabled(LocalContext.current),
                    ) { page ->
                        with(PagerPageContent(fragment, memberData)) { render(page) }
                    }
                }
            }
        }
    }
}
