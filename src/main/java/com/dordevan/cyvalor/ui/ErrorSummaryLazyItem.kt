/*
 * Renders the error summary as a lazy list item and keeps its visibility and focus in step with
 * the model's expanded flag; the caller owns all three mutable states, which are shared with
 * ErrorSummary.
 */
package com.dordevan.cyvalor.ui

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.cyvalor.data.model.BirthReportState

internal class ErrorSummaryLazyItem(
    private val model: BirthReportState,
    private val errorSummaryFocusRequested: MutableState<Boolean>,
    private val errorSummaryVisibleState: MutableTransitionState<Boolean>,
    private val summaryErrors: MutableState<List<String>>
) {
    @Composable
    fun renderItem(item: LazyItemScope) {
        // Keyed on isExpanded, so the effect restarts on each change; collapsing only hides the
        // summary and leaves the focus flag as it was.
        LaunchedEffect(model.isExpanded) {
            if (model.isExpanded) {
                errorSummaryVisibleState.targetState = true
                errorSummaryFocusRequested.value = true
            } else {
                errorSummaryVisibleState.targetState = false
            }
        }
        // Errors are read from summaryErrors on each composition; padding comes from the shared
        // theme sizes.
        ErrorSummary(
            CyvaLorFragment.readListStateFor(summaryErrors),
            errorSummaryFocusRequested,
            errorSummaryVisibleState,
            Modifier.padding(
                start = Sizes.horizontalPadding(),
                end = Sizes.horizontalPadding(),
                bottom = Sizes.bottomSpacing()
            )
        )
    }
}
