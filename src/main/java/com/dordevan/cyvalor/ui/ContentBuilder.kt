/*
 * Supplies the body of a lazy list as a function object, so one call of invoke lays out every row
 * of the babies' screen in order. Each baby row and its Done button read and change the shared
 * report state. The remove, add and done actions all write the same focusOnIndex and shouldFocus
 * pair, so the next composition knows which baby row should take focus. focusOnIndex holds a list
 * index, not a baby position.
 */
package com.dordevan.cyvalor.ui

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.cyvalor.data.model.BirthReportState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.cyvalor.viewmodel.SubmitEvent

/**
 * Builds the babies' part of the report screen as a lazy list: fixed rows at indices 0 and 1 (error
 * summary, postpartum date header), one row per baby with its Done button, then the way back to the
 * delivery details and the send button.
 */
internal class ContentBuilder(
    private val report: BirthReportState,
    private val errorSummaryFocusRequested: MutableState<Boolean>,
    private val errorSummaryVisibleState: MutableTransitionState<Boolean>,
    private val summaryErrors: MutableState<List<String>>,
    private val fragment: CyvaLorFragment,
    private val shouldFocus: MutableState<Boolean>,
    private val focusOnIndex: MutableIntState,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // The error summary and date header come first, and baby rows rely on exactly these two
        // items to sit at list index position + 1.
        lazyListScope.item {
            ErrorSummaryLazyItem(report, errorSummaryFocusRequested, errorSummaryVisibleState, summaryErrors)
                .renderItem(this)
        }

        lazyListScope.item {
            DateHeaderLazyItem(fragment).renderItem(this)
        }

        // Positions are rewritten each time a row is composed, so after a removal the remaining
        // babies are renumbered from their new indices.
        lazyListScope.itemsIndexed(report.babyDetailsList) { index, value ->
            // Positions are 1-based
            value.position = index + 1
            // This is read when the row is composed, and the remove handler later uses this
            // snapshot rather than the list size after removal.
            val isLast = value.position == report.babyDetailsList.size
            // Only the baby whose list index (position + 1) equals focusOnIndex gets the shared
            // shouldFocus state, so with focusOnIndex 3, baby 2 is chosen. Other rows get a
            // remembered state that starts false.
            val childFocusState = if (value.position + 1 == focusOnIndex.intValue) {
                shouldFocus
            } else {
                remember { mutableStateOf(false) }
            }

            // The add button shows only on the last row and while the count is below MAX_BABIES.
            // onFocusRequested sets the row's focus state back to false, so focus is asked for
            // once.
            BabyDetails(
                model = report,
                baby = value,
                onDateClicked = BabyPrimaryAction(fragment, value),
                onTimeClicked = BabySecondaryAction(fragment, value),
                onComplicationsClicked = BabyComplicationsAction(fragment, value),
                onRemoveClicked = {
                    coroutineScope.launch {
                        // Baby rows sit at list index position + 1, so this lands on the row above
                        // the removed baby.
                        listState.scrollToItem(value.position)
                        fragment.vm.removeBaby(value.position)
                        // Removing the last baby, say baby 3 of 3, sets focusOnIndex to 3, which
                        // matches the new last baby 2. Otherwise 1 matches no baby row, and focus
                        // is switched off.
                        if (isLast) {
                            focusOnIndex.intValue = value.position
                            shouldFocus.value = true
                        } else {
                            focusOnIndex.intValue = 1
                            shouldFocus.value = false
                        }
                    }
                },
                onAddMultipleClicked = BabyAddLastAction(fragment, coroutineScope, report, listState, shouldFocus, focusOnIndex),
                showRemoveButton = report.hasMultipleBabies,
                showAddMultipleButton = isLast && value.position < BirthReportState.MAX_BABIES,
                shouldFocus = childFocusState.value,
                onFocusRequested = remember(childFocusState) { { childFocusState.value = false } }
            )
            // Each baby's Done button gets isLast and the shared focus pair, so its action can
            // move focus onward.
            PrimaryButton(
                stringResource(id = R.string.done),
                Modifier
                    .padding(Sizes.horizontalPadding(), Sizes.verticalPadding())
                    .fillMaxWidth(),
                onClick = BabyDoneAction(fragment, value, isLast, coroutineScope, listState, shouldFocus, focusOnIndex)
            )
        }

        lazyListScope.item {
            InverseButton(
                stringResource(id = R.string.back),
                Modifier
                    .padding(Sizes.horizontalPadding(), Sizes.verticalPadding())
                    .fillMaxWidth(),
                onClick = DeliveryBackAction(fragment)
            )
        }

        // Sends the report through the view model's submit by way of ScreenTypeAction.
        lazyListScope.item {
            PrimaryButton(
                stringResource(id = R.string.primaryButtonLabel),
                Modifier
                    .padding(Sizes.horizontalPadding(), Sizes.verticalPadding())
                    .fillMaxWidth(),
                onClick = ScreenTypeAction(SubmitEvent, fragment)
            )
        }
    }
}
