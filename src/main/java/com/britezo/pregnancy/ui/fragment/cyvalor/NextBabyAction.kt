package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dordevan.cyvalor.data.model.BabyDetailsModel
import com.dordevan.cyvalor.ui.CyvaLorFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class NextBabyAction(
    private val baby: BabyDetailsModel,
    private val isLastInList: Boolean,
    private val fragment: CyvaLorFragment,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val shouldFocus: MutableState<Boolean>,
    private val focusOnIndexState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        val numberOfCurrentBaby = baby.number
        // The last baby keeps its own index; otherwise move on to the following one
        val numberOfNextBaby =
            if (isLastInList) (numberOfCurrentBaby) else numberOfCurrentBaby + 1

        // Baby numbers double as list indices here: baby 2 targets index 3, unless it is last.
        fragment.vm.onBabyDone(baby)

        coroutineScope.launch {
            focusOnIndexState.intValue = numberOfNextBaby
            listState.animateScrollToItem(numberOfNextBaby)
            // Set only after animateScrollToItem returns, so focus is requested once the list call
            // has finished.
            shouldFocus.value = true
        }
    }
}
