/*
 * Renders the error summary list item and keeps its visibility and focus in step with the model's
 * error state. A keyed effect drives the shared transition state and focus flag, while
 * ErrorSummary draws the messages held in summaryErrorsState.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.AppSpacing
import com.dordevan.branding.theme.views.ErrorSummary

private class ErrorSummaryItem(
    private val model: CyvaLorModel,
    private val errorSummaryFocusRequested: MutableState<Boolean>,
    private val errorSummaryVisibleState: MutableTransitionState<Boolean>,
    private val summaryErrorsState: MutableState<List<String>>
) {
    @Composable
    fun LazyItemScope.renderItem() {
        // Keyed on hasErrors(), so the effect reruns only when that value flips, not on every
        // recomposition.
        LaunchedEffect(model.hasErrors()) {
            if (model.hasErrors()) {
                errorSummaryVisibleState.targetState = true
                // Focus is requested only when errors appear; clearing them hides the summary but
                // leaves the focus flag unchanged.
                errorSummaryFocusRequested.value = true
            } else {
                errorSummaryVisibleState.targetState = false
            }
        }

        ErrorSummary(
            summaryErrorsState.value,
            errorSummaryFocusRequested,
            errorSummaryVisibleState,
            Modifier
                .padding(
                    start = AppSpacing.horizontalPadding(),
                    end = AppSpacing.horizontalPadding(),
                    bottom = AppSpacing.bottomPadding()
                )
        )
    }
}
