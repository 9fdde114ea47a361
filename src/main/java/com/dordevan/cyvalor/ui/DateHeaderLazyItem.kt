/*
 * Draws the postpartum date header in a lazy list when the view model asks for one.
 */
package com.dordevan.cyvalor.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import java.time.format.DateTimeFormatter

internal class DateHeaderLazyItem(
    private val fragment: CyvaLorFragment
) {
    @Composable
    fun renderItem(item: LazyItemScope) {
        if (CyvaLorFragment.getViewModelOf(fragment).shouldShowDateHeader()) {
            // headerDate must be non-null whenever the header shows, or !! throws.
            val displayDate = CyvaLorFragment.getViewModelOf(fragment).headerDate()!!
                .format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))
            fragment.renderPostpartumHeader(displayDate = displayDate)
        }
    }
}
