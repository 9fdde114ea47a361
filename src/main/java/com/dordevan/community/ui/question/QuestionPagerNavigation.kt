/*
 * Shows a row with previous and next arrow buttons that move a Compose pager one page at a time.
 * Each arrow fades in or out depending on the pager's current page and `modelCount`. A tap starts
 * the pager's animated scroll in a coroutine.
 */
package com.dordevan.community.ui.question

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import kotlinx.coroutines.launch
import com.britezo.pregnancy.R
@Composable
fun QuestionPagerNavigation(
    pagerState: PagerState,
    modelCount: Int,
) {
    Row(
        modifier =
            Modifier
                .background(BrandedThemeValues.colors.background),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The previous arrow shows only after the first page. The target page is computed from
        // `currentPage` when the button is tapped, not when the row is composed.
        NavigationArrow(
            visible = pagerState.currentPage > 0,
            arrowRes = R.drawable.arrowPrevious,
            description = stringResource(R.string.previousPageDescription),
            scrollToPage = {
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
            },
        )
        // The weighted spacer keeps the next arrow at the right end, even while the previous arrow
        // is hidden.
        Spacer(modifier = Modifier.weight(1f))
        // The next arrow shows only before the last page. For example, with `modelCount` 3 it
        // hides on page 2, and with `modelCount` 0 or 1 it never shows.
        NavigationArrow(
            visible = pagerState.currentPage < modelCount - 1,
            arrowRes = R.drawable.arrowNext,
            description = stringResource(R.string.nextPageDescription),
            scrollToPage = {
                pagerState.animateScrollToPage(pagerState.currentPage + 1)
            },
        )
    }
}

@Composable
private fun NavigationArrow(
    visible: Boolean,
    @DrawableRes arrowRes: Int,
    description: String,
    scrollToPage: suspend () -> Unit,
) {
    // `animateScrollToPage` is a suspend call, so clicks need a scope. This one is tied to the
    // composition, so a running scroll is cancelled if the arrow leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // While hidden, the button fades out and is then removed, so it cannot be tapped.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        IconButton(
            modifier = Modifier.size(Sizes.iconButtonSize()),
            onClick = {
                coroutineScope.launch {
                    scrollToPage()
                }
            },
        ) {
            Icon(
                painter = painterResource(id = arrowRes),
                contentDescription = description,
                modifier = Modifier.size(Sizes.iconSize()),
                tint = BrandedThemeValues.colors.icon,
            )
        }
    }
}
