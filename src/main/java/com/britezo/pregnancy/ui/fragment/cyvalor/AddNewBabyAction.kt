/*
 * Calls addBaby() on the fragment's view model, then in a coroutine stores the target list index,
 * animates the list there and raises shouldFocus. The index is written first, so whatever reacts
 * to the flag sees it.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dordevan.cyvalor.data.model.BirthReportState
import com.dordevan.cyvalor.ui.CyvaLorFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class AddNewBabyAction(
    private val fragment: CyvaLorFragment,
    private val coroutineScope: CoroutineScope,
    private val model: BirthReportState,
    private val listState: LazyListState,
    private val shouldFocus: MutableState<Boolean>,
    private val focusOnIndexState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        fragment.vm.addBaby()

        coroutineScope.launch {
            // Babies are counted inside the coroutine, after addBaby() was called. With 2
            // babies counted, this targets index 3.
            focusOnIndexState.intValue = model.babyDetailsList.size + 1
            listState.animateScrollToItem(focusOnIndexState.intValue)
            // animateScrollToItem suspends until the scroll animation finishes, so focus is only
            // requested after that.
            shouldFocus.value = true
        }
    }
}
