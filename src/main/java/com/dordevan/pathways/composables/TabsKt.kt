/*
 * Draws a row of rounded tabs tied to a PagerState. A tab counts as selected when its index equals
 * the pager's current page. Tapping a tab starts an animated scroll of the pager to that page.
 * Each tab animates its background color and its label's font weight when it becomes selected or
 * stops being selected. The row has no indicator or divider, so the animated background alone
 * shows which tab is selected.
 */
package com.dordevan.pathways.composables

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import kotlinx.coroutines.launch
import androidx.compose.foundation.shape.RoundedCornerShape
import com.dordevan.branding.theme.BrandColorNames

@Composable
fun Tabs(tabs: List<String>, pagerState: PagerState) {
    // A scope tied to this composition is needed because animateScrollToPage suspends and onClick
    // cannot suspend.
    val scope = rememberCoroutineScope()
    val tabPadding = Sizes.tabRowPadding()

    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.padding(start = Sizes.tabRowPadding(), end = Sizes.tabRowPadding(), bottom = tabPadding),
        backgroundColor = Color.Transparent,
        indicator = {},
        divider = {},
        tabs = {
            tabs.forEachIndexed { index, title ->
                val selected = pagerState.currentPage == index
                // This color fills the tab's background; the label itself always stays
                // textPrimary.
                val textColor =
                    if (selected) BrandColorNames.accentBackground() else BrandColorNames.surfaceSecondary()
                val animatedTabColor = animateColorAsState(targetValue = textColor)
                // Animates the raw weight number, for example from 400 to 700, and each frame's
                // value is turned back into a FontWeight below.
                val animatedTextWeight = animateIntAsState(
                    targetValue = (if (selected) FontWeight.Bold
                    else FontWeight.Normal).weight
                )

                // Clipping after the background keeps the tab's own drawing inside the same
                // rounded shape as its background.
                Tab(
                    selected = selected,
                    onClick = {
                        scope.launch {
                            // The tab keeps no selection state of its own; the new currentPage
                            // recomposes the row with the new selection.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = Sizes.tabPaddingHorizontal(), vertical = Sizes.tabPaddingVertical())
                        .background(
                            animatedTabColor.value,
                            RoundedCornerShape(Sizes.tabCornerRadius())
                        )
                        .clip(RoundedCornerShape(Sizes.tabCornerRadius())),
                    content = {
                        Text(
                            title,
                            modifier = Modifier.padding(vertical = Sizes.tabTextPaddingVertical()),
                            style = TextStyle(
                                color = BrandColorNames.textPrimary(),
                                fontSize = Sizes.tabTextSize(),
                                fontWeight = FontWeight(animatedTextWeight.value),
                                fontFamily = AppTypography.getPrimaryFontFamily()
                            )
                        )
                    }
                )
            }
        }
    )
}
