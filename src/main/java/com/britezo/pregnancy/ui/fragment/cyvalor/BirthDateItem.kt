/*
 * Renders the postpartum header from the view model's header date, but only when the view model
 * asks for it.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dordevan.cyvalor.ui.CyvaLorFragment
import java.time.format.DateTimeFormatter

private class BirthDateItem(
    private val fragment: CyvaLorFragment
) {
    @Composable
    fun LazyItemScope.renderDate() {
        if (fragment.vm.shouldShowDateHeader()) {
            // headerDate() must be non-null whenever shouldShowDateHeader() is true, or the
            // assertion throws.
            val date = fragment.vm.headerDate()!!
            val formattedDate = date.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))

            fragment.renderPostpartumHeader(formattedDate)
        }
    }
}
