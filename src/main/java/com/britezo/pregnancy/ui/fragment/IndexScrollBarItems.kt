/*
 * Fills a lazy row with one elevated card per letter index, each showing its letter. Tapping a
 * card passes the fragment's coroutine scope, the vertical list state and that AlphaIndex to the
 * fragment's onAlphaIndexSelect. The row is built through invoke, which lets this object serve as
 * the row's content lambda.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.britezo.pregnancy.model.AlphaIndex
import kotlinx.coroutines.CoroutineScope

private class IndexScrollBarItems(
    private val keys: List<AlphaIndex>,
    private val fragment: FoodLookupFragment,
    private val coroutineScope: CoroutineScope,
    private val verticalListState: LazyListState
) : (LazyListScope) -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.addItems()
    }

    /**
     * Cards are added in keys order, so the bar matches the AlphaIndex list; an empty list adds no
     * cards.
     */
    private fun LazyListScope.addItems() {
        keys.forEach { alphaIndex ->
            item {
                ElevatedCard(
                    onClick = { fragment.onAlphaIndexSelect(coroutineScope, verticalListState, alphaIndex) },
                    modifier = Modifier.defaultMinSize(minWidth = 40.dp, minHeight = 40.dp),
                ) {
                    Text(
                        text = alphaIndex.index.toString(),
                        modifier = Modifier.padding(8.dp),
                        style = textStyleAlphaLabel
                    )
                }
            }
        }
    }
}
