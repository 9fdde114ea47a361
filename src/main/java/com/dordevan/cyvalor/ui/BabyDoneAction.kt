/*
 * Marks a baby done through the view model, then scrolls the list to the next baby, or stays on
 * this one when it is last, and raises the focus flag.
 */
package com.dordevan.cyvalor.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dordevan.cyvalor.data.model.BabyDetailsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BabyDoneAction(
    private val fragment: CyvaLorFragment,
    private val baby: BabyDetailsModel,
    private val isLastInList: Boolean,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val shouldFocus: MutableState<Boolean>,
    private val focusOnIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // The target is computed from baby.number before onBabyDone runs; baby 2 gives 3, or 2 if
        // last.
        val currentBabyNumber = baby.number
        // The last baby keeps its own position; otherwise move on to the next item.
        val targetIndex = if (isLastInList) currentBabyNumber else currentBabyNumber + 1
        CyvaLorFragment.getViewModelOf(fragment).onBabyDone(baby)
        coroutineScope.launch {
            CyvaLorFragment.writeIntStateFor(focusOnIndex, targetIndex)
            listState.animateScrollToItem(targetIndex)
            // Raised only after the suspending scroll completes.
            shouldFocus.value = true
        }
    }
}
