/*
 * Adds a baby through the fragment's view model, then scrolls the list to the new entry and raises
 * the focus flag for it.
 */
package com.dordevan.cyvalor.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dordevan.cyvalor.data.model.BirthReportState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BabyAddLastAction(
    private val fragment: CyvaLorFragment,
    private val coroutineScope: CoroutineScope,
    private val model: BirthReportState,
    private val listState: LazyListState,
    private val shouldFocus: MutableState<Boolean>,
    private val focusOnIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        CyvaLorFragment.getViewModelOf(fragment).addBaby()
        coroutineScope.launch {
            // Read inside the coroutine, after addBaby returns; with three entries the target is
            // 4.
            val index = model.babyDetailsList.size + 1
            CyvaLorFragment.writeIntStateFor(focusOnIndex, index)
            val target = CyvaLorFragment.readIntStateFor(focusOnIndex)
            listState.animateScrollToItem(target)
            // Set only after the suspending scroll finishes, so focus lands on an item already
            // shown.
            shouldFocus.value = true
        }
    }
}
