/*
 * Shows a form's error messages in a bordered, focusable box that appears and disappears with the
 * caller's visibleState, and moves focus to itself when asked. The caller owns both states: it
 * flips visibleState to show or hide the box, and it sets focusRequested to true to ask for focus.
 * The box resets the request once it has acted on it.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.BrandColorNames
import com.britezo.pregnancy.R

/**
 * The theme's error summary: a bordered box with a heading and one bullet a message, shown while
 * visibleState is visible. When focusRequested is set it takes the focus (so TalkBack reads it)
 * and clears the request.
 */
@Composable
fun ErrorSummary(
    errorMessages: List<String>,
    focusRequested: MutableState<Boolean>,
    visibleState: MutableTransitionState<Boolean>,
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.error_summary_title),
) {
    // Remembered outside AnimatedVisibility, so the same requester survives the content leaving
    // and coming back.
    val focusRequester = remember { FocusRequester() }
    AnimatedVisibility(visibleState = visibleState, modifier = modifier) {
        // focusRequester comes before focusable, so the requester points at this focusable column;
        // the column itself is the focus target that TalkBack lands on.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(Sizes.borderWidth(), BrandColorNames.error())
                .padding(Sizes.horizontalPadding())
                .focusRequester(focusRequester)
                .focusable()
        ) {
            Text(title, style = AppTypography.titleStyle(), modifier = Modifier.semantics { heading() })
            errorMessages.forEach { Bullet(it, modifier = Modifier.padding(top = Sizes.errorSummarySpacing())) }
        }
        // Keyed on the flag, so the effect reruns each time the flag changes. It sits inside the
        // animated content, so a request made while the box is hidden waits until the content is
        // composed.
        LaunchedEffect(focusRequested.value) {
            if (focusRequested.value) {
                focusRequester.requestFocus()
                focusRequested.value = false
            }
        }
    }
}
