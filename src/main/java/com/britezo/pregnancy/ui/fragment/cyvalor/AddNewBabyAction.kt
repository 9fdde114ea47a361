package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class AddNewBabyAction(
    private val fragment: CyvaLorFragment,
    private val coroutineScope: CoroutineScope,
    private val model: CyvaLorModel,
    private val listState: LazyListState,
    private val shouldFocus: MutableState<Boolean>,
    private val focusOnIndexState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.addNewBaby()

        coroutineScope.launch {
            // Babies are counted inside the coroutine, after addNewBaby() was called. With 2
            // babies counted, this targets index 3.
            focusOnIndexState.intValue = model.babies().size + 1
            listState.d(focusOnIndexState.intValue)
            shouldFocus.value = true
        }
    }
}
