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
import resources.Strings

/**
 * Builds the report screen's lazy list as fixed rows at indices 0 to 2 (error summary, birth card,
 * header), one row per baby, then delivery details and the exit button.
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
        lazyListScope.item {
            ErrorSummary(
                summaryErrors,
                errorSummaryVisibleState,
                errorSummaryFocusRequested,
                { errorSummaryFocusRequested.value = false }
            )
        }

        // BirthCard
        lazyListScope.item {
            birthCard(
                onSelectBirthDateClick = { fragment.launchBirthDateDialog() }
            )
        }

        lazyListScope.item {
            BabyDetailsHeader()
        }

        lazyListScope.itemsIndexed(report.babyDetailsList) { index, value ->
            // Positions are 1-based
            value.position = index + 1
            // isLast is captured at composition, so the removal coroutine still sees whether the
            // row was last before the removal.
            val isLast = value.position == report.babyDetailsList.size
            // The row whose position + 1 equals focusOnIndex shares shouldFocus; focusOnIndex 1
            // matches no row, because positions start at 1.
            val childFocusState = if (value.position + 1 == focusOnIndex.intValue) {
                shouldFocus
            } else {
                // All other rows get their own remembered flag, so they never receive focus
                // requests.
                remember { mutableStateOf(false) }
            }

            BabyDetails(
                report = report,
                babyDetailsModel = value,
                onBabyStatusButtonClick = { status -> fragment.promptForBabyStatus(value, status) },
                onWeightChange = { weight ->
                    fragment.vm.changEvent(
                        ProvisionalChange.WeightChange(
                            value.position,
                            weight
                        ).event
                    )
                },

                onComponentErrorChange = { weightChange ->
                    fragment.vm.setComponentWeightValidationError(
                        value.position,
                        weightChange.error
                    )
                },

                onRemoveBabyDetailsClick = {
                    coroutineScope.launch {
                        // Baby rows sit at list index position + 2, so this lands two rows above
                        // the removed baby.
                        listState.scrollToItem(value.position)
                        fragment.vm.removeBaby(value.position)
                        // Removing the last row sets focusOnIndex to position, which points at the
                        // row before it through the + 1 match; removing any other row clears the
                        // focus target.
                        if (isLast) {
                            focusOnIndex.intValue = value.position
                            shouldFocus.value = true
                        } else {
                            focusOnIndex.intValue = 1
                            shouldFocus.value = false
                        }
                    }
                },
                onAddBabyDetailsClick = {
                    fragment.vm.addBaby()
                    coroutineScope.launch {
                        // If the list already holds the new baby, size + 2 is its row index, and
                        // size + 1 targets it for focus.
                        listState.scrollToItem(report.babyDetailsList.size + 2)
                        focusOnIndex.intValue = report.babyDetailsList.size + 1
                        shouldFocus.value = true
                    }
                },
                shouldShowRemoveButon = report.hasMultipleBabies,
                shouldTheViewExpanded = isLast && value.position < 4,
                shouldFocus = childFocusState.value,
                onFocusConsumed = remember(childFocusState){{childFocusState.value = false }}
            )
        }

        lazyListScope.item {
            deliveryDetails(
                report.deliveryDetails,
                report.isWeightMetric,
                { data ->
                    fragment.vm.setDeliveryInfo(deliveryModeSelected = data.deliveryMethod.name)
                },
                { selected -> fragment.vm.setDeliveryInfo(complicationsSelected = selected) },
                { selected -> fragment.vm.setDeliveryInfo(medicationsSelected = selected) },
                { selected -> fragment.vm.setDeliveryInfo(inducedLaborSelected = selected) },
                { m -> fragment.vm.setDeliveryInfo(numDays = m) },
                { m -> fragment.vm.setDeliveryInfo(numHours = m) },
                { fragment.launchComplicationsFor(-1, report.deliveryDetails.selectedComplications) })
        }

        lazyListScope.item {
            PrimaryButton(
                stringResource(id = Strings.primaryButtonLabel),
                Modifier
                    .padding(Sizes.horizontalPadding(), Sizes.verticalPadding())
                    .fillMaxWidth(),
                onClick = { fragment.vm.exit() }
            )
        }
    }
}
