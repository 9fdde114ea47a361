package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import java.time.format.DateTimeFormatter

private class BirthDateItem(
    private val fragment: CyvaLorFragment
) {
    @Composable
    fun LazyItemScope.renderDate() {
        if (fragment.viewModel.hasBirthDate()) {
            val date = fragment.viewModel.birthDate()!!
            // Month is spelled out in the default locale and the day is zero-padded to two digits.
            val formattedDate = date.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))

            fragment.BirthDateHeader(formattedDate)
        }
    }
}
