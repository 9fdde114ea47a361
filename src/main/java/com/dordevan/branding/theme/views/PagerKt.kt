/*
 * Draws a horizontally centred row of round dots, one per page, that both shows and drives a
 * Compose pager. A dot click stores its index in one shared int state. Two launched effects then
 * scroll the pager, bring the row into view and move focus, and reset the state to -1 afterwards.
 * Which dot is selected comes from the pager's current page, so it follows swipes as well as
 * clicks.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.britezo.pregnancy.R
import androidx.compose.foundation.shape.CircleShape
import com.squareup.phrase.Phrase

/**
 * Needs a ColumnScope receiver for the horizontal centring. Unselected dots default to the
 * selected size, so all dots match unless a size is passed.
 */
@Composable
@ExperimentalFoundationApi
@ExperimentalComposeUiApi
fun ColumnScope.PagerIndicators(
    count: Int,
    pagerState: PagerState,
    focusRequester: FocusRequester,
    bringIntoViewRequester: BringIntoViewRequester,
    modifier: Modifier = Modifier,
    contentDesc: String = stringResource(R.string.pagerIndicatorContentDescription),
    selectedDotSize: Dp = Sizes.indicatorDotSize(),
    selectedDotColor: Color = BrandColorNames.indicatorColor(),
    unselectedDotSize: Dp = selectedDotSize,
    unselectedDotColor: Color = BrandColorNames.indicatorInactiveColor(),
    unselectedDotBorderColor: Color = BrandColorNames.indicatorColor(),
) {
    // -1 means no scroll requested by a dot click
    val scrollToPosition = remember { mutableIntStateOf(-1) }

    // Keyed on the requested index. The effect only restarts when that value changes, which is why
    // it must go back to -1 before the same dot can trigger it again.
    LaunchedEffect(scrollToPosition.value) {
        if (scrollToPosition.value != -1) {
            // This is read before scrolling. If the pager is already on that page, currentPage
            // will not change, so the effect below would never run.
            val alreadyShown = pagerState.currentPage == scrollToPosition.value

            pagerState.scrollToPage(scrollToPosition.value)
            bringIntoViewRequester.bringIntoView()
            // Example: the pager is on page 2 and dot 2 is clicked. No page change follows, so
            // focus and reset happen here.
            if (alreadyShown) {
                focusRequester.requestFocus()
                scrollToPosition.value = -1
            }
        }
    }

    // Example: the pager is on page 0 and dot 2 is clicked. The scroll changes currentPage to 2,
    // this effect sees the pending index, focuses, and clears it.
    LaunchedEffect(pagerState.currentPage) {
        if (scrollToPosition.value != -1) {
            focusRequester.requestFocus()
            scrollToPosition.value = -1
        }
    }

    Row(
        modifier = modifier
            .selectableGroup()
            .align(Alignment.CenterHorizontally),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A count of 0 or less draws no dots.
        for (position in 0 until count) {
            // Keyed on currentPage, so each dot's selected flag is recomputed whenever the page
            // changes.
            val selected by remember(pagerState.currentPage) { mutableStateOf(pagerState.currentPage == position) }
            val dotModifier = Modifier
                .padding(horizontal = Sizes.indicatorDotSpacing())
                .size(if (selected) selectedDotSize else unselectedDotSize)
                .clip(CircleShape)
                .selectable(
                    selected = selected,
                    role = Role.Tab,
                    onClick = {
                        scrollToPosition.value = position
                    }
                )
                .semantics(mergeDescendants = false) {
                    // Phrase fills the position key in the resource with a 1-based number, so the
                    // dot at index 0 is announced as 1.
                    contentDescription = Phrase.from(contentDesc).put("position", position + 1).format().toString()
                }

            // Unselected dots get a border and the inactive fill. The selected dot gets only the
            // solid indicator fill.
            val unSelectedDotModifier = if (!selected) {
                dotModifier.border(
                    width = Sizes.indicatorBorderWidth(),
                    color = unselectedDotBorderColor,
                    shape = CircleShape
                ).background(unselectedDotColor)
            } else {
                dotModifier.background(selectedDotColor)
            }


            Box(
                modifier = unSelectedDotModifier
            )
        }
    }
}
