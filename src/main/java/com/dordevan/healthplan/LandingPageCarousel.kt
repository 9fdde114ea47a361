/*
 * Renders the landing screen's four-page carousel, where each page shows an image, a bold heading
 * and body text over a square rounded panel. LandingCarousel opens Carousel on the first page.
 * Carousel builds the page list and holds one pager state, one FocusRequester and one
 * BringIntoViewRequester, then draws each page through PagerContent. The pager state and both
 * requesters also go to PagerIndicators below the pager, so the pages and the indicators share one
 * current page and the same requesters. Each page title is attached to that shared FocusRequester
 * and made focusable.
 */
package com.dordevan.healthplan

import time.AccessibilityChecks
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.ExperimentalComposeUiApi
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.views.PagerIndicators

/**
 * initialPage seeds the pager state when it is first remembered; with the four pages listed below,
 * valid values are 0 to 3.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
private fun Carousel(initialPage: Int) {
    // The list holds only resource ids and is rebuilt on each recomposition; its order fixes the
    // page order, because the pager's page index selects pagerPages[page].
    val pagerPages = listOf(
        PagerItem(
            image = R.drawable.landing_carousel_image_1,
            title = R.string.landing_carousel_title_1,
            body = R.string.landing_carousel_body_1
        ),
        PagerItem(
            image = R.drawable.landing_carousel_image_2,
            title = R.string.landing_carousel_title_2,
            body = R.string.landing_carousel_body_2
        ),
        PagerItem(
            image = R.drawable.landing_carousel_image_3,
            title = R.string.landing_carousel_title_3,
            body = R.string.landing_carousel_body_3
        ),
        PagerItem(
            image = R.drawable.landing_carousel_image_4,
            title = R.string.landing_carousel_title_4,
            body = R.string.landing_carousel_body_4
        )
    )
    // The page count comes from a lambda reading pagerPages.size, so adding a PagerItem adds a
    // page; here it yields 4, which are pages 0 to 3.
    val pagerState = rememberPagerState(initialPage = initialPage) { pagerPages.size }
    // Remembered so the same requester survives recomposition; it is attached to every page's
    // title and handed to PagerIndicators.
    val focusRequester = remember {
        FocusRequester()
    }
    // Remembered like the focus requester, so the 1 dp spacer below and PagerIndicators hold the
    // same anchor across recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    Column(
        modifier = Modifier.background(BrandColorNames.background()),
        verticalArrangement = Arrangement.Top
    ) {
        // Small anchor that the page indicator can bring into view
        Spacer(
            Modifier
                .size(1.dp)
                .bringIntoViewRequester(bringIntoViewRequester)
        )
        // Swiping is turned off while accessibility is enabled, so page changes then come only
        // through pagerState, which PagerIndicators also receives.
        HorizontalPager(
            state = pagerState,
            verticalAlignment = Alignment.Top,
            userScrollEnabled = !AccessibilityChecks.isAccessibilityEnabled(LocalContext.current)
        ) { page ->
            Column(
                modifier = Modifier.padding(
                    vertical = Sizes.horizontalPadding(),
                    horizontal = Sizes.screenHorizontalPadding(),
                ),
                verticalArrangement = Arrangement.Top
            ) {
                // The Box stacks its children, so the page content is drawn over the square panel
                // and aligned to the panel's top centre.
                Box(
                    contentAlignment = Alignment.TopCenter
                ) {
                    // aspectRatio(1f) makes the panel's height equal its full width, so a width of
                    // 320 dp gives a height of 320 dp, clipped to rounded corners.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(Sizes.cornerRadius()))
                            .background(BrandColorNames.surfaceSecondary())
                    )
                    // page is the index the pager passes in, from 0 until pagerPages.size, so the
                    // list lookup stays in range.
                    PagerContent(pagerPages[page], focusRequester)
                }
            }
        }
        // Placed after the pager in the Column, so the indicators sit beneath the pages; the count
        // passed here must match the pager's page count.
        PagerIndicators(
            pagerPages.size,
            pagerState,
            focusRequester,
            bringIntoViewRequester
        )
    }
}

@Composable
fun LandingCarousel() {
    // Public entry point; it always opens on the first page.
    Carousel(initialPage = 0)
}

@Composable
private fun PagerContent(
    item: PagerItem,
    focusRequester: FocusRequester
) {
    Column(
        modifier = Modifier.padding(
            horizontal = Sizes.horizontalPadding(),
            vertical = 0.dp
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image sits bottom-aligned in a fixed 145 dp slot, so each title starts at the same
        // height on every page; the top and bottom padding come out of those 145 dp.
        Box(
            modifier = Modifier.height(145.dp).padding(
                top = Sizes.horizontalPadding(),
                bottom = Sizes.horizontalPadding()
            ),
            contentAlignment = Alignment.BottomCenter
        ) {
            // A null contentDescription gives the image no accessibility label, so screen readers
            // pass over it to the title and body.
            Image(painter = painterResource(item.image), contentDescription = null)
        }
        Text(
            text = stringResource(item.title),
            modifier = Modifier.semantics {
                // The title is marked as a heading and made focusable so it can take focus;
                // focusRequester comes before focusable because a requester must precede the focus
                // target it drives.
                heading()
            }.focusRequester(focusRequester).focusable(),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = BrandColorNames.headingTextColor(),
                fontSize = Sizes.titleFontSize(),
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.getPrimaryFontFamily()
            )
        )
        // copy keeps every attribute of the theme body style and overrides only its font size.
        Text(
            text = stringResource(item.body),
            modifier = Modifier.padding(top = Sizes.verticalPadding()),
            textAlign = TextAlign.Center,
            style = AppTypography.bodyStyle().copy(fontSize = Sizes.bodyFontSize())
        )
    }
}

/**
 * One carousel page: its image, title and body text.
 */
private class PagerItem(
    @DrawableRes val image: Int,
    @StringRes val title: Int,
    @StringRes val body: Int,
)
